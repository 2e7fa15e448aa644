/*
 * Models a wall item built from JSON. The private KEY constants give the JSON names that Gson's
 * @SerializedName maps onto camel-case fields, while place_list and system_tag are matched by
 * their own field names. Every scalar value, counts and flags included, is kept as a string. Most
 * accessors are plain; getParticipateCount and getPlaceCount store "0" in place of a missing
 * value, and getPlaceListSize counts 0 when place_list is null.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import com.google.gson.annotations.SerializedName;

public class DWall extends BResponse {

    /**
     * Interface fields are implicitly static final, so these strings are compile-time constants
     * that annotations can use, and every mapping shares one spelling.
     */
    private interface KEY {
        public String ID = "id";
        public String POS_ID = "pos_id";
        public String HAS_BANNER = "has_banner";
        public String SEARCH_TITLE = "search_title";
        public String SEARCH_EFFECT_ID = "search_effect_id";
        public String CREATE_TIME = "create_time";
        public String UPDATE_TIME = "update_time";
        public String COVER_ICON_URL = "cover_icon_url";
        public String BANNER_ICON_URL = "banner_icon_url";
        public String STATUS = "status";
        public String NTYPE = "ntype";
        public String PARTICIPATE_COUNT = "participate_count";
        public String PLACE_COUNT = "place_count";
        public String FOLLOW_COUNT = "follow_count";
    }
    
    
    public static Parcelable.Creator<DWall> CREATOR = new Parcelable.Creator<DWall>() {
        @Override
        public DWall[] newArray(int size) {
            return new DWall[size];
        }
        @Override
        public DWall createFromParcel(Parcel source) {
            return new DWall(source);
        }
    };
    
    public DWall() {
        super();
    }
    public DWall(Parcel in) {
        super(in);
    }
    
    @SerializedName(KEY.ID)
    private String id;
    @SerializedName(KEY.POS_ID)
    private String posId;
    @SerializedName(KEY.HAS_BANNER)
    private String hasBanner;
    @SerializedName(KEY.SEARCH_TITLE)
    private String searchTitle;
    @SerializedName(KEY.SEARCH_EFFECT_ID)
    private String searchEffectId;
    @SerializedName(KEY.CREATE_TIME)
    private String createTime;
    @SerializedName(KEY.UPDATE_TIME)
    private String updateTime;
    @SerializedName(KEY.COVER_ICON_URL)
    private String coverIconUrl;
    @SerializedName(KEY.BANNER_ICON_URL)
    private String bannerIconUrl;
    @SerializedName(KEY.STATUS)
    private String status;
    @SerializedName(KEY.NTYPE)
    private String ntype;
    @SerializedName(KEY.PARTICIPATE_COUNT)
    private String participateCount;
    @SerializedName(KEY.PLACE_COUNT)
    private String placeCount;
    @SerializedName(KEY.FOLLOW_COUNT)
    private String followCount;
    
    public DPicList place_list;
    public DTagSystem system_tag;
    
    
    
    /**
     * A null place_list gives 0; otherwise the count comes from DPicList.getListSize, so callers
     * need no null check.
     */
    public int getPlaceListSize() {
        return place_list == null ? 0 : place_list.getListSize();
    }
    
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getPosId() {
        return posId;
    }
    public void setPosId(String posId) {
        this.posId = posId;
    }
    public String getHasBanner() {
        return hasBanner;
    }
    public void setHasBanner(String hasBanner) {
        this.hasBanner = hasBanner;
    }
    public String getSearchTitle() {
        return searchTitle;
    }
    public void setSearchTitle(String searchTitle) {
        this.searchTitle = searchTitle;
    }
    public String getSearchEffectId() {
        return searchEffectId;
    }
    public void setSearchEffectId(String searchEffectId) {
        this.searchEffectId = searchEffectId;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getCoverIconUrl() {
        return coverIconUrl;
    }
    public void setCoverIconUrl(String coverIconUrl) {
        this.coverIconUrl = coverIconUrl;
    }
    public String getBannerIconUrl() {
        return bannerIconUrl;
    }
    public void setBannerIconUrl(String bannerIconUrl) {
        this.bannerIconUrl = bannerIconUrl;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getNtype() {
        return ntype;
    }
    public void setNtype(String ntype) {
        this.ntype = ntype;
    }
    /**
     * A null participateCount is replaced by "0" and stored, so this getter never returns null and
     * later reads see the stored "0"; the class declares no setter for this field.
     */
    public String getParticipateCount() {
        if(participateCount == null) {
            participateCount = "0";
        }
        return participateCount;
    }
    
    /**
     * Uses the same null-to-"0" default: after setPlaceCount(null), the next getPlaceCount call
     * returns "0" and keeps it in the field.
     */
    public String getPlaceCount() {
        if(placeCount == null) {
            placeCount = "0";
        }
        return placeCount;
    }
    public void setPlaceCount(String placeCount) {
        this.placeCount = placeCount;
    }
    /**
     * Unlike the participate and place counts, followCount has no default and can be returned as
     * null.
     */
    public String getFollowCount() {
        return followCount;
    }
    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }
}
