/*
 * List response holding DWall entries. getList exposes them to code that works on BListResponse.
 * writeToParcel stores the base state before the list, and readFromParcel restores them in that
 * same order.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IResponse;

import java.util.ArrayList;
import java.util.List;

public class DCameraWallList extends BListResponse
{
    /**
     * Stays null until a parser or readFromParcel fills it, so getList can return null.
     */
    private ArrayList<DWall> list;

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        // Must come after super.writeToParcel, because readFromParcel reads the base fields first;
        // swapping either side misaligns the parcel.
        dest.writeList(list);
    }

    public List<? extends IResponse> getList()
    {
        return list;
    }

    @Override
    public void readFromParcel(Parcel source)
    {
        super.readFromParcel(source);
        // Elements are resolved with DCameraWallList's class loader, which must be able to load
        // DWall.
        list = source.readArrayList(DCameraWallList.class.getClassLoader());
    }

    public DCameraWallList(Parcel source)
    {
        super(source);
    }

    public DCameraWallList()
    {
        super();
    }

    public static Parcelable.Creator<DCameraWallList> CREATOR = new Parcelable.Creator<DCameraWallList>()
    {

        public DCameraWallList[] newArray(int size)
        {
            return new DCameraWallList[size];
        }

        public DCameraWallList createFromParcel(Parcel source)
        {
            return new DCameraWallList(source);
        }
    };
}
