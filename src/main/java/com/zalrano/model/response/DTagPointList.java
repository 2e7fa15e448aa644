/*
 * List response of tag points. The list is public, so it can be read directly as well as through
 * getList.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DTagPointList extends BListResponse {
	
	public ArrayList<DTagPoint> list;
	
    public DTagPointList(Parcel source) {
        super(source);
    }

    public DTagPointList() {
        super();
    }
    
    public static Parcelable.Creator<DTagPointList> CREATOR = new Parcelable.Creator<DTagPointList>() {

        @Override
        public DTagPointList[] newArray(int size) {
            return new DTagPointList[size];
        }

        @Override
        public DTagPointList createFromParcel(Parcel source) {
            return new DTagPointList(source);
        }
    };
	
    /**
     * Returns the same list instance as the field, or null when it is unset.
     */
    @Override
    public List<DTagPoint> getList() {
        return list;
    }
}
