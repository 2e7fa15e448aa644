/*
 * Takes the user id only through its constructor and parses the reply into DGetSwitches.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DGetSwitches;

/**
 * 获取APP系统功能开关
 * */
public class RGetSwitches extends BRequest {
	public RGetSwitches(String user_id){
		this.user_id = user_id;
	}

	private String user_id;
	
	@Override
	public String getCommand() {
		return "camera_user_getswitches";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DGetSwitches.class ;
	}

}
