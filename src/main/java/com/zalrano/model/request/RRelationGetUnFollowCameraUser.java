/*
 * List request that sends camera_relation_getunfollowcamerauser with no fields of its own and
 * parses the reply into DRelationGetNewsSinaUserList, leaving everything else to the base list
 * request.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DRelationGetNewsSinaUserList;

public class RRelationGetUnFollowCameraUser extends BListRequest {

    @Override
    public String getCommand() {
        return "camera_relation_getunfollowcamerauser";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DRelationGetNewsSinaUserList.class;
    }


}
