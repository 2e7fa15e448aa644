/*
 * List response of search results, which marks the first result once parsing is done.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DTagSearchList extends BListResponse {

	private ArrayList<DTagSearch> list;

	public DTagSearchList(Parcel source) {
		super(source);
	}

	public DTagSearchList() {
		super();
	}
	@Override
	public void onConverted(IRequest request, JSONObject json) {
		// The base conversion fills the list first, so the flag must be set afterwards.
		super.onConverted(request, json);
		// A null or empty list leaves no item flagged.
		if(this.list!=null&&this.list.size()>0){
			this.list.get(0).bIsFirst = true;
		}
	}

	@Override
	public List<DTagSearch> getList() {
		return list;
	}

	public static Parcelable.Creator<DTagSearchList> CREATOR = new Parcelable.Creator<DTagSearchList>() {

		@Override
		public DTagSearchList[] newArray(int size) {
			return new DTagSearchList[size];
		}

		@Override
		public DTagSearchList createFromParcel(Parcel source) {
			return new DTagSearchList(source);
		}
	};
}
