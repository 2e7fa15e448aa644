/*
 * List response holding followed tags, returned through getList and restored from a Parcel by the
 * CREATOR.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;

public class DTagFollowedList extends BListResponse {  
    private ArrayList<DTagFollowed> list;
    
    public DTagFollowedList(Parcel source) {
        super(source);
    }

    public DTagFollowedList() {
        super();
    }

    /**
     * Returns the stored list itself, not a copy, so it is null until the list has been filled.
     */
    @Override
    public ArrayList<DTagFollowed> getList() {
        return list;
    }

    public static Parcelable.Creator<DTagFollowedList> CREATOR = new Parcelable.Creator<DTagFollowedList>() {

        @Override
        public DTagFollowedList[] newArray(int size) {
            return new DTagFollowedList[size];
        }

        @Override
        public DTagFollowedList createFromParcel(Parcel source) {
            return new DTagFollowedList(source);
        }
    };
}
