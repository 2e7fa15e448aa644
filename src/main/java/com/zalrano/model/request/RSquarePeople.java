/*
 * Cached list request for camera_wall_user, parsed into DSquarePeople; the constructor switches
 * caching on and adds nothing else to the base list request.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSquarePeople;

public class RSquarePeople extends BListRequest {

    public RSquarePeople() {
        setCacheSwitch(true) ;
    }

    @Override
    public String getCommand() {
        return "camera_wall_user";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSquarePeople.class;
    }

}
