/*
 * One recommended user with a reason string. It extends DPicItem so it shares the item type used
 * across picture lists.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DFeedRecommendUser extends DPicItem
{
    public String reason;
    
    /**
     * No-arg constructor for direct creation, for example by the JSON converter.
     */
    public DFeedRecommendUser()
    {
    }
    
    public DFeedRecommendUser(Parcel source)
    {
        super(source);
    }
    
    /**
     * Android finds this static creator by reflection.
     */
    public static Parcelable.Creator<DFeedRecommendUser> CREATOR = new Parcelable.Creator<DFeedRecommendUser>()
    {
        
        public DFeedRecommendUser[] newArray(int size)
        {
            return new DFeedRecommendUser[size];
        }
        
        @Override
        public DFeedRecommendUser createFromParcel(Parcel source)
        {
            return new DFeedRecommendUser(source);
        }
    };
}
