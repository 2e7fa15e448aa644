package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserHomeResponse;

/**
 * A user's home page: the user summary and the first page of the user's pictures. The user is
 * given by id, or by display name when the id is not known.
 */
public class RUserHome extends BListRequest {

	private String id;
	private String display_name;
	private String selfid;

	@Override
	public String getCommand() {
		return "camera_user_home";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserHomeResponse.class;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}

	public void setSelfid(String selfid) {
		this.selfid = selfid;
	}

}
