/*
 * A hint overlay that starts GONE. Through onClick it either opens the camera screen or records
 * the hint as shown and hides itself. run starts a frame animation, and clearTips dismisses the
 * hint the same way the close icon does.
 */
package com.zalrano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class CustomTipsAnimation extends FrameLayout implements View.OnClickListener, Runnable {

	private ImageView mImageView;
	public View mCloseIcon;

	/**
	 * The key under which WBCameraSharedPref records that this hint was dismissed.
	 */
	static final String SHARED_PREF_KEY_ID = "camera_button_shown";

	public CustomTipsAnimation(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomTipsAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTipsAnimation(Context context) {
		super(context);
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		this.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.animation_layout:
			// Only a MainActivity host can switch fragments; with any other context, a tap here
			// does nothing.
			if (getContext() instanceof MainActivity) {
				final MainActivity activity = (MainActivity) getContext();
				activity.mViewHolder.startFragment(MainViewHolder.ECmd.CAMERA);
			}
			break;
		case R.id.close_icon:
			WBCameraSharedPref.getInstance().setTipsShown(SHARED_PREF_KEY_ID);
			this.setVisibility(GONE);
			break;
		}
	}

	@Override
	public void run() {
		// The image's background must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		AnimationDrawable drawable = (AnimationDrawable) mImageView.getBackground();
		drawable.start();
	}

	public void clearTips() {
		// A hidden hint is left alone, so the shown flag is written only when a visible hint is
		// dismissed.
		if (this.getVisibility() == VISIBLE) {
			onClick(mCloseIcon);
		}
	}

}
