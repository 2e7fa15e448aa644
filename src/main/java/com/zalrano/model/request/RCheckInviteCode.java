/*
 * Submits an invite code for a given user id and parses the reply into DSimpleResponse. build only
 * copies the two strings.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

public class RCheckInviteCode extends BRequest {
	public String user_id;
	public String code;

	/**
	 * @param code 用户的邀请码 user_id 用户id
	 */
	public static RCheckInviteCode build(String user_id,String code) {
		// Both values are stored as given, with no check for null or empty input.
		RCheckInviteCode req = new RCheckInviteCode();
		req.user_id = user_id;
		req.code = code;
		return req;
	}
 
	@Override
	public String getCommand() {
		return "camera_user_setinvitcode";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
