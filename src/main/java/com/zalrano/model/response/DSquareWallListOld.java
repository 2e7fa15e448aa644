/*
 * Groups the square's sections, which are three wall lists, a followed-tag list and two user
 * lists, and flattens them into one list of responses.
 */
package com.zalrano.model.response;

import android.os.Parcel;

import base.model.BResponse;
import base.model.IRequest;
import base.model.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DSquareWallListOld extends BResponse {

	private DWallList topic;
	private DWallList brand;
	private DWallList hobby;
	private DTagFollowedList mine;
	private DUserList star;
	private DUserList expert;

	private ArrayList<IResponse> mList = new ArrayList<IResponse>();

	public DSquareWallListOld() {
		super();
	}

	public DSquareWallListOld(Parcel source) {
		super(source);
	}

	@Override
	public void onDestory() {
		mList.clear();
	}

	@Override
	public void onConverted(IRequest request, JSONObject json) {
		// Runs after the base conversion fills the section fields. It stamps types 1 to 3 on the
		// wall lists and 1 to 2 on the user lists, and expert is set only when star is non-null.
		super.onConverted(request, json);
		topic.mType = 1;
		brand.mType = 2;
		hobby.mType = 3;
		if (star != null) {
			star.mType = 1;
			expert.mType = 2;
		}
	}

	@Override
	public List<? extends IResponse> getList() {
		// Rebuilt on each call, and clearing first stops repeated calls from piling up entries.
		// The followed-tag list object is added, then its own items after it.
		mList.clear();
		mList.add(topic);
		mList.add(star);
		mList.add(expert);
		mList.add(hobby);
		mList.add(mine);
		mList.addAll(mine.getList());
		return mList;
	}
}
