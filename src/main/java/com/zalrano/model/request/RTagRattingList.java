/*
 * Requests the system tag ranking through camera_tag_systemrank in lists of 18, parsed into
 * DTagSystemList; the protected constructor does nothing, and build is the public way to create
 * one.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DTagSystemList;

public class RTagRattingList extends BListRequest {

    protected RTagRattingList() {
    }

    public static RTagRattingList build() {
        RTagRattingList hotTag = new RTagRattingList();
        return hotTag;
    }

    @Override
    protected int getListNum() {
        return 18;
    }

    @Override
    public String getCommand() {
        return "camera_tag_systemrank";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DTagSystemList.class;
    }

}
