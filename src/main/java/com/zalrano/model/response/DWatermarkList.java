/*
 * Holds a list of DWatermark entries as a BListResponse, with no-argument and Parcel constructors
 * and a CREATOR built on the latter.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DWatermarkList extends BListResponse {

    
    
    public static Parcelable.Creator<DWatermarkList> CREATOR = new Parcelable.Creator<DWatermarkList>() {
        @Override
        public DWatermarkList[] newArray(int size) {
            return new DWatermarkList[size];
        }
        @Override
        public DWatermarkList createFromParcel(Parcel source) {
            return new DWatermarkList(source);
        }
    };
    
    public DWatermarkList() {
        super();
    }
    public DWatermarkList(Parcel in) {
        super(in);
    }
    
    /**
     * Gson fills this field from the JSON key "watermark" rather than "list", and getList returns
     * the same ArrayList.
     */
    @SerializedName("watermark")
    private ArrayList<DWatermark> list;
    @Override
    public List<DWatermark> getList() {
        return list;
    }
}
