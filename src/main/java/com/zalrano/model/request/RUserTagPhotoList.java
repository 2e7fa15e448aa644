/*
 * Pairs the command camera_user_tagphotolist with the DPicList response for a list request
 * narrowed by two values, the user and the tag, each set by its own setter.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicList;

/**
 * A user's pictures carrying one tag; the sibling of RUserTagList.
 */
public class RUserTagPhotoList extends BListRequest {

	private String user_id;
	private String tag;

	@Override
	public String getCommand() {
		return "camera_user_tagphotolist";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DPicList.class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
