/*
 * Holds the picture's detail fields, its camera metadata and the pic_id returned by the picture
 * upload. It names its command and response type for the base request and posts no multipart
 * items. RUPicture rewrites tag_points before sending so that audio tags point at uploaded URLs.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BParcelableDS;
import base.model.BUploadRequest;
import base.model.IResponse;

import com.google.gson.annotations.SerializedName;
import com.zalrano.weibocamera.WBCameraApplication;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Sends the picture's details to Zalrano after the Sina upload. The pic_id from that upload is
 * required before this request counts as valid.
 */
public class RUPictureZalrano extends BUploadRequest {
	public String desc;
	public String file;
	public String fromgypsii;
	public String folder;
	public String loc_desc;
	public String mode;
	/**
	 * long is a Java keyword, so the field is named longitude and mapped back to the long key.
	 */
	@SerializedName("long")
	public String longitude;
	public String lat;
    public String poiid;
    public String increase;
    public String is_frame;
    public String is_rotate;
    public String is_tone;
    public String effect;
    public String stickers;
    /**
     * Taken once from the app when the request is created.
     */
    public String uid = WBCameraApplication.getInstance().getUserId_2();
    public String beauty_value;
    /**
     * A JSON array of tag items. RUPicture.setAudioInfoFromZalrano runs it through
     * DUPictureAudio.updateURL to replace local audio paths.
     */
    public String tag_points;
    public String use_beauty;
    public String pic_id;
    public String sync;
    public String is_blur;
    public String is_album;
    
	public static final Parcelable.Creator<RUPictureZalrano> CREATOR = new Parcelable.Creator<RUPictureZalrano>() {
		
		@Override
		public RUPictureZalrano createFromParcel(Parcel in) {
			return new RUPictureZalrano(in);
		}
		
		@Override
		public RUPictureZalrano[] newArray(int size) {
			return new RUPictureZalrano[size];
		}
	};
	
	/**
	 * Camera metadata values, all held as strings, that can be both parcelled and Java-serialized.
	 */
	public static class ExitInfo extends BParcelableDS implements Serializable {
		
		private static final long serialVersionUID = -6127390378128320871L;
		
		public ExitInfo(){}
		
		public String model;
		public String latitude;
		public String shutter_speed_value;
		public String make;
		public String white_balance;
		public String aperture_value;
		public String focal_length;
		public String longitude;
		public String datetime;
		public String exposure_mode;
		public String color_space;
		public String iso_speed_ratings;
		public ExitInfo(Parcel in) {
			super(in);
		}
		public static final Parcelable.Creator<ExitInfo> CREATOR = new Parcelable.Creator<ExitInfo>() {
			
			@Override
			public ExitInfo createFromParcel(Parcel in) {
				return new ExitInfo(in);
			}
			
			@Override
			public ExitInfo[] newArray(int size) {
				return new ExitInfo[size];
			}
		};
	}
	
	public ExitInfo exif_info;
	
	public RUPictureZalrano(){
		// Only this constructor creates exif_info; the Parcel constructor does not create it here.
		exif_info = new ExitInfo();
	}
	public RUPictureZalrano(Parcel in) {
		super(in);
	}
	
	@Override
	public String getCommand() {
		return "camera_place_addpicdetail";
	}
	
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUPictureZalrano.class;
	}
	
	@Override
	public LinkedHashMap<String, Object> getPostItems() {
		return null;
	}
	
	@Override
	public boolean isInValid() {
		return TextUtils.isEmpty(pic_id);
	}
	
	@Override
	public String getId() {
		// Every instance gets the same id, because it includes neither pic_id nor any other field.
		return getClass().getSimpleName();
	}
}
