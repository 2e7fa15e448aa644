/*
 * List request for camera_relation_getsinafriendsnew with no parameters of its own; build only
 * calls the public constructor, and replies parse into DSinaFriendList.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSinaFriendList;

public class RSinaFriendList extends BListRequest {

    public static RSinaFriendList build () {
        return new RSinaFriendList() ;
    }

    @Override
    public String getCommand() {
        return "camera_relation_getsinafriendsnew";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSinaFriendList.class;
    }

}
