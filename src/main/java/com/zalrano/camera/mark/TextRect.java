package com.zalrano.camera.mark;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a text into a box with a given paint and draws the wrapped lines. Lines break at the last
 * space that fits, or anywhere when there is none (as in Chinese text), and at '\n'. Lines that no
 * longer fit the box height are dropped.
 */
public class TextRect {
	private final Paint mPaint;
	private final List<String> mLines = new ArrayList<String>();
	private float mAscent;
	private float mLineHeight;

	public TextRect(Paint paint) {
		mPaint = paint;
	}

	/**
	 * Wraps text to maxWidth and keeps as many lines as fit maxHeight (at least one). Returns the
	 * height the kept lines take.
	 */
	public int prepare(String text, int maxWidth, int maxHeight) {
		mLines.clear();
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		mAscent = fm.ascent;
		mLineHeight = fm.descent - fm.ascent;

		String[] paragraphs = text.split("\n", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String rest = paragraphs[p];
			do {
				int n = mPaint.breakText(rest, true, maxWidth, null);
				// At least one character per line, so a box narrower than a glyph still ends; an
				// empty paragraph gives one empty line.
				n = Math.min(Math.max(n, 1), rest.length());
				if (n < rest.length()) {
					int space = rest.lastIndexOf(' ', n);
					if (space > 0) {
						n = space;
					}
				}
				if ((mLines.size() + 1) * mLineHeight > maxHeight && !mLines.isEmpty()) {
					return (int) Math.ceil(mLines.size() * mLineHeight);
				}
				mLines.add(rest.substring(0, n));
				rest = rest.substring(n);
				// The space a line broke at starts no new line.
				if (rest.startsWith(" ")) {
					rest = rest.substring(1);
				}
			} while (rest.length() > 0);
		}
		return (int) Math.ceil(mLines.size() * mLineHeight);
	}

	/**
	 * Draws the lines prepared last, the first one's top at (left, top).
	 */
	public void draw(Canvas canvas, int left, int top) {
		float y = top - mAscent;
		for (int i = 0; i < mLines.size(); i++) {
			canvas.drawText(mLines.get(i), left, y, mPaint);
			y += mLineHeight;
		}
	}
}
