/*
 * Holds one entry of DPraisedList: a place id, content, creation time and a DUser. CREATOR
 * rebuilds it through the Parcel constructor, convert adds nothing to the base conversion, and
 * onDestory, writeToParcel and readFromParcel are empty.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DPraisedItem extends BResponse {

    public static Parcelable.Creator<DPraisedItem> CREATOR = new Parcelable.Creator<DPraisedItem>() {
        public DPraisedItem[] newArray(int size) {
            return new DPraisedItem[size];
        }

        public DPraisedItem createFromParcel(Parcel source) {
            return new DPraisedItem(source);
        }
    };

    public String place_id;
    public String content;
    public String create_time;
    public DUser User;

    public DPraisedItem(Parcel in) {
        super(in);
    }

    @Override
    public void convert(JSONObject json) throws JSONException {
        super.convert(json);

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
