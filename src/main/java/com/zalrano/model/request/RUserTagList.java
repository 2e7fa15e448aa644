/*
 * List request for camera_user_taglist, parsed into DUserTagList, whose one parameter is a user id
 * set through setUser_id; if unset it stays null.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserTagList;

public class RUserTagList extends BListRequest {

    @Override
    public String getCommand() {
        return "camera_user_taglist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DUserTagList.class;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String user_id;

}
