/*
 * One tag entry of a user: its id, tag text, linked place ids and place count, creation and update
 * times, owner id and a list of DPicItem places, all as public fields. Only a Parcel constructor
 * is declared, which CREATOR uses, and onDestory does nothing.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import java.util.ArrayList;

public class DUserTagListItem extends BResponse {
    
    
    
    public static Parcelable.Creator<DUserTagListItem> CREATOR = new Parcelable.Creator<DUserTagListItem>() {
        @Override
        public DUserTagListItem[] newArray(int size) {
            return new DUserTagListItem[size];
        }
        @Override
        public DUserTagListItem createFromParcel(Parcel source) {
            return new DUserTagListItem(source);
        }
    };
    
    public DUserTagListItem(Parcel in) {
        super(in);
    }
    
    public String id;
    public String tag;
    public String place_ids;
    public String place_count;
    public String create_time;
    public String update_time;
    public String user_id;
    public ArrayList<DPicItem> places_list;

    @Override
    public void onDestory() {
    
    }
    
}
