/*
 * Holds one recommended entry with status, name, icon link, id, creation time and sequence number,
 * rebuilt from a Parcel through CREATOR and the base class. isSelected starts true for each new
 * object and, being transient, is skipped by Gson.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

/**
 * 推荐的人或总题 
 */
public class DRecommend extends BResponse {
	
    public static Parcelable.Creator<DRecommend> CREATOR = new Parcelable.Creator<DRecommend>() {
        public DRecommend[] newArray(int size) {
            return new DRecommend[size];
        }
    
        public DRecommend createFromParcel(Parcel source) {
            return new DRecommend(source);
        }
    };
    
    public int status;
    public String name;
    public String icon_url;
    public String id;
    public String create_time;
    public String seq_no;
    
    /**是否选中**/
    public transient boolean isSelected = true;
    
    public DRecommend(Parcel in) {
        super(in);
    }

}
