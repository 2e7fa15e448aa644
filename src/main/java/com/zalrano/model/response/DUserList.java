/*
 * Holds a list of DUser entries on top of BListResponse, with mType tagging the kind of user list
 * by the TYPE_ constants. It overrides no parcel methods, so any parcelling of the list is left to
 * the base class, and onConverted adds nothing beyond the base call.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DUserList extends BListResponse {
    
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_STAR = 1;
    public static final int TYPE_EXPERT = 2;
    
    public static Parcelable.Creator<DUserList> CREATOR = new Parcelable.Creator<DUserList>() {
        @Override
        public DUserList[] newArray(int size) {
            return new DUserList[size];
        }
        @Override
        public DUserList createFromParcel(Parcel source) {
            return new DUserList(source);
        }
    };
    
    public DUserList() {
    }
    public DUserList(Parcel in) {
        super(in);
    }
    
    /**
     * Being transient, mType is skipped by Gson and Java serialization, so it starts as
     * TYPE_UNKNOWN and is set by the caller after conversion.
     */
    public transient int mType = TYPE_UNKNOWN;
    
    private ArrayList<DUser> list;
    @Override
    public List<DUser> getList() {
        return list;
    }

    @Override
    public void onConverted(IRequest request, JSONObject response) {
        super.onConverted(request, response);
        
    }
}
