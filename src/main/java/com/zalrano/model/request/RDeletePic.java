/*
 * Removes one place picture for the current user. The picture-based build forwards to the id-based
 * one, which reads the user id from the application singleton.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.WBCameraApplication;

public class RDeletePic extends BRequest {
	private String user_id ,place_id;
	
	public static RDeletePic build(String id) {
		RDeletePic req = new RDeletePic();
		req.user_id = WBCameraApplication.getInstance().getUserId_2();
		req.place_id = id;
		return req;
	}

	public static RDeletePic build(DPicItem pictureInfo) {
		// pictureInfo must be non-null, and only its id is used.
		return build(pictureInfo.id);
	}

	@Override
	public String getCommand() {
		return "camera_place_remove";
	}
	
	@Override 
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}


}
