/*
 * One comment entry stored as public string fields: its id, creation time, profile, text, and the
 * third-party author's id, name and avatar. Only a Parcel constructor is declared, and CREATOR
 * uses it to rebuild items from a Parcel.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DWBCommentItem extends BResponse {
    
    public static Parcelable.Creator<DWBCommentItem> CREATOR = new Parcelable.Creator<DWBCommentItem>() {
        @Override
        public DWBCommentItem[] newArray(int size) {
            return new DWBCommentItem[size];
        }
        @Override
        public DWBCommentItem createFromParcel(Parcel source) {
            return new DWBCommentItem(source);
        }
    };
    public DWBCommentItem(Parcel in) {
        super(in);
    }
    
    
    public String id;
    public String create_time;
    public String profile;
    public String content;

    public String third_user_id;
    public String third_user_name;
    public String avatar;
}
