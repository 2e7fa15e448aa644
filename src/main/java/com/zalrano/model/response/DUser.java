/*
 * User profile as received from the server, with counts, flags, picture lists and display helpers.
 * Ids may arrive under either id or user_id, so getUserId and isMe check both fields.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;

import com.zalrano.weibocamera.WBCameraApplication;

public class DUser extends BResponse {
	
    /**
     * Values for mUserType, where 1 is the default for every new instance.
     */
    public static final int USER_TYPE_DEFAULT = 1;
    public static final int USER_TYPE_NEED_INVITE = 2;
	
	/**
	 * Single-letter codes for a VIP level.
	 */
	public static final String VIP_NONE = "n";
	public static final String VIP_BLUE = "b";
	public static final String VIP_YELLOW = "y";
	
	/**
	 * Transient, so it is left out of serialisation and reset to the default in every new object.
	 */
	public transient int mUserType = USER_TYPE_DEFAULT;
	
	public transient static Parcelable.Creator<DUser> CREATOR = new Parcelable.Creator<DUser>() {

		@Override
		public DUser[] newArray(int size) {
			return new DUser[size];
		}

		@Override
		public DUser createFromParcel(Parcel source) {
			return new DUser(source);
		}
	};

	private String id;
	/**
	 * Read only as a fallback when id is empty.
	 */
	@Deprecated
	private String user_id;
	private String display_name;
	private String sina_display_name;

	public String sina_uid;
	public String sina_icon_url;

	// bg
	public String background_url;
	public String webp_background_url;

	// thumb
	public String thumbnail_url;
	public String webp_thumbnail_url;

	public String email_address;
	public String fan_count;
	public String place_count;
	public String followee_count;
	public String gender;
	public String age;
	public String province;
	public String city;
	public String is_online;
	public boolean is_follow_me;
	public String is_being_blocked;
	public String web_background_image;
	public String web_background_xy;
	public boolean is_vip;
	public String sina_vip;
	public String ipad_bgimage_num;
	public String can_apply_star;
	public String star_type;
	public String good_count;
	public String has_show_good_photo;
	public String recommend_reason;
	
	public boolean is_first_login;
	public boolean is_camera_logined;
	public boolean is_follow;
	public boolean is_block;
	public boolean is_organization;
	public boolean is_super_star;
	public String sina_about_me;
	
	public boolean bHasInvited;
	
	/**
	 * Transient flags left out of serialisation.
	 */
	public transient boolean bIsFirst;
	public transient boolean bLastItemTag;
	public transient boolean isSelected;
	
	/**
	 * Returns 0 when no picture list is present.
	 */
	public int getPlaceListSize(){
		return this.PlaceList == null? 0 : this.PlaceList.getListSize();
	}

	public DPicList PlaceList;

	/**
	 * Returns sina_display_name, not display_name, so this pair of methods never touches
	 * display_name.
	 */
	public String getDisplayName() {
		return this.sina_display_name;
	}

	/**
	 * Prefers id, then user_id, and returns null when both are empty. For example, id "" and
	 * user_id "42" gives "42".
	 */
	public String getUserId() {
		if (!TextUtils.isEmpty(id)) {
			return id;
		} else if (!TextUtils.isEmpty(user_id)) {
			return user_id;
		} else {
			return null;
		}
	}

	/**
	 * Writes only id, which getUserId then prefers over user_id.
	 */
	public void setUserId(String userId) {
		this.id = userId;
	}

	public DUser() {
	}

	public DUser(Parcel source) {
		super(source);
	}

	/**
	 * Matches when the application's user id equals either field, so both old and new data shapes
	 * are recognised.
	 */
	public boolean isMe() {
		// 以前的数据的key值为user_id,最新使用的是id字段
		return WBCameraApplication.getInstance().getUserId_2().equals(id) || WBCameraApplication.getInstance().getUserId_2().equals(user_id);
	}

	@Override
	public java.lang.String toString() {
		// Prints display_name, which can differ from what getDisplayName returns.
		return "[display_name:" + display_name + "][id:" + id + "]";
	}

	public void setDisplayName(String userName) {
		this.sina_display_name = userName;
	}
}
