/*
 * Success reply of the picture upload, read when the reply has a pic_id key. RUPicture copies
 * pic_id into the detail request.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import com.google.gson.annotations.SerializedName;

public class DUPictureSina extends BResponse{
	public static final String KEY_PIC_ID = "pic_id";
	
	public String original_pic;
	public String thumbnail_pic;
	public String bmiddle_pic;
	/**
	 * This is the key RUPictureSina.isResponseSuccess checks for, so the field is set on every
	 * reply treated as a success.
	 */
	@SerializedName(KEY_PIC_ID)
	public String pic_id;

	public DUPictureSina(Parcel in) {
		super(in);
	}
	public DUPictureSina(){
		
	}
	public static final Parcelable.Creator<DUPictureSina> CREATOR = new Parcelable.Creator<DUPictureSina>() {
		@Override
		public DUPictureSina createFromParcel(Parcel in) {
			return new DUPictureSina(in);
		}

		@Override
		public DUPictureSina[] newArray(int size) {
			return new DUPictureSina[size];
		}
	};
}
