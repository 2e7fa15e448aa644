/*
 * List request for camera_user_blocklist with a public user_id that callers set directly; replies
 * parse into DUserList.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

public class RUserBlockList extends BListRequest {
	
	public String user_id ;
	
	@Override
	public String getCommand() {
		return "camera_user_blocklist";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserList.class;
	}

}
