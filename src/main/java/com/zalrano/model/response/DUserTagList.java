/*
 * Keeps a list of DUserTagListItem entries as a BListResponse and carries it through a Parcel. On
 * write the list is appended after the base class's data, and on read it is taken back in the same
 * order. The Parcel constructor and CREATOR let Android rebuild an instance, and the list comes
 * back as the ArrayList that readArrayList returns.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.ArrayList;
import java.util.List;

public class DUserTagList extends BListResponse {

    
    public static Parcelable.Creator<DUserTagList> CREATOR = new Parcelable.Creator<DUserTagList>() {
        @Override
        public DUserTagList[] newArray(int size) {
            return new DUserTagList[size];
        }
        @Override
        public DUserTagList createFromParcel(Parcel source) {
            return new DUserTagList(source);
        }
    };
    
    public DUserTagList() {
    }
    public DUserTagList(final Parcel in) {
        super(in);
    }

    private ArrayList<DUserTagListItem> list;
    @Override
    public List<? extends IResponse> getList() {
        return list;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(list);
    }
    @Override
    public void readFromParcel(final Parcel in) {
        super.readFromParcel(in);
        // The DUserTagListItem class loader is needed so readArrayList can rebuild each item; this
        // read must follow super.readFromParcel or the parcel data would be read out of order.
        list = in.readArrayList(DUserTagListItem.class.getClassLoader());
    }
}
