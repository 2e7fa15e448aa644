/*
 * Wraps a list of DUser records. getList and setList share the same reference, so changes made by
 * callers show up in this object.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import java.util.List;

public class DFansFollowItem extends BResponse
{
    /**
     * Null until a parser or setList provides it; setList stores the caller's list itself rather
     * than a copy.
     */
    private List<DUser> list;
    
    public DFansFollowItem(Parcel source)
    {
        super(source);
    }
    
    /**
     * Android finds this static creator by reflection; it builds instances from the parcel.
     */
    public static Parcelable.Creator<DFansFollowItem> CREATOR = new Parcelable.Creator<DFansFollowItem>()
    {
        
        public DFansFollowItem[] newArray(int size)
        {
            return new DFansFollowItem[size];
        }
        
        @Override
        public DFansFollowItem createFromParcel(Parcel source)
        {
            return new DFansFollowItem(source);
        }
    };

    public List<DUser> getList()
    {
        return list;
    }

    public void setList(List<DUser> list)
    {
        this.list = list;
    }

    @Override
    public void onDestory()
    {
        
    }
}
