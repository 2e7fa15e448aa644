/*
 * Single, non-list request for camera_wall_square with caching switched on in the constructor;
 * replies parse into DSquareWallList.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSquareWallList;

public class RSquareWallReq extends BRequest {

    public RSquareWallReq() {
        this.setCacheSwitch(true);
    }

    @Override
    public String getCommand() {
        return "camera_wall_square";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSquareWallList.class;
    }

    /**
     * Returns the base cache decision unchanged.
     */
    @Override
    public boolean shouldUseCache() {
        return super.shouldUseCache();
    }
}
