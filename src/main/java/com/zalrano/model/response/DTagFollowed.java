package com.zalrano.model.response;

import android.os.Parcel;

import base.model.BResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A user's follow of a system tag. Gson maps the fields to the JSON keys in SerializedName, so a
 * field can be renamed freely but the annotation values must match the payload. Note the
 * capitalised key "User".
 */
public class DTagFollowed extends BResponse {
	
    @SerializedName("id")
    private String id;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("User")
    private DUser user;
    @SerializedName("system_tag_id")
    private String systemTagId;
    @SerializedName("system_tag")
    private DTagSystem systemTag;
    @SerializedName("create_time")
    private String createTime;
    
    public DTagFollowed(Parcel source) {
        super(source);
    }

    public DTagFollowed() {
        super();
    }

    /**
     * Only delegates to the base class and adds no fields of its own to the parcel.
     */
    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Owns no resources, so there is nothing to release.
     */
    @Override
    public void onDestory() {
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return the userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     * @param userId the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @return the user
     */
    public DUser getUser() {
        return user;
    }

    /**
     * @param user the user to set
     */
    public void setUser(DUser user) {
        this.user = user;
    }

    /**
     * @return the systemTagId
     */
    public String getSystemTagId() {
        return systemTagId;
    }

    /**
     * @param systemTagId the systemTagId to set
     */
    public void setSystemTagId(String systemTagId) {
        this.systemTagId = systemTagId;
    }

    /**
     * @return the systemTag
     */
    public DTagSystem getSystemTag() {
        return systemTag;
    }

    /**
     * @param systemTag the systemTag to set
     */
    public void setSystemTag(DTagSystem systemTag) {
        this.systemTag = systemTag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
