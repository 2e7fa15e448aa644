/*
 * Holds one picture item from a server response with its author, counts, media links, share text
 * and tag points. Parcel rebuilding goes through CREATOR and the Parcel constructor into the base
 * class. The thumbnail getters prefer the webp links and fall back to the plain ones.
 * updateMyPraise keeps is_good, good_users and the string good_count in step, so a detail view can
 * show the current user's like without a reload. Tag points are held twice: as the parsed
 * Tag_points object and as a JSONObject that is rebuilt from it on the first getTagPoints call and
 * then cached in mTagPoints.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;
import base.utils.Utils;

import com.google.gson.annotations.SerializedName;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端统一使用图集数据对象
 */
public class DPicItem extends BResponse {

    /**
     * Static creator that Android uses to rebuild items from a Parcel; both methods delegate to
     * the Parcel constructor or a plain array.
     */
    public static transient Parcelable.Creator<DPicItem> CREATOR = new Parcelable.Creator<DPicItem>() {
        public DPicItem[] newArray(int size) {
            return new DPicItem[size];
        }

        public DPicItem createFromParcel(Parcel source) {
            return new DPicItem(source);
        }
    };

    /**
     * 评论
     */
    public DCommentsList Comments;
    public boolean is_good;
    public ArrayList<DUser> good_users;
    public String forward_count;
    public String id;
    /**
     * <code>url</code>	大图<br>
     * <code>thumbnail_url</code>	缩略图<br>
     * <code>s_thumbnail_url</code>	超缩略图
     */
    public String url;

    /**
     * 获取缩略图
     * @return
     */
    public String getThumbnailUrl() {
        // A null or empty webp link counts as absent, so thumbnail_url is returned instead, and it
        // may itself be null.
        if (!TextUtils.isEmpty(webp_thumbnail_url)) {
            return webp_thumbnail_url;
        }
        return thumbnail_url;
    }
    
    /**
     * 获取超缩略图
     * @return
     */
    public String getSThumbnailUrl() {
        // Same fallback as getThumbnailUrl: the webp link wins when it is non-empty, otherwise
        // s_thumbnail_url is returned, even if null.
        if (!TextUtils.isEmpty(webp_s_thumbnail_url)) {
            return webp_s_thumbnail_url;
        }
        return s_thumbnail_url;
    }
    

    /**
     * These link fields are private, so callers reach the two thumbnail sizes only through the
     * getters above.
     */
    private String webp_s_thumbnail_url;
    private String webp_thumbnail_url;
    private String webp_url;
    private String s_thumbnail_url;
    private String thumbnail_url;

    
    /**
     * Gson fills this field from the JSON key User; isMine reads it.
     */
    @SerializedName("User")
    public DUser mUser;
    public String create_time;
    public int qq_comments_count;
    public int sina_comments_count;
    public String bar;
    public String tag;
    public boolean is_favorite;
    public String video;
    public String effect_type;
    public String effect_type_name;
    public String audio;
    public String elite_time;
    public String location_desc;
    /**
     * The like count is kept as a string, and updateMyPraise shifts it by one in either direction
     * through Utils.addString.
     */
    public String good_count;
    public String longitude;
    public String latitude;
    public String comment_count;
    
    public String title;
    public String short_link;
    
    /**标记类型***/
    public String event_type;

    private String audio_length;
    
    private String video_length;

    public String platform;

    public String play_count;
    
    public String video_webm;
    
    public String follow_good_count;
    
    public String hot_recommend_reason;
    
    
    public ArrayList<String> tag_new;
    /**终端平台***/
    public String platform_new;
    
    
    /**
     * 是否正在播放
     */
    public boolean is_play;
    
    /**
     * 是否被举报
     */
    public boolean is_reported;
    
    /**
     * 分享信息
     */
    public Share share;

    public static class Share extends BResponse {
    	public String link;
    	public String add_content;
    	public String add_title;
    	public String forward_content;
    	public String forward_title;

        public Share(Parcel in) {
            super(in);
        }

        public static transient Creator<Share> CREATOR = new Creator<Share>() {
            public Share[] newArray(int size) {
                return new Share[size];
            }

            public Share createFromParcel(Parcel source) {
                return new Share(source);
            }
        };
    }

    /**
     * The parsed tag points; hasTagPoints reports none when this is null or isInValid returns
     * true.
     */
    private DTagPointList Tag_points;
    /**
     * Cache of Tag_points rebuilt as a JSONObject. It stays null until getTagPoints succeeds, so a
     * failed rebuild is tried again on the next call.
     */
    private JSONObject mTagPoints;
    
    
    public boolean hasTagPoints() {
        return Tag_points != null && !Tag_points.isInValid();
    }
    
    /**
     * 获得图集类型
     * 
     * @return
     */
    public int getEventType() {
        // The result defaults to 0 when event_type is null, empty or not a decimal integer. For
        // example, "3" gives 3, while "abc" prints the NumberFormatException and gives 0.
        int i = 0;
        try {
            if (!TextUtils.isEmpty(event_type)) {
                i = Integer.valueOf(event_type);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * 主要用于单图详情页，本人对其点赞和取消点赞<br>
     * 
     * 注意：不主动刷新列表
     * 
     * @param isAddOperation 是否新增操作
     */
    public void updateMyPraise(boolean isAddOperation) {
        // Adding always inserts the current user from the application at index 0 and raises
        // good_count by one, without looking for an existing entry.
        if (isAddOperation) {
            is_good = true;
            if (good_users == null) {
                good_users = new ArrayList<DUser>();
            }
            good_users.add(0, WBCameraApplication.getInstance().getUser_2());
            good_count = Utils.addString(good_count, 1);
        } else {
            is_good = false;
            // Removing drops only the first user whose isMe is true, and lowers good_count only
            // when such a user is found. The loop breaks right after the remove, so the cached
            // size j is never used on the shortened list.
            if (good_users != null) {
                for (int i = 0, j = good_users.size(); i < j; i++) {
                    DUser d = good_users.get(i);
                    if (d.isMe()) {
                        good_users.remove(i);
                        good_count = Utils.addString(good_count, -1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 获取标签详情
     * 
     * @return
     */
    public JSONObject getTagPoints() {
        // The JSON is rebuilt only once; later calls return the cached object. When Tag_points is
        // null, the result is whatever mTagPoints already holds, which may be a value set by
        // setTagPoints.
        if (null != Tag_points && null == mTagPoints) {
            try {
                mTagPoints = Tag_points.reconvertJSONObject();// 重新拼接JSONObject;避免每次都重新拼接
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mTagPoints;
    }

    /**
     * 强制给{@link Tag_points}和{@link mTagPoints}赋值，不进行是否为空判断
     * 
     * @param data
     */
    public void setTagPoints(DPicItem data) {
        // data must be non-null. Its null fields are copied as well, which clears this item's own
        // values.
        Tag_points = data.Tag_points;
        mTagPoints = data.mTagPoints;
    }
    
    /**
     * 是否为自己的图集
     * 
     * @return
     */
    public final boolean isMine() {
        return mUser.isMe();
    }

    public DPicItem() {
    }

    public DPicItem(Parcel in) {
        super(in);
    }

}
