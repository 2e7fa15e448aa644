/*
 * Sends camera_android_operationlog carrying a log string and parses the reply into DStats.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DStats;
import com.zalrano.weibocamera.statistics.StatsDBBean;

import java.util.List;

public class RStats extends BRequest {

	/**
	 * Transient, unlike log, so serializers that honour the modifier carry log but not this list.
	 */
	public transient List<StatsDBBean> list;
	
	public String log;
	
	@Override
	public String getCommand() {
		return "camera_android_operationlog";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DStats.class;
	}

}
