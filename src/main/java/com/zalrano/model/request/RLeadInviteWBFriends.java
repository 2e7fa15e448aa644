/*
 * Sends a request with no parameters of its own and parses the reply into DSimpleResponse. build
 * just creates an instance.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

/**
 * 引导用户邀请朋友
 * */
public class RLeadInviteWBFriends extends BRequest {
	
	public static RLeadInviteWBFriends build() {
		RLeadInviteWBFriends req = new RLeadInviteWBFriends();
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_user_weiboshare";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
