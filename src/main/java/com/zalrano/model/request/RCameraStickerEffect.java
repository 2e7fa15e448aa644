/*
 * Requests sticker effect data for a user and an effect, sending current and capture coordinates
 * and times. The reply parses into DWatermarkList. build copies its ten arguments one to one into
 * public fields of the same name.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DWatermarkList;

/**
 * 获取贴纸信息的接口
 */

public class RCameraStickerEffect extends BRequest {
	public String user_id ,type;
	public String effectid;
	public String lon,lat;
	public String create_lon,create_lat;
	public String local_datetime,create_time;
	public String sub_id;
	
	/**
	 * The parameters list lat before lon for both coordinate pairs, while the fields declare lon
	 * first. Because every value is a String, swapped arguments at a call site would still
	 * compile.
	 */
	public static RCameraStickerEffect build(String user_id, String type, String effectid, String sub_id, String lat, String lon, String create_lat, String create_lon, String local_datetime, String create_time) {
		RCameraStickerEffect req = new RCameraStickerEffect();
		req.user_id = user_id;
		req.type = type;
		req.effectid = effectid;
		req.sub_id = sub_id;
		req.lat = lat;
		req.lon = lon;
		req.create_lat = create_lat;
		req.create_lon = create_lon;
		req.local_datetime = local_datetime;
		req.create_time = create_time;
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_filter_geteffect";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DWatermarkList.class;
	}

}
