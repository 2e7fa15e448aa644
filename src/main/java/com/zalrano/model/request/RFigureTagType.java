/*
 * Sends a search key and parses the reply into DTagFigure. build stores the key as given,
 * including null.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DTagFigure;

/**
 * 获取标签分类的接口
 */
public class RFigureTagType extends BRequest {
	private String searchkey;

	public static RFigureTagType build(String searchkey) {
		RFigureTagType r = new RFigureTagType();
		r.searchkey = searchkey;
		return r;
	}

	@Override
	public String getCommand() {
		return "camera_search_minicard";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DTagFigure.class;
	}

}
