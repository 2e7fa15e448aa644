/*
 * Holds the top and recommended user lists. getList returns the recommended users' list, or null
 * when none were parsed.
 */
package com.zalrano.model.response;

import android.os.Parcel;

import base.model.BResponse;
import base.model.IResponse;

import java.util.List;

/**
 * 达人推荐
 * 
 */
public class DSquarePeople extends BResponse {

	public DUserList top_users;
	public DUserList recommed_users;

	public DSquarePeople() {
	}

	public DSquarePeople(Parcel in) {
		super(in);
	}

	@Override
	public List<? extends IResponse> getList() {
		return null == recommed_users ? null : recommed_users.getList();
	}

}
