/*
 * Sends the chosen group ids as recommended groups. build stores the varargs array as given, and
 * the reply parses into DSimpleResponse.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

public class RAddRecommendGroup extends BRequest {
	private String[] group_ids;

	/**
	 * Calling with no arguments gives an empty array, not null.
	 */
	public static RAddRecommendGroup build(String ... ids) {
		RAddRecommendGroup req = new RAddRecommendGroup();
		req.group_ids = ids;
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_user_setrecommended";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
