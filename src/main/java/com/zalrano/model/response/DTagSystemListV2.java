/*
 * List response of system tags that differs from DTagSystemList only in keeping them in a field
 * named lists, which getList returns.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;

import java.util.ArrayList;
import java.util.List;

public class DTagSystemListV2 extends BListResponse {

	/**
	 * May be null when nothing filled it.
	 */
	private ArrayList<DTagSystem> lists;

	public DTagSystemListV2(Parcel source) {
		super(source);
	}

	public DTagSystemListV2() {
		super();
	}

	@Override
	public List<DTagSystem> getList() {
		return lists;
	}

	public static Parcelable.Creator<DTagSystemListV2> CREATOR = new Parcelable.Creator<DTagSystemListV2>() {

		@Override
		public DTagSystemListV2[] newArray(int size) {
			return new DTagSystemListV2[size];
		}

		@Override
		public DTagSystemListV2 createFromParcel(Parcel source) {
			return new DTagSystemListV2(source);
		}
	};
}
