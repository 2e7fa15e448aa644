/*
 * List request for camera_tag_participatelist scoped to one system tag, parsed into
 * DTagParticipateList.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.google.gson.annotations.SerializedName;
import com.zalrano.model.response.DTagParticipateList;

public class RTagParticipateList extends BListRequest {

    /**
     * Gson names this field system_tag_id; it is public, so callers can change it after build, and
     * nothing rejects a null id.
     */
    @SerializedName("system_tag_id")
    public String systemTagId;

    public static RTagParticipateList build(String tagId) {
        RTagParticipateList participateList = new RTagParticipateList();
        participateList.systemTagId = tagId;
        return participateList;
    }

    @Override
    public String getCommand() {
        return "camera_tag_participatelist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DTagParticipateList.class;
    }
}
