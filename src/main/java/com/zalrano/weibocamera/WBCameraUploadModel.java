/*
 * Upload model type that extends BUploadModel and adds only a static mInstance field.
 */
package com.zalrano.weibocamera;

import base.model.BUploadModel;

public class WBCameraUploadModel extends BUploadModel{
	
	private static WBCameraUploadModel mInstance;

}
