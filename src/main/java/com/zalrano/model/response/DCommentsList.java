/*
 * List response of DComment items plus the Weibo comment fields. getWeiboCommentCount and
 * hasNewWBComment interpret the raw strings for callers, and getList returns the parsed comments.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DCommentsList extends BListResponse
{
    public String weibo_hasnew;
    public String weibo_last_time;
    public int getWeiboCommentCount()
    {
        // The count is derived from the string weibo_total through Utils.convertStringToInt, so
        // the handling of null or non-numeric text follows that helper.
        return Utils.convertStringToInt(this.weibo_total);
    }
    
    public boolean hasNewWBComment()
    {
        // Only the exact string "1" means new comments; null, "0" or "true" all give false, since
        // "1".equals(null) is false.
        return "1".equals(this.weibo_hasnew);
    }
    public String weibo_total;
    /**
     * Filled by the response parser; getList returns this reference directly, so callers see and
     * may change the same list.
     */
    private ArrayList<DComment> list;

    @Override
    public List<DComment> getList()
    {
        return this.list;
    }

    public DCommentsList()
    {
        super();
    }

    public DCommentsList(Parcel source)
    {
        super(source);
    }

    public static transient Parcelable.Creator<DCommentsList> CREATOR = new Parcelable.Creator<DCommentsList>()
    {

        public DCommentsList[] newArray(int size)
        {
            return new DCommentsList[size];
        }

        public DCommentsList createFromParcel(Parcel source)
        {
            return new DCommentsList(source);
        }
    };
}
