/*
 * Holds the result of a nearby place search: the caller's location text and coordinates, plus the
 * list of DPoi results that getList returns.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DSearchNearPoi extends BListResponse {

    public static Parcelable.Creator<DSearchNearPoi> CREATOR = new Parcelable.Creator<DSearchNearPoi>() {
        public DSearchNearPoi[] newArray(int size) {
            return new DSearchNearPoi[size];
        }

        public DSearchNearPoi createFromParcel(Parcel source) {
            return new DSearchNearPoi(source);
        }
    };

    public String mylocation;
    public String lat;
    public String lon;
    public String fromgypsii;

    /**
     * Gson fills this field from the JSON key poiarray, so the private field name does not have to
     * match the response.
     */
    @SerializedName("poiarray")
    private ArrayList<DPoi> list;

    public DSearchNearPoi(Parcel in) {
        super(in);
    }

    @Override
    public List<DPoi> getList() {
        return list;
    }

}
