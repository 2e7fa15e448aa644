/*
 * Holds a comment_id and an old_comment_id. DMessageItem carries it as ext_content. Parcel support
 * goes through the BResponse constructor.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DExtContent extends BResponse
{
    public String comment_id;
    public String old_comment_id;

    public DExtContent(Parcel source)
    {
        super(source);
    }

    /**
     * Android finds this static creator by reflection; both methods build instances from the
     * parcel.
     */
    public static Parcelable.Creator<DExtContent> CREATOR = new Parcelable.Creator<DExtContent>()
    {

        public DExtContent[] newArray(int size)
        {
            return new DExtContent[size];
        }

        @Override
        public DExtContent createFromParcel(Parcel source)
        {
            return new DExtContent(source);
        }
    };
}
