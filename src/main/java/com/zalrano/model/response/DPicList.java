/*
 * Wraps a page of picture items: the list field holds the parsed DPicItem objects and getList
 * returns it, while CREATOR passes Parcel rebuilding to the base-class constructor.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 可视图解
 */
public class DPicList extends BListResponse {

    public static Parcelable.Creator<DPicList> CREATOR = new Parcelable.Creator<DPicList>() {
        public DPicList[] newArray(int size) {
            return new DPicList[size];
        }

        public DPicList createFromParcel(Parcel source) {
            return new DPicList(source);
        }
    };

    protected ArrayList<DPicItem> list;

    public DPicList() {
    }

    public DPicList(Parcel in) {
        super(in);
    }

    @Override
    public List<DPicItem> getList() {
        return list;
    }

}
