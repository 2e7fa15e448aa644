package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user summary. Its counts, place, age and block flags are DUser's own fields, which the JSON
 * converter fills.
 */
public class DUserSumary extends DUser {

    public DUserSumary() {
        super();
    }

    /**
     * Only the superclass reads from the parcel; this constructor itself reads none of the fields
     * declared in this class.
     */
    public DUserSumary(Parcel source) {
        super(source);
    }

    /**
     * Android looks this field up by the name CREATOR, so parcels unpack as this subclass.
     */
    public static transient Parcelable.Creator<DUserSumary> CREATOR = new Parcelable.Creator<DUserSumary>() {

        public DUserSumary createFromParcel(Parcel source) {
            return new DUserSumary(source);
        }

        public DUserSumary[] newArray(int size) {
            return new DUserSumary[size];
        }

    };

}
