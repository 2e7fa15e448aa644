/*
 * System tag with counts, an icon, an optional picture list and an optional link tag, exposed
 * through IDTag. Validity depends only on a non-empty id.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;

public class DTagSystem extends BResponse implements IDTag {

	public String id;
	public String tag;
	public String description;
	public String ntype;
	public String seq_no;
	public String status;
	public String create_time;
	public String update_time;
	public String icon_url;
	public String follow_count;
	public String place_count;
	public int participate_count;
	public DPicList PlaceList;
	public DTagLink link_tag;
	/**
	 * Has no default, so it stays null until setType is called.
	 */
	private String mType;

	public transient boolean bIsFirst;

	/**
	 * Returns 0 when no picture list was received, so callers need no null check.
	 */
	public int getPictureListSize() {
		return this.PlaceList == null ? 0 : this.PlaceList.getListSize();
	}

	public DTagSystem(Parcel source) {
		super(source);
	}

	public DTagSystem() {
		super();
	}

	@Override
	public boolean isInValid() {
		// An empty or null id makes the tag invalid, whatever the other fields hold.
		return TextUtils.isEmpty(this.id);
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.tag;
	}

	@Override
	public String getDescription() {
		return this.description;
	}

	@Override
	public String getType() {
		return this.mType;
	}

	@Override
	public void setType(String type) {
		this.mType = type;
	}

	/**
	 * Creates a tag with no id, so it reports itself invalid, and its title is held only in the
	 * link tag. getName here returns the empty tag field, not that title.
	 */
	public static DTagSystem buildTagLink(String title) {
		DTagSystem item = new DTagSystem();
		item.link_tag = new DTagLink();
		item.link_tag.title = title;
		return item;
	}
	public static Parcelable.Creator<DTagSystem> CREATOR = new Parcelable.Creator<DTagSystem>() {

		@Override
		public DTagSystem[] newArray(int size) {
			return new DTagSystem[size];
		}

		@Override
		public DTagSystem createFromParcel(Parcel source) {
			return new DTagSystem(source);
		}
	};
}
