package com.zalrano.view.emotion;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import base.view.viewpager.ViewPagerSpeedControlScroller;

import java.lang.reflect.Field;

/**
 * 用来处理ViewPager嵌套ListView 导致的左右滑动问题
 *
 */

public class ViewPagerForSwiper extends ViewPager {
	public static final String TAG = "ViewPagerForListView";
	private static final int TOUCH_STATE_IDLE = 0; // 空闲状态
	private static final int TOUCH_STATE_ON_TOUCH = 1; // 初始状态
	private static final int TOUCH_STATE_X_LOCK = 2; // 横向滑动锁
	private static final int TOUCH_STATE_Y_REASE = 3; // 纵向滑动，释放锁
	private GestureDetector mXScrollDetector;
	private int mFixCounter = 0;
	public int mLockState = TOUCH_STATE_IDLE;
	public boolean bIsLock = false;
	

	public ViewPagerForSwiper(Context context) {
		super(context);
		init();
	}

	public ViewPagerForSwiper(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A press locks every ancestor against intercepting, and a release or cancel unlocks them
		// and resets the scroll counter. Every other action is only fed to the gesture detector, so
		// only ACTION_UP or ACTION_CANCEL releases the lock.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			viewpagerLockManager(TOUCH_STATE_ON_TOUCH);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			viewpagerLockManager(TOUCH_STATE_IDLE);
			mFixCounter = 0;
			break;
		default:
			mXScrollDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean getIsLockViewPager() {
		return bIsLock;
	}

	/**
	 * The horizontal lock is taken only straight from ON_TOUCH. A vertical scroll releases only
	 * while not horizontally locked, so once a gesture counts as horizontal it stays locked until
	 * ACTION_UP or ACTION_CANCEL.
	 */
	private void viewpagerLockManager(int nEvent) {

		switch (nEvent) {

		case TOUCH_STATE_IDLE: {
			mLockState = TOUCH_STATE_IDLE; // 空闲状态
			lockViewPager(false);
		}
			break;
		case TOUCH_STATE_ON_TOUCH:
			mLockState = TOUCH_STATE_ON_TOUCH; // on touch
			lockViewPager(true);
			break;
		case TOUCH_STATE_X_LOCK: {
			if (mLockState == TOUCH_STATE_ON_TOUCH) {
				mLockState = TOUCH_STATE_X_LOCK;
			}
		}

			break;
		case TOUCH_STATE_Y_REASE: {
			if (mLockState != TOUCH_STATE_X_LOCK) {
				mLockState = TOUCH_STATE_IDLE;
				lockViewPager(false);
			}

		}
			break;
		}
	}

	/**
	 * This walks every ancestor, not just the direct parent, so outer scrolling containers are
	 * held too.
	 */
	private void lockViewPager(boolean b) {
		ViewParent parent = this.getParent();
		bIsLock = b;
		while (null != parent) {
			parent.requestDisallowInterceptTouchEvent(b);
			parent = parent.getParent();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

	

	

	private void init() {
		mXScrollDetector = new GestureDetector(new XScrollDetector());
	}
	
	class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// The first onScroll of each gesture is skipped and the direction is judged from the
			// second one on. A tie in distance counts as horizontal.
			if (mFixCounter > 0) {
				if (Math.abs(distanceX) >= Math.abs(distanceY)) {
					viewpagerLockManager(TOUCH_STATE_X_LOCK);
				} else {
					viewpagerLockManager(TOUCH_STATE_Y_REASE);
				}
			}
			mFixCounter++;
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * set the duration of viewpager
	 * 
	 * @param time
	 */
	public void setDuration(int time) {
		// This replaces ViewPager's private mScroller by reflection. If any step throws, the
		// exception is swallowed and the current scroller stays.
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPagerSpeedControlScroller scroller = new ViewPagerSpeedControlScroller(
					getContext(), new AccelerateInterpolator());
			scroller.setmDuration(time);
			mField.set(ViewPagerForSwiper.this, scroller);
		} catch (Exception e) {
		}
	}

}
