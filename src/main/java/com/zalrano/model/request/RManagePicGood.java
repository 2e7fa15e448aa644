/*
 * Adds or removes a like on a place for the current user. The boolean becomes is_reduce, with 0
 * for add and 1 for remove, and the picture is kept in a transient field. getKey combines the
 * place id and the user id.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.WBCameraApplication;

/*
 * camera_place_setgood
 * is_reduce int 1-减 0-加
 * place_id String 地点id
 * */
public class RManagePicGood extends BRequest {
	private String place_id ;
	private String user_id;
	private int is_reduce; 
	public transient DPicItem mPicInfo;

	public boolean isAdd() {
		// Any is_reduce value other than 0 counts as a removal.
		return is_reduce == 0;
	}
	public static RManagePicGood build(DPicItem pictureInfo, boolean isAdd) {
		RManagePicGood req = new RManagePicGood();
		req.user_id = WBCameraApplication.getInstance().getUserId_2();
		req.is_reduce = isAdd ? 0 : 1;
		req.place_id = pictureInfo.id;
		req.mPicInfo = pictureInfo;
		return req;
	}

	@Override
	public String getKey() {
		// Gives, e.g., "K_p9_u1". An add and a remove on the same place by the same user share
		// this key.
		return super.getKey() + "_" + place_id + "_" + user_id;
	}

	@Override
	public String getCommand() {
		return "camera_place_setgood";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}
}
