/*
 * Sends a free-text feedback message. build stores the text as given, and the base class sends it
 * and parses the reply into DSimpleResponse.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

public class RAddFeedBack extends BRequest {
	private String content;

	public static RAddFeedBack build(String text){
		RAddFeedBack req = new RAddFeedBack();
		req.content = text;
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_feedback_add";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
