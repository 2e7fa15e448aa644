/*
 * Shows a dismissible floating hint. Its text, read from attributes, is also the
 * WBCameraSharedPref key that records whether it was seen. If that key is already marked shown,
 * init hides the view and inflates nothing. Otherwise init builds the tip and, unless autoHide is
 * false, posts itself to run after DELAY_SECONDS. The timer and the close icon both end in
 * onClick, which marks the text as shown and hides the view, so an auto-hidden tip also stays
 * hidden in later inits.
 */
package com.zalrano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class CustomTipsFloat extends FrameLayout implements View.OnClickListener, Runnable {
	public TextView mTips;
	public View mCloseIcon;
	public ImageView mLeftImage;
	private String mTipsText;

	/**
	 * postDelayed reads this value as milliseconds, so the tip hides about 3.1 seconds after init.
	 */
	static final long DELAY_SECONDS = 3100L;

	public CustomTipsFloat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomTipsFloat(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTipsFloat(Context context) {
		super(context);
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(AttributeSet attrs) {
		if (isInEditMode()) {
			return;
		}

		TypedArray array = null;
		if (null != attrs) {
			array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTipsFloat);
		}
		// Auto-hide stays on unless the attribute explicitly sets it to false.
		boolean autoHide = true;
		mTipsText = "";
		int resId = 0;
		if (null != array) {
			final int count = array.getIndexCount();
			for (int index = 0; index < count; index++) {
				int attr = array.getIndex(index);
				// attribute indices within the CustomTipsFloat styleable
				switch (attr) {
				case 0:
					mTipsText = array.getString(attr);
					break;
				case 1:
					autoHide = array.getBoolean(attr, true);
					break;
				case 2:
					resId = array.getResourceId(attr, 0);
					break;
				default:
					break;
				}
			}
			array.recycle();
		}

		// Tips with identical text share one flag, so dismissing one hides the others at their
		// next init. On this early return, mTips, mCloseIcon and mLeftImage stay null.
		if (WBCameraSharedPref.getInstance().isTipsShown(mTipsText)) {
			this.setVisibility(GONE);
			return;
		}

		View view = LayoutInflater.from(getContext()).inflate(R.layout.float_tips_style1, null);

		mTips = (TextView) view.findViewById(R.id.float_tips_textview);
		mCloseIcon = (View) view.findViewById(R.id.right_icon);
		mLeftImage = (ImageView) view.findViewById(R.id.left_icon);

		mCloseIcon.setOnClickListener(this);

		mTips.setText(mTipsText);

		// The left image appears only when a drawable reference was given.
		if (resId > 0) {
			mLeftImage.setImageResource(resId);
			mLeftImage.setVisibility(VISIBLE);
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);

		if (autoHide) {
			postDelayed(this, DELAY_SECONDS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_icon:
			WBCameraSharedPref.getInstance().setTipsShown(mTipsText);
			this.setVisibility(GONE);
			break;
		}
	}

	@Override
	public void run() {
		onClick(mCloseIcon);
	}

}
