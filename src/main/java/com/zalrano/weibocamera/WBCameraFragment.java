/*
 * Base fragment that supplies a WBCameraModel to BFragment; its getPageCode throws unless a
 * subclass overrides it.
 */
package com.zalrano.weibocamera;

import base.display.BFragment;

public class WBCameraFragment extends BFragment<WBCameraModel> {

	@Override
	protected WBCameraModel createModel() {
		return new WBCameraModel();
	}
	
	public String getPageCode(){
		throw new RuntimeException("PageCode has not been defined @ " + getClass().getName());
	}
}
