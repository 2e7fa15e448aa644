/*
 * Builds a reply to a comment item, keyed by the reply id. build takes weibo_id from the item's
 * third_user_id and comment_id from its own argument. The reply parses into DSimpleResponse.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DWBCommentItem;

public class RAddWBComment extends BListRequest {
	private String weibo_id ;
	private String comment_id ;
	private String content ;
	public transient DPicItem mPicInfo;

	/**
	 * data must be non-null because its field is read. mPicInfo is not set on this path.
	 */
	public static RAddWBComment build(String reply_id ,String content ,DWBCommentItem data) {
		RAddWBComment req = new RAddWBComment();
		req.weibo_id = data.third_user_id;
		req.comment_id = reply_id;
		req.content = content;
		return req;
	}

	@Override
	public String getKey() {
		// Keys by comment id, e.g. "K" and "c5" give "K_c5".
		return super.getKey() + "_" + comment_id;
	}

	@Override
	public String getCommand() {
		return "camera_place_comment_weiboreply";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
