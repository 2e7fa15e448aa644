/*
 * List response of system tags, read from the list field through getList.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DTagSystemList extends BListResponse {

	private ArrayList<DTagSystem> list;

	public DTagSystemList(Parcel source) {
		super(source);
	}

	public DTagSystemList() {
		super();
	}

	/**
	 * Returns the list field directly, which may be null.
	 */
	@Override
	public List<DTagSystem> getList() {
		return list;
	}

	public static Parcelable.Creator<DTagSystemList> CREATOR = new Parcelable.Creator<DTagSystemList>() {
		@Override
		public DTagSystemList[] newArray(int size) {
			return new DTagSystemList[size];
		}
		@Override
		public DTagSystemList createFromParcel(Parcel source) {
			return new DTagSystemList(source);
		}
	};
}
