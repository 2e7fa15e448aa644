/*
 * Builds a follow-relation request from three parts: an operation mode, an auto-follow flag and a
 * list of excluded ids.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

public class RAddRelation extends BRequest {
	/**
	 * These are the two operation values defined here. The short build overload passes
	 * OPERATION_NONE.
	 */
	public static final String OPERATION_ALL = "all";
	public static final String OPERATION_NONE = "none";
	
	private String[] except;
	private String oper;
	/**
	 * The default is 1, but both build paths overwrite it.
	 */
	private int auto_follow = 1;

	public static RAddRelation build(String operation, int isAutoFollow ,String ... excepts) {
		RAddRelation req = new RAddRelation();
		req.except = excepts;
		req.oper = operation;
		req.auto_follow = isAutoFollow;
		return req;
	}
	/**
	 * Shorthand for OPERATION_NONE with auto_follow 1 and the given exclusions.
	 */
	public static RAddRelation build(String ... excepts) {
		return build(OPERATION_NONE, 1, excepts);
	}
	@Override
	public String getCommand() {
		return "camera_relation_follow";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
