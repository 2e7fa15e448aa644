/*
 * Requests camera_message_list with caching switched on and parses the reply into DMessageList,
 * but goes past the cache whenever the stored push data reports unread messages.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DMessageList;
import com.zalrano.model.response.DPush;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class RMessageListReq extends BListRequest {

    public RMessageListReq() {
        this.setCacheSwitch(true);
    }

    @Override
    public String getCommand() {
        return "camera_message_list" ;
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DMessageList.class;
    }

    @Override
    public boolean shouldUseCache() {
        // With unread_message at 3 the cache is skipped so new messages are fetched, while null
        // push data or a zero count leaves the decision to the base request.
        DPush mPushData = WBCameraSharedPref.getInstance().getPushData() ;
        if (mPushData!=null && mPushData.unread_message>0) {
            return false ;
        }
        return super.shouldUseCache();
    }


    @Override
    public int getFreshResponseDeliveryMode() {
        // Delegates unchanged to the base delivery mode.
        return super.getFreshResponseDeliveryMode() ;
    }
}
