/*
 * List response of DMessageItem entries. writeToParcel stores the base list state and then the
 * items, and readFromParcel reads them back in that order. getList exposes the items to code that
 * works on BListResponse.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.ArrayList;
import java.util.List;

public class DMessageList extends BListResponse {

    /**
     * Null until parsing or readFromParcel fills it, so getList can return null.
     */
    private ArrayList<DMessageItem> list;

    public DMessageList() {
        super();
    }

    public DMessageList(Parcel parcel) {
        super(parcel);
    }

    public static Parcelable.Creator<DMessageList> CREATOR = new Parcelable.Creator<DMessageList>() {
        @Override
        public DMessageList[] newArray(int size) {
            return new DMessageList[size];
        }

        @Override
        public DMessageList createFromParcel(Parcel source) {
            return new DMessageList(source);
        }
    };

    @Override
    public List<? extends IResponse> getList() {
        return this.list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Follows the base fields; readFromParcel must read them in the same order.
        dest.writeList(this.list);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        // Elements are resolved with DMessageItem's class loader so each entry comes back as that
        // type.
        this.list = source.readArrayList(DMessageItem.class.getClassLoader());
    }

}
