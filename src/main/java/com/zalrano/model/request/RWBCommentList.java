/*
 * List request for camera_place_comment_weibolist on one picture, identified by the place_id given
 * to build, with replies parsed into DWBCommentList.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DWBCommentList;

public class RWBCommentList extends BListRequest {

    private String place_id;

    public static RWBCommentList build(String place_id) {
        RWBCommentList comment = new RWBCommentList();
        comment.place_id = place_id;
        return comment;
    }

    @Override
    public String getCommand() {
        return "camera_place_comment_weibolist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DWBCommentList.class;
    }

}
