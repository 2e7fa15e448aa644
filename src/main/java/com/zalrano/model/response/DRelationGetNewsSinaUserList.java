/*
 * Holds a list of DUser objects. Callers can set the list directly with setList, getList returns
 * it, and it travels through a Parcel after the base-class data.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.List;

public class DRelationGetNewsSinaUserList extends BListResponse {

    public static Parcelable.Creator<DRelationGetNewsSinaUserList> CREATOR = new Parcelable.Creator<DRelationGetNewsSinaUserList>() {
        public DRelationGetNewsSinaUserList[] newArray(int size) {
            return new DRelationGetNewsSinaUserList[size];
        }

        public DRelationGetNewsSinaUserList createFromParcel(Parcel source) {
            return new DRelationGetNewsSinaUserList(source);
        }
    };

    private List<DUser> list;
    
   /**
    * Stores the given list itself, not a copy, so later changes by the caller show through
    * getList.
    */
   public void setList(List<DUser> list) {
       this.list = list;
   }

    public DRelationGetNewsSinaUserList() {
    }

    public DRelationGetNewsSinaUserList(Parcel in) {
        super(in);
    }

    @Override
    public List<? extends IResponse> getList() {
        return list;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The list is written after the base data so that readFromParcel can read it back in the
        // same order.
        dest.writeList(list);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // The DUser class loader lets the Parcel rebuild the users; the list it reads replaces any
        // list set earlier.
        list = in.readArrayList(DUser.class.getClassLoader());
    }

}
