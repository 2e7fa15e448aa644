/*
 * List response of DPicItem photos plus a new_visitors_num count. It parcels the base state
 * followed by the list and reads both back in the same order. setList and getList share the stored
 * reference.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DPhotos extends BListResponse {
    /**
     * Gson fills this from the response; it stays 0 when absent and is not written to the parcel.
     */
    private int new_visitors_num;

    public int getNew_visitors_num() {
        return this.new_visitors_num;
    }

    public void setNew_visitors_num(int new_visitors_num) {
        this.new_visitors_num = new_visitors_num;
    }

    private ArrayList<DPicItem> list;

    public DPhotos() {
        super();
    }

    public DPhotos(Parcel source) {
        super(source);
    }

    public static Parcelable.Creator<DPhotos> CREATOR = new Parcelable.Creator<DPhotos>() {
        @Override
        public DPhotos[] newArray(int size) {
            return new DPhotos[size];
        }

        @Override
        public DPhotos createFromParcel(Parcel source) {
            return new DPhotos(source);
        }
    };

    /**
     * Replaces the reference without copying, so later changes to the caller's list show up here.
     */
    public void setList(ArrayList<DPicItem> list) {
        this.list = list;
    }

    @Override
    public List<DPicItem> getList() {
        return this.list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must follow super.writeToParcel to match the read order in readFromParcel.
        super.writeToParcel(dest, flags);
        dest.writeList(this.list);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Elements are resolved with DPicItem's class loader so each comes back as a DPicItem.
        this.list = source.readArrayList(DPicItem.class.getClassLoader());
    }
}
