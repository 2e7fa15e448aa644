/*
 * Reply of the picture detail request. RUPicture.setUploadedPicture keeps only its Place item as
 * the uploaded picture, while the event and user fields travel with it. Reading from a Parcel is
 * left to BResponse.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DUser;

public class DUPictureZalrano extends BResponse{
	
	public DPicItem Place;
	public String event_id;
	public String event_type;
	public DUser User;
	
	public DUPictureZalrano(Parcel in) {
		super(in);
	}
	public DUPictureZalrano(){
		
	}
	public static final Parcelable.Creator<DUPictureZalrano> CREATOR = new Parcelable.Creator<DUPictureZalrano>() {
		@Override
		public DUPictureZalrano createFromParcel(Parcel in) {
			return new DUPictureZalrano(in);
		}

		@Override
		public DUPictureZalrano[] newArray(int size) {
			return new DUPictureZalrano[size];
		}
	};
}
