/*
 * A BListResponse holding DWBCommentItem entries together with a url string. It declares no parcel
 * write or read of its own, so whether url and the list survive a Parcel depends on the base
 * class. getList returns the stored list, which stays null until something fills it.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DWBCommentList extends BListResponse {

    
    
    public static Parcelable.Creator<DWBCommentList> CREATOR = new Parcelable.Creator<DWBCommentList>() {
        @Override
        public DWBCommentList[] newArray(int size) {
            return new DWBCommentList[size];
        }
        @Override
        public DWBCommentList createFromParcel(Parcel source) {
            return new DWBCommentList(source);
        }
    };
    
    public DWBCommentList() {
        super();
    }
    public DWBCommentList(Parcel in) {
        super(in);
    }

    public String url;
    
    private ArrayList<DWBCommentItem> list;
    @Override
    public List<DWBCommentItem> getList() {
        return list;
    }
    
}
