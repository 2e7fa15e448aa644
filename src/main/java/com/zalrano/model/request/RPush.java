package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPush;

/**
 * The push pulse: reports the latest event id and gets the counters, versions and pending push
 * items. The cache stays off, so every pulse goes to the server.
 */
public class RPush extends BRequest {

	private String event_id;
	private String type;
	private String log;

	@Override
	public String getCommand() {
		return "camera_push_get";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DPush.class;
	}

	public void setEventId(String event_id) {
		this.event_id = event_id;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLog(String log) {
		this.log = log;
	}

}
