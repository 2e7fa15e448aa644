/*
 * Groups the square page sections: hot pictures, recommended topics, recommended users and topics.
 * getList returns the recommended topics' list, or null when that section is absent.
 */
package com.zalrano.model.response;

import android.os.Parcel;

import base.model.BResponse;
import base.model.IResponse;

import java.util.List;

/**
 * 广场页面
 */
public class DSquareWallList extends BResponse {
    public DPicList hotPhoto;
    public DWallList recommendTopic;
    public DUserList recommendUser;
    public DWallList topic;

    public DSquareWallList() {
    }

    public DSquareWallList(Parcel in) {
        super(in);
    }

    @Override
    public List<? extends IResponse> getList() {
        return recommendTopic == null ? null : recommendTopic.getList();
    }

}
