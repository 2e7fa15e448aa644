/*
 * A short, vertically centered Toast whose custom view plays a scale animation on its icon each
 * time it is shown. The view is inflated with the application context. The animation listener
 * hides the root when the animation ends, so the view can vanish before the Toast's own
 * LENGTH_SHORT timer runs out.
 */
package com.zalrano.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

public class CustomToastPraise extends Toast {
	private View mRootView;
	private ImageView mPraiseIcon;
	private Animation mAnimation;

	public static CustomToastPraise newInstance() {
		return new CustomToastPraise();
	}

	public CustomToastPraise() {
		super(WBCameraApplication.getInstance());
		init();
	}

	/**
	 * initView must run before initToast, because setView needs mRootView.
	 */
	private void init() {
		initView();
		initAnimation();
		initToast();
	}

	private void initView() {
		mRootView = LayoutInflater.from(WBCameraApplication.getInstance()).inflate(R.layout.seven_praise_toast, null);
		mPraiseIcon = (ImageView) mRootView.findViewById(R.id.seven_praise_image);
	}

	private void initAnimation() {
		mAnimation = AnimationUtils.loadAnimation(WBCameraApplication.getInstance(), R.anim.prize_scale);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mRootView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mRootView.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void initToast() {
		setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
		setView(mRootView);
	}

	@Override
	public void show() {
		super.show();
		// Makes the root visible again in case an earlier onAnimationEnd left it INVISIBLE, then
		// restarts the animation on the icon.
		mRootView.setVisibility(View.VISIBLE);
		mPraiseIcon.startAnimation(mAnimation);
	}

}
