/*
 * Lists DPraisedItem entries. It writes them to a Parcel after the base-class data and reads them
 * back in the same order.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DPraisedList extends BListResponse {

    public static Parcelable.Creator<DPraisedList> CREATOR = new Parcelable.Creator<DPraisedList>() {
        public DPraisedList[] newArray(int size) {
            return new DPraisedList[size];
        }

        public DPraisedList createFromParcel(Parcel source) {
            return new DPraisedList(source);
        }
    };
    
    private ArrayList<DPraisedItem> list;

    public DPraisedList() {
    }

    public DPraisedList(Parcel in) {
        super(in);
    }

    @Override
    public List<DPraisedItem> getList() {
        return list;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list must be written after the base data, because readFromParcel reads the base data
        // first and then this list.
        dest.writeList(list);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // DPraisedItem's class loader lets the Parcel recreate the item objects; the list it reads
        // replaces list.
        list = in.readArrayList(DPraisedItem.class.getClassLoader());
    }
}
