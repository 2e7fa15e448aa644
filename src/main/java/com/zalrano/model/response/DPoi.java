/*
 * Holds one point of interest: id, name, address, coordinates, distance and thumbnail link, all
 * kept as strings. DSearchNearPoi lists these objects. CREATOR and the Parcel constructor pass
 * parcel reading to the base class, and this class overrides onDestory, writeToParcel and
 * readFromParcel with empty bodies.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

/**
 * POI地址
 */
public class DPoi extends BResponse {

    public static Parcelable.Creator<DPoi> CREATOR = new Parcelable.Creator<DPoi>() {
        public DPoi[] newArray(int size) {
            return new DPoi[size];
        }

        public DPoi createFromParcel(Parcel source) {
            return new DPoi(source);
        }
    };

    public String thumbnail_url;

    public String poiid;
    public String name;
    public String address;
    public String latitude;
    public String longitude;// 经度
    public String fromgypsii;
    public String distance;// 离当前地构的距离/米

    public DPoi() {
    }

    public DPoi(Parcel in) {
        super(in);
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public void readFromParcel(Parcel in) {
    }

}
