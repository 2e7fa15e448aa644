/*
 * Model shared by the WBCamera screens; it builds through BModel, optionally with a Handler. TAG
 * holds the runtime subclass name.
 */
package com.zalrano.weibocamera;

import android.os.Handler;

import base.model.BModel;

public class WBCameraModel extends BModel {
	
	protected final String TAG = getClass().getSimpleName();
	
	public WBCameraModel() {
		super();
	}

	public WBCameraModel(Handler handler) {
		super(handler);
	}
}
