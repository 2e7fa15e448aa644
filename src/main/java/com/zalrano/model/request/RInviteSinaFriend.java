/*
 * Sends an invite for one user id. Both build overloads take the id from a user object and keep
 * that user, plus the picture when one is given, in transient fields.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DUser;

/**
 * 邀请好友微博分享 
 * */
public class RInviteSinaFriend extends BRequest {
	private String user_id;
	public transient DUser mUser;
	public transient DPicItem mPicItem;

	public static RInviteSinaFriend build(DPicItem data) {
		RInviteSinaFriend req = new RInviteSinaFriend();
		req.mPicItem = data;
		// data.mUser must be non-null, and its id is the one sent.
		req.user_id = data.mUser.getUserId();
		req.mUser = data.mUser;
		return req;
	}
	public static RInviteSinaFriend build(DUser user) {
		RInviteSinaFriend req = new RInviteSinaFriend();
		req.user_id = user.getUserId();
		req.mUser = user;
		// mPicItem stays null on this path.
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_relation_invite";
	}
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
