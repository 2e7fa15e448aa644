package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;
import base.utils.JsonUtils;

import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DSimpleResponse;

import org.json.JSONObject;

public class RPushClickStatistic extends BRequest {

    private String user_id;

    private JSONObject push_content;

    /**
     * build push request
     *
     * @param item
     * @return corresponding push request object, if item is null or its server json is empty, return null.
     */
    public static final RPushClickStatistic build(final DPush.DPushItem item) {
        // Returns null when there is nothing to report, so callers must check the result before
        // sending it.
        RPushClickStatistic request = null;
        if (item != null && !JsonUtils.isEmpty(item.mServerJson)) {
            request = new RPushClickStatistic();
            request.user_id = getUserId();
            // The item's JSON object is shared by reference, not copied.
            request.push_content = item.mServerJson;
        }
        return request;
    }

    @Override
    public String getCommand() {
        return "camera_static_push";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSimpleResponse.class;
    }

}
