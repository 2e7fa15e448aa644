/*
 * Base activity that supplies a WBCameraModel to BActivity; the left action-bar button and the
 * title both finish the activity, and the right button does nothing.
 */
package com.zalrano.weibocamera;

import android.os.Bundle;
import android.view.View;

import base.display.BActivity;

public class WBCameraActivity extends BActivity<WBCameraModel> {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected WBCameraModel createModel() {
		return new WBCameraModel();
	}

	public void onActionBarRightBtnClick(View rightBtn) {
	}

	public void onActionBarLeftBtnClick(View leftBtn) {
		finish();
	}

	public void onActionBarTitleClick(View titleBtn) {
		finish();
	}
	
	/**
	 * WBCameraUtils.getPageCode calls this, so any subclass that does not override it makes that
	 * call throw.
	 */
	public String getPageCode(){
		throw new RuntimeException("PageCode has not been defined @ " + getClass().getName());
	}
}
