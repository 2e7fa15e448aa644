/*
 * List request for camera_wall_star whose private type is set to "1" in the constructor and never
 * changed, with replies parsed into DUserList.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

public class RStartList extends BListRequest{
	public static RStartList build(){
		return new RStartList() ;
	}
	
	public RStartList(){
		type = "1";
	}
	
	@Override
	public String getCommand() {
		return "camera_wall_star";
	}

	private String type;
	
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserList.class;
	}

}
