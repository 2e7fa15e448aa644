/*
 * Holds the user's settings switches as integer flags, one field per switch, which Gson fills by
 * field name. The parcel hooks do not copy these fields.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DGetSwitches extends BResponse
{
    /**
     * Each switch defaults to 0 when its key is absent from the response.
     */
    public int weibo_friend_push;
    public int wifi_3g_showplace;
    public int comment_push;
    public int at_push;
    public int fans_push;
    public int save_original_photo;
    public int good_push;
    public int new_feed_push;
    public int syn_send_weibo;
    public int feed_all_comment;
    public int feed_syn_weibo_comment;
    public int auto_syn_weibo_follow;
    public int auto_syn_weibo_fans;
    public int del_syn_weibo_follow;
    public int message_notice;
    public int new_friends_notice;
    public int has_show_good_photo;
    
    public DGetSwitches(Parcel source)
    {
        super(source);
    }

    /**
     * Android finds this static creator by reflection; it builds instances from the parcel.
     */
    public static Parcelable.Creator<DGetSwitches> CREATOR = new Parcelable.Creator<DGetSwitches>() {

        public DGetSwitches[] newArray(int size) {
            return new DGetSwitches[size];
        }
        
        @Override
        public DGetSwitches createFromParcel(Parcel source) {
            return new DGetSwitches(source);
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
