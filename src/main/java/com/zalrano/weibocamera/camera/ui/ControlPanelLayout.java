/*
 * Measures a bottom panel that, when given an area taller than it is wide, takes only the height
 * left below a square as wide as the area. Example: 720 wide and 1280 high gives 1280 - 720 = 560,
 * raised to the suggested minimum height if that is larger, then passed on as an exact spec. Any
 * other size is measured by RelativeLayout unchanged.
 */
package com.zalrano.weibocamera.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 底部视图容器，处理高度大于宽度情况下的适配
 */
public class ControlPanelLayout extends RelativeLayout {
	private static final String	TAG	= "ControlPanelLayout";

	public ControlPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int modeH = MeasureSpec.getMode(widthMeasureSpec);
		final int measuredWidth = 0;

		// A zero size, which an unspecified spec often carries, gives no basis for the leftover
		// height, so measurement falls back to the default.
		if (width <= 0 || height <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		if (height > width) {
			int h = height - width;
			int mh = getSuggestedMinimumHeight();
			h = mh > h ? mh : h;// h最终不可能小于建议的最小高度
			// measuredWidth is always 0, so h is never clamped here
			if (modeH == MeasureSpec.AT_MOST && measuredWidth > width) {
				h = width;
			}
			h = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, h);
			return;
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		return;
	}
}
