/*
 * Cursor-paged list request for camera_relation_friendsusedcamera into DWBUserList: a refresh
 * resets the cursor to "0" and loading more takes the next cursor from the caller.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DWBUserList;

public class RWBFriendsList extends BListRequest {

    public String cursor;


    public static RWBFriendsList build(String cursor) {
        RWBFriendsList friendsList = new RWBFriendsList();
        friendsList.cursor = cursor;
        return friendsList;
    }

    public static RWBFriendsList build() {
        return build("0");
    }

    @Override
    public void setToRefresh() {
        super.setToRefresh();
        // Set after the base reset so a refresh starts from "0", the same cursor build() uses.
        this.cursor = "0";
    }

    /**
     * The caller passes the cursor from the previous reply; a null argument is stored as is.
     */
    public void setToLoadMore(String nextCursor) {
        super.setToLoadMore();
        this.cursor = nextCursor;
    }

    @Override
    public String getCommand() {
        return "camera_relation_friendsusedcamera";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DWBUserList.class;
    }

}
