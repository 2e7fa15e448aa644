/*
 * Forwards a picture with text through camera_place_addforward, taking the user id from the
 * application instance at build time and parsing the reply into DSimpleResponse.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.WBCameraApplication;

public class RShareToSina extends BRequest {
    public static RShareToSina build(String pictureId, String content) {
        RShareToSina shareToSina = new RShareToSina();
        // Read once, when the request is built, so a later change of user leaves this request with
        // the earlier id.
        String key_user_id = WBCameraApplication.getInstance().getUserId_2();
        shareToSina.user_id = key_user_id;
        shareToSina.place_id = pictureId;
        shareToSina.content = content;
        return shareToSina;
    }

    public static RShareToSina build(DPicItem dPicItem,
                                     String pictureSenderContent) {
        // Uses the item's id as the picture id; a null item throws NullPointerException.
        return build(dPicItem.id, pictureSenderContent);
    }

    private String user_id;

    private String place_id;

    private String content;

    @Override
    public String getCommand() {
        return "camera_place_addforward";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSimpleResponse.class;
    }

}
