package com.zalrano.camera.mark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A text mark: the text wrapped on a coloured box. The box is rect (its size at scale 1) placed
 * at rect's centre with the given scale and angle; the text size scales with the smaller scale.
 */
public class Label extends Mark {

	private String mLabel;
	private float mTextSize;
	private Paint mBgPaint;
	private Paint mTextPaint;

	public Label(int id, int type, Resources res, String label, RectF rect, float sx, float sy, float angle,
			float textSize, int bgColor, int textColor) {
		layerId = id;
		this.type = type;
		mLabel = label;
		mTextSize = textSize;
		mBgPaint = new Paint();
		mBgPaint.setColor(bgColor);
		mBgPaint.setStyle(Paint.Style.FILL);
		mTextPaint = new Paint();
		mTextPaint.setColor(textColor);
		mTextPaint.setAntiAlias(true);
		getMetrics(res);
		width = (int) rect.width();
		height = (int) rect.height();
		setPos(rect.centerX(), rect.centerY(), sx, sy, angle);
	}

	@Override
	protected void draw(Canvas canvas) {
		drawLabel(canvas, minX, minY, maxX, maxY);
	}

	/**
	 * Maps the preview coordinates onto the output bitmap, as Img does: a 1080 px bitmap from a
	 * 540 px view doubles every coordinate.
	 */
	@Override
	protected void draw(Canvas canvas, float bmpW, float bmpH, float viewW, float viewH) {
		float rx = 1.0f;
		float ry = 1.0f;
		if (viewW != 0.0f && viewH != 0.0f) {
			rx = bmpW / viewW;
			ry = bmpH / viewH;
		}
		drawLabel(canvas, minX * rx, minY * ry, maxX * rx, maxY * ry);
	}

	/**
	 * The box and its text, turned by angle about the box centre. The text is centred vertically.
	 */
	private void drawLabel(Canvas canvas, float minx, float miny, float maxx, float maxy) {
		canvas.save();
		float dx = (maxx + minx) / 2;
		float dy = (maxy + miny) / 2;
		canvas.translate(dx, dy);
		canvas.rotate(angle);
		canvas.translate(-dx, -dy);

		canvas.drawRect(minx, miny, maxx, maxy, mBgPaint);
		if (mLabel != null && mLabel.length() > 0 && width > 0 && height > 0) {
			float sx = (maxx - minx) / width;
			float sy = (maxy - miny) / height;
			mTextPaint.setTextSize(mTextSize * Math.min(sx, sy));
			TextRect textRect = new TextRect(mTextPaint);
			int h = textRect.prepare(mLabel, (int) (maxx - minx), (int) (maxy - miny));
			textRect.draw(canvas, (int) minx, (int) (miny + ((maxy - miny) - h) / 2));
		}
		canvas.restore();
	}
}
