/*
 * Link-style tag with id, title and link text, exposed through IDTag. Its description is always
 * empty.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;

public class DTagLink extends BResponse implements IDTag {

	public String id;
	public String title;
	public String link_tag;
	
	/**
	 * Has no default, so it stays null until setType is called.
	 */
	private String mType;

	public DTagLink(Parcel source) {
		super(source);
	}

	public DTagLink() {
		super();
	}

	public static Parcelable.Creator<DTagLink> CREATOR = new Parcelable.Creator<DTagLink>() {

		@Override
		public DTagLink[] newArray(int size) {
			return new DTagLink[size];
		}

		@Override
		public DTagLink createFromParcel(Parcel source) {
			return new DTagLink(source);
		}
	};
	
	/**
	 * Only the id is checked, so a link with a title but no id counts as invalid.
	 */
	@Override
	public boolean isInValid() {
		return TextUtils.isEmpty(this.id);
	}
	
	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.title;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getType() {
		return this.mType;
	}

	@Override
	public void setType(String type) {
		this.mType = type;
	}

}
