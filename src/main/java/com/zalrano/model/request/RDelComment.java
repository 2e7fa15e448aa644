/*
 * Removes one comment by id and keeps the comment object with the request. The reply parses into
 * DPostCommentResponse.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DPostCommentResponse;

public class RDelComment extends BListRequest {
	private String comment_id;
	public transient DComment mComment;
	
	/**
	 * comment must be non-null. Its id is copied for sending, and the object itself is kept in a
	 * transient field.
	 */
	public static RDelComment build(DComment comment) {
		RDelComment req = new RDelComment();
		req.comment_id = comment.id;
		req.mComment = comment;
		return req;
	}

	@Override
	public String getKey() {
		// Keys by comment id, e.g. "K_c5".
		return super.getKey() + "_" + comment_id;
	}

	@Override
	public String getCommand() {
		return "camera_place_comment_remove";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DPostCommentResponse.class;
	}

}
