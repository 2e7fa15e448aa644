package com.zalrano.weibocamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Forces a square layout sized to the smaller available side; mAspectRatio is never read.
 */
public class FilterFrameLayout extends RelativeLayout {

	public interface OnSizeChangedListener {
		public void onSizeChanged();
	}

	@SuppressWarnings("unused")
	private double mAspectRatio = 1.0;
	/**
	 * Nothing in this class assigns the padding fields, so they add 0 to the measurement.
	 */
	private int mPaddingLeft = 0;
	private int mPaddingRight = 0;
	private int mPaddingTop = 0;
	private int mPaddingBottom = 0;

	public FilterFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Border visibility is driven by the view's activated state.
	 */
	public void showBorder(boolean need) {
		setActivated(need);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int previewWidth = MeasureSpec.getSize(widthSpec);
		int previewHeight = MeasureSpec.getSize(heightSpec);

		// Get the padding of the border background.
		int hpadding = mPaddingLeft + mPaddingRight;
		int vpadding = mPaddingTop + mPaddingBottom;

		// Make the frame square, using the smaller side.
		previewWidth -= hpadding;
		previewHeight -= vpadding;
		
		// Example: 1080 x 1920 available becomes 1080 x 1080.
		previewWidth = Math.min(previewWidth, previewHeight);
		previewHeight = previewWidth;
		
		// Add the padding of the border.
		previewWidth += hpadding;
		previewHeight += vpadding;

		// Ask children to follow the new preview dimension.
		super.onMeasure(
				MeasureSpec.makeMeasureSpec(previewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(previewHeight, MeasureSpec.EXACTLY));
	}
}
