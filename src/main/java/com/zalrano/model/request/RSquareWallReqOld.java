/*
 * Cached request for camera_wall_newlist, parsed into DSquareWallListOld, that stops using the
 * cache once the stored push data reports new activity.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DSquareWallListOld;
import com.zalrano.push.IPushDB;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class RSquareWallReqOld extends BRequest {

    public RSquareWallReqOld() {
        this.setCacheSwitch(true);
    }

    @Override
    public String getCommand() {
        return "camera_wall_newlist";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSquareWallListOld.class;
    }

    @Override
    public boolean shouldUseCache() {
        // The shared preferences singleton serves as the IPushDB; a null store or null push data
        // counts as no new activity, so the base decision stands.
        IPushDB mPushDB = WBCameraSharedPref.getInstance() ;
        DPush mPushData = mPushDB != null ? mPushDB.getPushData() : null ;
        boolean hasNewPush = mPushData!=null && mPushData.hasNewActivity(mPushDB) ;
        return super.shouldUseCache() && !hasNewPush ;
    }
}
