/*
 * List request for points of interest near a coordinate through search_nearpoi, parsed into
 * DSearchNearPoi.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSearchNearPoi;

public class RSearchNearPoi extends BListRequest {

    public static RSearchNearPoi build(String lat, String lon) {
        RSearchNearPoi r = new RSearchNearPoi();
        r.lat = lat;
        r.lon = lon;
        return r;
    }

    public String lon;
    public String lat;
    /**
     * Starts as the string "false" and is never changed by anything in this class.
     */
    private String fromgypsii = "false" ;

    /**
     * Lets a built request be reused for a new position; latitude comes first both here and in
     * build.
     */
    public void setLatLon(String strLat, String strLon) {
        this.lat = strLat;
        this.lon = strLon;
    }

    @Override
    public String getCommand() {
        return "search_nearpoi";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSearchNearPoi.class;
    }

}
