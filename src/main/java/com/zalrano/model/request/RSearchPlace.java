/*
 * Searches places by keyword through camera_search_place and returns DPicList pages.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicList;

public class RSearchPlace extends BListRequest {

    private String searchkey;

    public static RSearchPlace build(String key) {
        RSearchPlace r = new RSearchPlace();
        r.searchkey = key;
        return r;
    }

    /**
     * Fixes the list size at 18 in place of the base default; the key is stored as given, with no
     * empty check, unlike the tag and user searches.
     */
    @Override
    protected int getListNum() {
        return 18;
    }

    @Override
    public String getCommand() {
        return "camera_search_place";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DPicList.class;
    }

}
