/*
 * Lists the current user's followed tags through camera_tag_followlist into DTagFollowedList;
 * build captures the user id from getUserId at construction.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DTagFollowedList;

public class RTagFollowedList extends BListRequest {

    public static RTagFollowedList build() {
        RTagFollowedList followedList = new RTagFollowedList();
        followedList.user_id = getUserId();
        return followedList;
    }

    @Override
    public String getCommand() {
        return "camera_tag_followlist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DTagFollowedList.class;
    }

    /**
     * Set only by build, so a request made with the default constructor leaves it null.
     */
    private String user_id;
}
