/*
 * Fragment-activity counterpart of WBCameraActivity. It supplies a WBCameraModel, finishes on a
 * left-button or title click, ignores the right button, and its getPageCode throws unless a
 * subclass overrides it.
 */
package com.zalrano.weibocamera;

import android.view.View;

import base.display.BFragmentActivity;

public class WBCameraFragmentActivity extends BFragmentActivity<WBCameraModel> {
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
	
	public String getPageCode(){
		throw new RuntimeException("PageCode has not been defined @ " + getClass().getName());
	}
}
