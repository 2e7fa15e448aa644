/*
 * List request for camera_tag_detail, parsed into DSquareDetailList, whose only parameter is the
 * system tag id set through setId; without a setId call the id stays null.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSquareDetailList;

public class RTagSystemDetailReq extends BListRequest {

    @Override
    public String getCommand() {
        return "camera_tag_detail" ;
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DSquareDetailList.class;
    }

    private String system_tag_id ;

    public String getId() {
        return system_tag_id;
    }

    public void setId(String system_tag_id) {
        this.system_tag_id = system_tag_id;
    }

}
