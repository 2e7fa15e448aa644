/*
 * Cached list request for camera_wall_usertoplist in lists of 18, parsed into DUserList, for the
 * ranking type passed to build, which is also appended to the key.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

public class RUserRatingList extends BListRequest {
    public static final String TYPE_RATING_24H = "1";
    public static final String TYPE_RATING_TOTAL = "2";

    public static RUserRatingList build(String rattingType) {
        RUserRatingList ratingList = new RUserRatingList();
        ratingList.ntype = rattingType;
        return ratingList;
    }

    /**
     * Protected, so code outside the package and subclasses must use build; caching is switched on
     * here for each instance.
     */
    protected RUserRatingList() {
        this.setCacheSwitch(true);
    }

    @Override
    protected int getListNum() {
        return 18;
    }

    @Override
    public String getKey() {
        // With base key K, TYPE_RATING_TOTAL gives K_2; since ntype is public, changing it later
        // also changes the key.
        StringBuilder sb = new StringBuilder(super.getKey());
        sb.append("_").append(ntype);
        return sb.toString();
    }

    @Override
    public String getCommand() {
        return "camera_wall_usertoplist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DUserList.class;
    }

    /**
     * ntype : 1-->24hour 2-->total
     */
    public String ntype;

}
