package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import com.google.gson.annotations.SerializedName;

/**
 * A user's participation in a system tag at a place. Gson reads the fields through SerializedName,
 * so the keys, including the capitalised "User" and "Place", must match the payload even if fields
 * are renamed.
 */
public class DTagParticipate extends BResponse {
    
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
    @SerializedName("place_id")
    private String placeId;
    @SerializedName("Place")
    private DPicItem place;
    @SerializedName("update_time")
    private String updateTime;
    
    /**
     * Has no annotation, so it is matched by its field name. Renaming it changes the JSON key it
     * reads.
     */
    public boolean has_followed;

    public DTagParticipate(Parcel source) {
        super(source);
    }

    public DTagParticipate() {
        super();
    }

    public static Parcelable.Creator<DTagParticipate> CREATOR = new Parcelable.Creator<DTagParticipate>() {

        @Override
        public DTagParticipate[] newArray(int size) {
            return new DTagParticipate[size];
        }

        @Override
        public DTagParticipate createFromParcel(Parcel source) {
            return new DTagParticipate(source);
        }
    };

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

    /**
     * @return the placeId
     */
    public String getPlaceId() {
        return placeId;
    }

    /**
     * @param placeId the placeId to set
     */
    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    /**
     * @return the place
     */
    public DPicItem getPlace() {
        return place;
    }

    /**
     * @param place the place to set
     */
    public void setPlace(DPicItem place) {
        this.place = place;
    }

    /**
     * @return the updateTime
     */
    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * @param updateTime the updateTime to set
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

}
