package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

/**
 * A user's fans or followees. The caller chooses the list by setting the command
 * (camera_user_getfans or camera_user_getfollows); it is transient, so it is not sent as data.
 */
public class RFansFollow extends BListRequest {

	private String user_id;
	private transient String command;

	@Override
	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserList.class;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
