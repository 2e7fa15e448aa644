/*
 * Cached list request for camera_wall_usercategorylist in lists of 18, one category per request
 * given by a TYPE_ constant, with the category appended to the key.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

public class RUserCategoryList extends BListRequest {

    public static final String TYPE_STAR = "1";
    public static final String TYPE_BABE = "2";
    public static final String TYPE_GOOD = "3";

    public static RUserCategoryList build(String type) {
        RUserCategoryList userCategoryList = new RUserCategoryList();
        userCategoryList.ntype = type;
        return userCategoryList;
    }

    /**
     * ntype : 1-->star 2-->babe 3-->goodguy
     */
    private String ntype;

    protected RUserCategoryList() {
        this.setCacheSwitch(true);
    }

    @Override
    protected int getListNum() {
        return 18;
    }

    @Override
    public String getKey() {
        // With base key K, build(TYPE_BABE) gives K_2, so each category has its own key; a null
        // type gives K_null through string concatenation.
        return super.getKey() + "_" + ntype;
    }

    @Override
    public String getCommand() {
        return "camera_wall_usercategorylist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DUserList.class;
    }
}
