/*
 * Fetches one picture's detail by place_id through camera_place_detail and parses it into
 * DPicItem, after the response is unwrapped if it is nested.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;
import base.utils.JsonUtils;

import com.zalrano.model.response.DPicItem;

import org.json.JSONObject;

public class RPicDetail extends BRequest {

    private String place_id;

    public static RPicDetail build(String id) {
        RPicDetail picDetail = new RPicDetail();
        picDetail.place_id = id;
        return picDetail;
    }

    /**
     * Copies the item's id as place_id, so a null item throws NullPointerException before any
     * request exists.
     */
    public static RPicDetail build(DPicItem dPicItem) {

        RPicDetail picItem = new RPicDetail();
        picItem.place_id = dPicItem.id;
        return picItem;
    }

    @Override
    public void onParseSuccessResponse(JSONObject response) {
        // the detail may be wrapped in a "placedetail" object
		if (!JsonUtils.isEmpty(response) && response.has("placedetail")) {
            // optJSONObject returns null when placedetail is not a JSON object, and that null is
            // then what the base parser receives.
            response = response.optJSONObject("placedetail") ;
        }
        super.onParseSuccessResponse(response);
    }

    @Override
    public String getCommand() {
        return "camera_place_detail";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DPicItem.class;
    }

}
