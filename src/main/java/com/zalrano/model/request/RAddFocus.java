/*
 * Builds a follow request from the current user to one or more target ids. Each build overload
 * reads the current user id from the application singleton. The source picture or user is kept in
 * transient fields, which are left out of the request's serialized form. getKey folds the whole
 * target list into the key.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import java.util.Arrays;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.WBCameraApplication;

public class RAddFocus extends BRequest {
	private String self_id;
	private String[] follow_ids;
	public transient DUser mUser;
	public transient DPicItem mPicInfo;

	public static RAddFocus build(DPicItem pictureInfo , String... ids){
		RAddFocus req = new RAddFocus();
		req.mPicInfo = pictureInfo;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		req.follow_ids = ids;
		return req;
	}
	
	public static RAddFocus build(DPicItem pictureInfo){
		RAddFocus req = new RAddFocus();
		req.mPicInfo = pictureInfo;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		// pictureInfo.mUser must be non-null, and that picture's owner becomes the only target.
		req.follow_ids = new String[]{pictureInfo.mUser.getUserId()};
		return req;
	}
	
	public static RAddFocus build(DUser user){
		RAddFocus req = new RAddFocus();
		req.mUser = user;
		req.self_id = WBCameraApplication.getInstance().getUserId_2();
		req.follow_ids = new String[]{user.getUserId()};
		return req;
	}

	public static RAddFocus build(String... ids){
		// ids is a String[], so this call resolves to the picture overload with a null picture,
		// leaving mPicInfo null.
		return build(null , ids);
	}
	@Override
	public String getCommand() {
		return "camera_user_addfollowees";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

	@Override
	public String getKey() {
		// Arrays.toString renders the ids as "[a, b]", so base key "K" becomes "K_[a, b]". A null
		// array gives "K_null".
		return super.getKey() + "_" + Arrays.toString(follow_ids);
	}
}
