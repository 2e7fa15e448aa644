/*
 * Names the server command camera_user_goodlist and the response class DUserGoodList for a list
 * request about one user, whose id is set through setUser_id.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserGoodList;

/**
 * The pictures a user liked.
 */
public class RUserGoodList extends BListRequest {

	private String user_id;

	@Override
	public String getCommand() {
		return "camera_user_goodlist";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserGoodList.class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
