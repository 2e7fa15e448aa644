/*
 * Search result wrapping either a system tag or a link tag. Each IDTag method delegates to the
 * system tag when it has a non-empty id, otherwise to the link tag, otherwise it yields null.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DTagSearch extends BResponse implements IDTag {

	public transient boolean bIsFirst;

	public DTagSystem system_tag;
	public DTagLink link_tag;
	
	private String mType;

	public DTagSearch(Parcel source) {
		super(source);
	}

	public DTagSearch() {
		super();
	}

	public static Parcelable.Creator<DTagSearch> CREATOR = new Parcelable.Creator<DTagSearch>() {

		@Override
		public DTagSearch[] newArray(int size) {
			return new DTagSearch[size];
		}

		@Override
		public DTagSearch createFromParcel(Parcel source) {
			return new DTagSearch(source);
		}
	};

	/**
	 * For example, a system tag with an empty id and a link tag with id "x" gives "x".
	 */
	@Override
	public String getId() {
		return this.system_tag != null && !this.system_tag.isInValid() ? this.system_tag.getId() :
			this.link_tag != null ? this.link_tag.getId() : null;
	}

	@Override
	public String getName() {
		return this.system_tag != null && !this.system_tag.isInValid() ? this.system_tag.getName() :
			this.link_tag != null ? this.link_tag.getName() : null;
	}

	@Override
	public String getDescription() {
		return this.system_tag != null && !this.system_tag.isInValid() ? this.system_tag.getDescription() :
			this.link_tag != null ? this.link_tag.getDescription() : null;
	}

	@Override
	public String getType() {
		return this.system_tag != null && !this.system_tag.isInValid() ? this.system_tag.getType() :
			this.link_tag != null ? this.link_tag.getType() : null;
	}

	/**
	 * Writes the type to the same delegate the getters would choose. mType then copies the result,
	 * so it becomes null when neither tag is present.
	 */
	@Override
	public void setType(String type) {
		if (this.system_tag != null && !this.system_tag.isInValid()) {
			this.system_tag.setType(type);
		} else if (this.link_tag != null) {
			this.link_tag.setType(type);
		}
		this.mType = getType();
	}
}
