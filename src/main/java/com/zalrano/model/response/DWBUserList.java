/*
 * Holds a list of DWBUser entries and a cursor string on top of BListResponse. It overrides no
 * parcel methods, and getList returns the stored ArrayList itself, null until filled.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DWBUserList extends BListResponse {

    public static transient Parcelable.Creator<DWBUserList> CREATOR = new Parcelable.Creator<DWBUserList>() {
        @Override
        public DWBUserList[] newArray(int size) {
            return new DWBUserList[size];
        }
        @Override
        public DWBUserList createFromParcel(Parcel source) {
            return new DWBUserList(source);
        }
    };
    
    public DWBUserList() {
        super();
    }
    public DWBUserList(final Parcel in) {
        super(in);
    }

    public String cursor;
    private ArrayList<DWBUser> list;
    @Override
    public List<DWBUser> getList() {
        return list;
    }
}
