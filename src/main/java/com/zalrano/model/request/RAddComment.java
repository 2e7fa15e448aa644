/*
 * Builds the request that posts a comment on a place, either as a new comment or as a reply to an
 * existing one. build fills every sent field in one call. The base class handles sending and
 * parses the reply into DPostCommentResponse.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DPostCommentResponse;

public class RAddComment extends BListRequest {
	private String user_id;
	private String reply_user_id;
	private String old_content;
	private String content;
	private String place_id;
	private String comment_id;
	public transient DPicItem mPicInfo;

	/**
	 * When reply is null, reply_user_id and comment_id stay null and the post is a plain comment.
	 * Otherwise the reply's author and comment id are attached, so reply.User must be non-null.
	 */
	public static RAddComment build(String placeId , String currText , DComment reply) {
		RAddComment req = new RAddComment();
		req.user_id = getUserId();
		req.place_id = placeId;
		req.content = currText;
		if (reply != null) {
			req.reply_user_id = reply.User.getUserId();
			req.comment_id = reply.id;
		}
		return req;
	}

	@Override
	public String getKey() {
		// Appends the place id to the base key, e.g. base key "K" and place "p9" give "K_p9".
		return super.getKey() + "_" + place_id;
	}

	@Override
	public String getCommand() {
		return "camera_place_comment_reply";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DPostCommentResponse.class;
	}

}
