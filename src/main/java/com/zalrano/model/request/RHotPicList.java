/*
 * Requests hot place pictures, 18 per page. The login flag given to build decides three things:
 * whether caching is on, the only_recommend value, and how paging stops.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicList;

public class RHotPicList extends BListRequest {

	private String only_recommend;

	private transient boolean bIsLogin ;
	
	public static RHotPicList build(boolean b){
		RHotPicList req = new RHotPicList();
		req.bIsLogin = b;
		// Logged in gives "false"; logged out gives "true".
		req.only_recommend = String.valueOf(!b);
		req.setCacheSwitch(b);
		return req;
	}
	
	protected RHotPicList() {
	}

	@Override
	public boolean isInValid() {
		// When logged out, loading more pages also stops once haveNextPage is false. When logged
		// in, only the base rule applies.
		return !bIsLogin ? (super.isInValid() || !isRefresh() && !haveNextPage()) : super.isInValid();
	}

	@Override
	public String getCommand() {
		return "camera_place_gethotplacelist";
	}

	@Override
	protected int getListNum() {
		return 18;
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DPicList.class;
	}
}
