/*
 * A user entry with an id, name, avatar, description and a sina_vip flag string, plus a selection
 * mark. Only a Parcel constructor is declared, and CREATOR uses it.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DWBUser extends BResponse {

    
    
    
    public static Parcelable.Creator<DWBUser> CREATOR = new Parcelable.Creator<DWBUser>() {
        @Override
        public DWBUser[] newArray(int size) {
            return new DWBUser[size];
        }
        @Override
        public DWBUser createFromParcel(Parcel source) {
            return new DWBUser(source);
        }
    };
    
    public DWBUser(Parcel in) {
        super(in);
    }
    
    public String id;
    /**
     * Being transient, isSelected is skipped by Gson and Java serialization; it is true whenever
     * the field initializer runs.
     */
    public transient boolean isSelected = true;
    public String name;
    public String avatar;
    public String description;
    public String sina_vip;//存储的值为1,则为vip
}
