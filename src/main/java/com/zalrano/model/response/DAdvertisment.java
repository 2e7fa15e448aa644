/*
 * Response type with no fields of its own. It inherits everything from BResponse and adds only the
 * Parcelable creator and the hook overrides BResponse requires.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DAdvertisment extends BResponse
{
    public DAdvertisment(Parcel source)
    {
        super(source);
    }
    
    /**
     * Android finds this static CREATOR by reflection; both methods route to the Parcel
     * constructor, which passes the parcel to BResponse.
     */
    public static Parcelable.Creator<DAdvertisment> CREATOR = new Parcelable.Creator<DAdvertisment>()
    {
        
        public DAdvertisment[] newArray(int size)
        {
            return new DAdvertisment[size];
        }
        
        @Override
        public DAdvertisment createFromParcel(Parcel source)
        {
            return new DAdvertisment(source);
        }
    };

    @Override
    public void onDestory()
    {
        
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        
    }

    @Override
    public void readFromParcel(Parcel source)
    {
        
    }
}
