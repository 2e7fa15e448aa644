/*
 * User entry that only carries a tip text alongside the normal user fields.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DTipsUser extends DUser {

	public String mTips;
	
	/**
	 * No user fields are set, so getUserId returns null.
	 */
	public static DTipsUser build(String tips) {
		DTipsUser item = new DTipsUser();
		item.mTips = tips;
		return item;
	}

	public DTipsUser(Parcel source) {
		super(source);
	}

	public DTipsUser() {
		super();
	}

	public static Parcelable.Creator<DTipsUser> CREATOR = new Parcelable.Creator<DTipsUser>() {

		@Override
		public DTipsUser[] newArray(int size) {
			return new DTipsUser[size];
		}

		@Override
		public DTipsUser createFromParcel(Parcel source) {
			return new DTipsUser(source);
		}
	};

}
