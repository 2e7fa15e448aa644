/*
 * Lays out camera preview children inside the largest frame of a chosen aspect ratio that fits the
 * space offered. setAspectRatio stores the ratio and requests a new layout. onMeasure then shrinks
 * one side to match that ratio, which is height divided by width, and measures the children at
 * exactly that size.
 */
package com.zalrano.weibocamera.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

@SuppressLint(value = { "NewApi" })
public class PreviewFrameLayout extends RelativeLayout {
	
	public interface OnSizeChangedListener {
		public void onSizeChanged();
	}
	
	private double mAspectRatio = 1.0;
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;
	
	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setAspectRatio(double aspectRatio) {
		// Zero or negative ratios throw IllegalArgumentException; an unchanged value skips
		// requestLayout.
		if (aspectRatio <= 0.0) {
			throw new IllegalArgumentException();
		}
		if (mAspectRatio != aspectRatio) {
			mAspectRatio = aspectRatio;
			requestLayout();
		}
	}
	
	public void showBorder(boolean need) {
	    // The flag is expressed only through the view's activated state.
	    setActivated(need);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int previewWidth = MeasureSpec.getSize(widthSpec);
		int previewHeight = MeasureSpec.getSize(heightSpec);

		// Get the padding of the border background.
		int hpadding = mPaddingLeft + mPaddingRight;
		int vpadding = mPaddingTop + mPaddingBottom;

		// Resize the preview frame with correct aspect ratio.
		previewWidth -= hpadding;
		// Padding is removed before applying the ratio and added back afterwards, so the ratio
		// governs only the inner area.
		previewHeight -= vpadding;
		
		// If the height needed for the full width does not fit, width is derived from height
		// instead, and + 0.5 rounds to the nearest pixel. Example: with ratio 4/3, 1080 by 1200
		// gives 900 by 1200, while 1080 by 1920 gives 1080 by 1440.
		if (previewWidth * mAspectRatio > previewHeight) {
			previewWidth = (int) (previewHeight / mAspectRatio + 0.5);
		} else {
			previewHeight = (int) (previewWidth * mAspectRatio + 0.5);
		}
		
		// Add the padding of the border.
		previewWidth += hpadding;
		previewHeight += vpadding;

		// Ask children to follow the new preview dimension.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
	}
}
