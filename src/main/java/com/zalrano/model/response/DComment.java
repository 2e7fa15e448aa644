/*
 * Comment record carrying text, audio, author and flags as raw strings. isCanDelete turns the
 * delete flag into a boolean.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;

public class DComment extends BResponse
{
    public String audio;
    public String audio_length;
    public String content;
    public String create_time;
    public DUser User;
    public String play_count;
    public String id;
    public String is_can_delete;
    public String is_verified;

    public boolean isCanDelete()
    {
        // Null or empty gives false; otherwise Boolean.parseBoolean is true only for "true" in any
        // letter case, so "1" or "yes" also give false.
        return !TextUtils.isEmpty(this.is_can_delete) ? Boolean
            .parseBoolean(this.is_can_delete) : false;
    }

    public DComment(Parcel source)
    {
        super(source);
    }

    public DComment()
    {
        super();
    }

    /**
     * Android finds this static creator by reflection; both methods route to the Parcel
     * constructor.
     */
    public static transient Parcelable.Creator<DComment> CREATOR = new Parcelable.Creator<DComment>()
    {

        public DComment[] newArray(int size)
        {
            return new DComment[size];
        }

        public DComment createFromParcel(Parcel source)
        {
            return new DComment(source);
        }
    };
}
