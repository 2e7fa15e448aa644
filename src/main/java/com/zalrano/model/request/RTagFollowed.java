/*
 * Sends camera_tag_followadd for a system tag, the current user and a reduce flag, with Gson names
 * user_id, system_tag_id and is_reduce; the reply is DSimpleResponse.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.google.gson.annotations.SerializedName;
import com.zalrano.model.response.DSimpleResponse;

public class RTagFollowed extends BRequest {
    public static RTagFollowed build(String systemTagId, boolean reduce) {
        RTagFollowed req = new RTagFollowed();
        // The user id is read when build runs, not when the request is sent.
        req.userId = getUserId();
        req.systemTagId = systemTagId;
        // Public, so callers can flip it after build.
        req.isReduce = reduce;
        return req;
    }

    @SerializedName("user_id")
    private String userId;

    @SerializedName("system_tag_id")
    private String systemTagId;

    @SerializedName("is_reduce")
    public boolean isReduce;

    @Override
    public String getCommand() {
        return "camera_tag_followadd";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSimpleResponse.class;
    }
}
