package base.view.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take the same fixed time, whatever duration the caller asks for.
 * ViewPagerForSwiper puts it in place of ViewPager's own scroller to set the paging speed.
 */
public class ViewPagerSpeedControlScroller extends Scroller {

	/**
	 * In milliseconds; Scroller's own default until setmDuration is called.
	 */
	private int mDuration = 250;

	public ViewPagerSpeedControlScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	public void setmDuration(int duration) {
		mDuration = duration;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
