/*
 * Pop-up over a blurred copy of the caller that returns the user's choice as the result for
 * REQUEST_CODE. RESULT_OK_LOGIN (124) means log in and RESULT_OK_REGISGER (123) means register.
 * Any other click, or the action bar's right button, returns RESULT_CANCELED. LeadLoginActivity
 * replays the choice as a button click.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import base.speeader.InjectView;
import base.utils.BlurUtils;
import base.utils.JumpUtils;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

public class LeadLoginPopActivity extends WBCameraActivity implements View.OnClickListener {
	public static final int REQUEST_CODE = 543;

	public static final int RESULT_OK_LOGIN = 124;
	public static final int RESULT_OK_REGISGER = 123;

	private View mRootView;
	@InjectView(value = R.id.pop_to_blur_layout)
	private View mToBlurLayout;

	/**
	 * The caller's root view supplies the blur source, and its context must be an Activity for the
	 * cast.
	 */
	public static void jumpToThis(View activityRootView, Fragment frag) {
		BlurUtils.doPrepare(activityRootView);
		JumpUtils.jumpTo((Activity) activityRootView.getContext(), null, LeadLoginPopActivity.class, null, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mRootView = LayoutInflater.from(this).inflate(R.layout.lead_login_pop_act, null);
		setContentView(mRootView);
		injectViews();
		// A tap on the root view falls to the default branch and cancels the pop-up.
		mRootView.setOnClickListener(this);
		BlurUtils.doBlur(mToBlurLayout);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button://LOGIN
			setResult(RESULT_OK_LOGIN);
			finish();
			break;
		case R.id.lead_login_register://REGISTER
			setResult(RESULT_OK_REGISGER);
			finish();
			break;
		default:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	

	@Override
	public void onActionBarRightBtnClick(View view) {
		super.onActionBarRightBtnClick(view);
		setResult(RESULT_CANCELED);
		finish();
	}
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the blur state prepared in jumpToThis.
		BlurUtils.onDestory();
	}

	
	
}
