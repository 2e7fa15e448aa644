/*
 * Builds an unfollow request with the same fields and build overloads as the follow request; only
 * the command differs. Each overload reads the current user id from the application singleton. The
 * source picture or user goes into transient fields, which are left out of the serialized request.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.WBCameraApplication;

/**
 * @description 删除关注
 * */
public class RDelFocus extends BRequest {
	private String self_id;
	private String[] follow_ids;
	public transient DUser mUser;
	public transient DPicItem mPicInfo;

	public static RDelFocus build(DPicItem pictureInfo , String... ids){
		RDelFocus req = new RDelFocus();
		req.mPicInfo = pictureInfo;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		req.follow_ids = ids;
		return req;
	}
	
	public static RDelFocus build(DPicItem pictureInfo){
		RDelFocus req = new RDelFocus();
		req.mPicInfo = pictureInfo;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		// pictureInfo.mUser must be non-null, and its id becomes the single target.
		req.follow_ids = new String[]{pictureInfo.mUser.getUserId()};
		return req;
	}
	
	public static RDelFocus build(DUser user){
		RDelFocus req = new RDelFocus();
		req.mUser = user;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		req.follow_ids = new String[]{user.getUserId()};
		return req;
	}

	public static RDelFocus build(String... ids){
		// Resolves to the picture overload with a null picture, so only the ids and self_id are
		// set.
		return build(null , ids);
	}
	@Override
	public String getCommand() {
		return "camera_user_deletefollowees";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

}
