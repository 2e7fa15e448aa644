/*
 * Requests a paged user list parsed into DUserList. build takes no input, and the type field keeps
 * its fixed default.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

public class RExpertList extends BListRequest {
	private String type = "2";

	@Override
	public String getCommand() {
		return "camera_wall_star";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserList.class;
	}

	public static RExpertList build() {
		return new RExpertList();
	}
}
