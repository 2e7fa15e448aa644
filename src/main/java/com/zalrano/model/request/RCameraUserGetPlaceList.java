package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserPlace;

/**
 * The next pages of a user's pictures; the first page comes with RUserHome.
 */
public class RCameraUserGetPlaceList extends BListRequest {

	private String user_id;
	private String selfid;

	@Override
	public String getCommand() {
		return "camera_user_getplacelist";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserPlace.class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setSelfid(String selfid) {
		this.selfid = selfid;
	}

}
