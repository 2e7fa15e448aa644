/*
 * Builds paged, cached camera_place_list requests for one picture list type, parsed into
 * DPictureHotList, with the type appended to the request key.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPictureHotList;

public class RPictureHotList extends BListRequest {

    public static final String TYPE_LATEST = "lastest";
    public static final String TYPE_HOT = "hot";
    public static final String TYPE_RECOMMEND = "recommend";
    public static final String TYPE_ALL = "all";

    public static RPictureHotList build(String hotType) {
        RPictureHotList hotList = new RPictureHotList();
        hotList.type = hotType;
        return hotList;
    }

    private String type;

    /**
     * Protected, so code outside the package and subclasses creates instances through build, which
     * sets type; caching is switched on for each instance here.
     */
    protected RPictureHotList() {
        this.setCacheSwitch(true);
    }

    @Override
    protected int getListNum() {
        return 18;
    }

    @Override
    public String getKey() {
        // With base key K, build(TYPE_HOT) yields K_hot, so each list type gets its own key; a
        // null type gives K_null because StringBuilder appends "null".
        StringBuilder sb = new StringBuilder(super.getKey());
        sb.append("_").append(type);
        return sb.toString();
    }

    @Override
    public String getCommand() {
        return "camera_place_list";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DPictureHotList.class;
    }

}
