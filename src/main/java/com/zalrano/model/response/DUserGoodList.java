/*
 * Holds a page of DPicItem entries as a BListResponse and carries it through a Parcel.
 * writeToParcel lets the base class write first and then appends the list, and readFromParcel
 * reads the base part first and then the list, so both methods must keep the same order. CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.List;

public class DUserGoodList extends BListResponse {

    
    public static Parcelable.Creator<DUserGoodList> CREATOR = new Parcelable.Creator<DUserGoodList>() {
        @Override
        public DUserGoodList[] newArray(int size) {
            return new DUserGoodList[size];
        }
        @Override
        public DUserGoodList createFromParcel(Parcel source) {
            return new DUserGoodList(source);
        }
    };
    
    public DUserGoodList() {
    }
    public DUserGoodList(Parcel in) {
        super(in);
    }
    
    /**
     * Filled by readFromParcel; getList hands out this same reference, so callers see and share
     * the stored list.
     */
    private List<DPicItem> list;
    @Override
    public List<? extends IResponse> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(list);
    }
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // readArrayList needs the DPicItem class loader to rebuild the parcelled items, and this
        // read must come after super.readFromParcel to mirror the write order.
        list = in.readArrayList(DPicItem.class.getClassLoader());
    }
}
