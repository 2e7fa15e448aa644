/*
 * Feed card for a recommended system tag. It extends DPicItem so it can sit in the same picture
 * list as feed items, as DFeedList does at index 0.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DFeedRecommendTag extends DPicItem
{
    public String is_card;
    public String icon_url;
    public DTagSystem system_tag;
    public String reason;
    
    public DFeedRecommendTag(Parcel source)
    {
        super(source);
    }
    
    /**
     * No-arg constructor for direct creation, for example by the JSON converter.
     */
    public DFeedRecommendTag()
    {
        
    }
    
    /**
     * Android finds this static creator by reflection.
     */
    public static Parcelable.Creator<DFeedRecommendTag> CREATOR = new Parcelable.Creator<DFeedRecommendTag>()
    {
        
        public DFeedRecommendTag[] newArray(int size)
        {
            return new DFeedRecommendTag[size];
        }
        
        @Override
        public DFeedRecommendTag createFromParcel(Parcel source)
        {
            return new DFeedRecommendTag(source);
        }
    };
}
