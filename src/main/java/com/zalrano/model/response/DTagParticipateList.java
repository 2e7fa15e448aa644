/*
 * List response holding tag participation records, returned through getList and rebuilt from a
 * Parcel by the CREATOR.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;

public class DTagParticipateList extends BListResponse {

    private ArrayList<DTagParticipate> list;
    
    public DTagParticipateList(Parcel source) {
        super(source);
    }

    public DTagParticipateList() {
        super();
    }


    /**
     * Returns the backing list directly, which is null when nothing was filled, so callers must
     * check before iterating.
     */
    @Override
    public ArrayList<DTagParticipate> getList() {
        return list;
    }

    public static Parcelable.Creator<DTagParticipateList> CREATOR = new Parcelable.Creator<DTagParticipateList>() {

        @Override
        public DTagParticipateList[] newArray(int size) {
            return new DTagParticipateList[size];
        }

        @Override
        public DTagParticipateList createFromParcel(Parcel source) {
            return new DTagParticipateList(source);
        }
    };
}
