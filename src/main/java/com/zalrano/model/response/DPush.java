/*
 * Holds the result of a polling request: unread and badge counts, version strings for filters,
 * stickers, activities and ads, and a list of DPushItem messages. The equals… methods compare this
 * result with an earlier one, or with the activity version stored in IPushDB, and treat an empty
 * old version as a match. onConverted attaches each raw JSON object from the push array to the
 * parsed item at the same index. equals compares toString outputs.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;
import base.model.IRequest;
import base.utils.JsonUtils;

import com.zalrano.activity.com.ZalranoURIFactory;
import com.zalrano.push.IPushDB;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPush extends BResponse {

    public static Parcelable.Creator<DPush> CREATOR = new Parcelable.Creator<DPush>() {
        public DPush[] newArray(int size) {
            return new DPush[size];
        }

        public DPush createFromParcel(Parcel source) {
            return new DPush(source);
        }
    };
    
    /**
     * Shared instance made by the no-arg constructor, so its ints are 0, its flags are false and
     * its references are null.
     */
    public static final DPush EMPTY = new DPush();
    
    public int unread_message;
    public int feed_badge;
    public String filter_version;

    /**
     * 活动版本号
     */
    public String activity_version;
    /**
     * 表情版本号
     */
    public String sticker_version;
    /**
     * 是否有新的日常活动
     */
    public boolean is_new_event;
    public int sina_friends_count;
    public ArrayList<DPushItem> push;
    
    
    public String open_adv_version;
    
    
    /**
     * Returns true unless db is non-null and its stored version is non-empty and equal to
     * activity_version. For example, stored "5" and received "5" gives false, while an empty
     * stored value gives true.
     */
    public boolean hasNewActivity(IPushDB db) {
        boolean Result = true;
        if (null != db) {
            String ActivityVersion = db.getLocalActivityVersion();
            String version = this.activity_version;
            if (!TextUtils.isEmpty(ActivityVersion) && ActivityVersion.equals(version)) {
                Result = false;
            }
        }
        return Result;
    }
    
    /**
     * 对比旧数据信息
     * 
     * @param oldData
     * @return
     */
    public boolean equalsMessage(DPush oldData, IPushDB pushDb) {
        boolean result = false;
        if (null != oldData) {
            // Returns true only when is_new_event, feed_badge, sina_friends_count and
            // unread_message all match, and activity_version is empty or equals the stored
            // one. A null oldData gives false. pushDb must be non-null whenever activity_version
            // is non-empty.
            result = oldData.is_new_event == this.is_new_event &&
                    oldData.feed_badge == this.feed_badge &&
                    oldData.sina_friends_count == this.sina_friends_count &&
                    oldData.unread_message == this.unread_message &&
                    (TextUtils.isEmpty(this.activity_version) ||
                            this.activity_version.equals(pushDb.getLocalActivityVersion()));
        }
        return result;
    }
    
    /**滤镜版本号相同**/
    public boolean equalsFilterVersion(DPush oldData) {
        String newVersion = this.filter_version;
        String oldVersion = (null == oldData ? null : oldData.filter_version);
        // A null old object or an empty old version counts as equal. Otherwise the comparison is
        // exact, so a null new version against a non-empty old one gives false.
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        return oldVersion.equals(newVersion);
    }
    
    /**表情版本号相同**/
    public boolean equalsStickVersion(DPush OldData) {
        String newVersion = this.sticker_version;
        String oldVersion = (null == OldData ? null : OldData.sticker_version);
        // Follows the same rule as equalsFilterVersion, applied to sticker_version.
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        return oldVersion.equals(newVersion);
    }
    
    /**活动相同**/
    public boolean equalsActivityVersion(DPush oldData) {
        String newVersion = this.activity_version;
        String oldVersion = (null == oldData ? null : oldData.activity_version);
        // Follows the same rule as equalsFilterVersion, applied to activity_version.
        if (TextUtils.isEmpty(oldVersion)) {
            return true;
        }
        return oldVersion.equals(newVersion);
    }

    public DPush() {
    }

    public DPush(Parcel in) {
        super(in);
    }

    @Override
    public void onConverted(IRequest rev, JSONObject json) {
        super.onConverted(rev, json);
        try {
            // This runs only when parsing produced items and the raw json is non-empty. The raw
            // array is walked by index to match push, so raw entry 2 goes to push.get(2).
            if (null != push && push.size() > 0 && !JsonUtils.isEmpty(json)) {
                JSONObject temp;
                // 请求直接数据转换
                JSONArray array = json.optJSONArray("push");
                if (!JsonUtils.isEmpty(array)) {
                    for (int i = 0, j = array.length(); i < j; i++) {
                        temp = array.optJSONObject(i);
                        // If the raw array is longer than push, get throws
                        // IndexOutOfBoundsException, which is caught below. Items set before that
                        // keep their mServerJson.
                        push.get(i).mServerJson = temp;
                    }
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public boolean equals(Object o) {
        boolean b = false;
        if (o instanceof DPush) {
            // Equality rests wholly on toString, so two pushes match exactly when their printed
            // forms match.
            b = o.toString().equals(toString());
        }
        return b;
    }

    /**
     * One push message: the target user id, message text, creation time, the raw server JSON and a
     * private jump value that is read through getJumpUri.
     */
    public static class DPushItem extends BResponse {
        public static Parcelable.Creator<DPushItem> CREATOR = new Parcelable.Creator<DPushItem>() {
            public DPushItem[] newArray(int size) {
                return new DPushItem[size];
            }

            public DPushItem createFromParcel(Parcel source) {
                return new DPushItem(source);
            }
        };

        /**
         * 详见{@link ZalranoURIFactory}
         */
        private String jump;
        public String user_id;
        public String message;
        public String create_time;
        /**
         * Set by DPush.onConverted from the raw push array. It stays null when that step does not
         * reach this item.
         */
        public JSONObject mServerJson;

        /**
         * The raw jump value is passed through ZalranoURIFactory, and only the converted form is
         * returned.
         */
        public String getJumpUri() {
            return ZalranoURIFactory.getZalranoUri(jump);
        }

        public DPushItem() {
        }

        public DPushItem(Parcel in) {
            super(in);
        }
    }// DPushItem

}
