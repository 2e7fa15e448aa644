/*
 * Tag entry built from a plain string, such as a past search, which other code treats through
 * IDTag. Its identity is the id string, so equals and hashCode let collections drop repeated tags.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;

public class DTagHistory extends BResponse implements IDTag {

	public transient boolean bIsFirst;

	public String id;
	public String title;
	/**
	 * Starts as "3" from the instance initializer below, until setType replaces it.
	 */
	private String mType;

	/**
	 * Uses the tag text as both title and id, so two entries built from the same text are equal.
	 */
	public static DTagHistory build(String tag) {
		DTagHistory d = new DTagHistory();
		d.title = tag;
		d.id = tag;
		return d;
	}

	{
		// default type
		mType = "3";
	}

	public DTagHistory(Parcel source) {
		super(source);
	}

	public DTagHistory() {
		super();
	}

	public static Parcelable.Creator<DTagHistory> CREATOR = new Parcelable.Creator<DTagHistory>() {

		@Override
		public DTagHistory[] newArray(int size) {
			return new DTagHistory[size];
		}

		@Override
		public DTagHistory createFromParcel(Parcel source) {
			return new DTagHistory(source);
		}
	};

	@Override
	public boolean isInValid() {
		return TextUtils.isEmpty(this.title);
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

	@Override
	public boolean equals(Object obj) {
		// Any other type is compared through the superclass's equals.
		if (!(obj instanceof DTagHistory)) {
			return super.equals(obj);
		}
		// An entry with an empty id is never equal to anything, not even an equal-looking copy.
		if (TextUtils.isEmpty(this.id)) {
			return false;
		}
		return this.id.equals(((DTagHistory) obj).id);
	}

	@Override
	public int hashCode() {
		// Falls back to identity hashing when the id is empty, which matches equals treating such
		// entries as unequal.
		if (TextUtils.isEmpty(this.id)) {
			return super.hashCode();
		}
		return this.id.hashCode();
	}
}
