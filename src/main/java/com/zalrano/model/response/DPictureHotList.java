/*
 * Groups picture lists for one screen. recommend, lastest and hot each hold a DPicList, and the
 * list field holds this object's own items, which getList returns. Parcel rebuilding goes through
 * CREATOR and the base-class constructor.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DPictureHotList extends BListResponse {

    public static Parcelable.Creator<DPictureHotList> CREATOR = new Parcelable.Creator<DPictureHotList>() {
        public DPictureHotList[] newArray(int size) {
            return new DPictureHotList[size];
        }

        public DPictureHotList createFromParcel(Parcel source) {
            return new DPictureHotList(source);
        }
    };

    public DPicList recommend;
    public DPicList lastest;
    public DPicList hot;
    protected ArrayList<DPicItem> list;

    public DPictureHotList() {
    }

    public DPictureHotList(Parcel in) {
        super(in);
    }

    @Override
    public List<DPicItem> getList() {
        return list;
    }

}
