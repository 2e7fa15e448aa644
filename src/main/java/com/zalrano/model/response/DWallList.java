/*
 * Holds a list of DWall entries as a BListResponse. mType tags the kind of wall list using the
 * TYPE_ constants, and mViewModel is an int that starts at -1. getList returns the stored
 * ArrayList itself.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DWallList extends BListResponse {
    
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_BRAND = 2;
    public static final int TYPE_HOBBY = 3;

    public static Parcelable.Creator<DWallList> CREATOR = new Parcelable.Creator<DWallList>() {
        @Override
        public DWallList[] newArray(final int size) {
            return new DWallList[size];
        }
        @Override
        public DWallList createFromParcel(final Parcel source) {
            return new DWallList(source);
        }
    };
    
    public DWallList() {
        super();
    }
    public DWallList(final Parcel in) {
        super(in);
    }

    /**
     * Unlike DUserList.mType, this field is not transient, so Gson reads and writes a JSON field
     * named mType when one is present.
     */
    public int mType = TYPE_UNKNOWN;
    
    public int mViewModel = -1;
    
    private ArrayList<DWall> list;
    @Override
    public List<DWall> getList() {
        return list;
    }
}
