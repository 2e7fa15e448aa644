/*
 * Search result that only carries a tip text, with neither tag set.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class DTipsItemTag extends DTagSearch {

	public String mTips;
	
	/**
	 * Neither system_tag nor link_tag is set, so every inherited IDTag getter returns null.
	 */
	public static DTipsItemTag build(String tips) {
		DTipsItemTag item = new DTipsItemTag();
		item.mTips = tips;
		return item;
	}

	public DTipsItemTag(Parcel source) {
		super(source);
	}

	public DTipsItemTag() {
		super();
	}

	public static Parcelable.Creator<DTipsItemTag> CREATOR = new Parcelable.Creator<DTipsItemTag>() {

		@Override
		public DTipsItemTag[] newArray(int size) {
			return new DTipsItemTag[size];
		}

		@Override
		public DTipsItemTag createFromParcel(Parcel source) {
			return new DTipsItemTag(source);
		}
	};
}
