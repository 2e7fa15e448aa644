/*
 * Groups the data for a user's home view: a find flag string, a DUser summary and a DPhotos set,
 * each with a plain getter and setter. onDestory is overridden with an empty body, so it releases
 * nothing.
 */
package com.zalrano.model.response;

import base.model.BResponse;

public class DUserHomeResponse extends BResponse {

	/**
	 *是否是搜索后进行详情的展示．（is_find=1表示搜索后详情展示）
	 */
	private String is_find;
	public String getIs_find() {
		return is_find;
	}
	public void setIs_find(String is_find) {
		this.is_find = is_find;
	}

	private DUser UserSummary;
	public DUser getUserSummary() {
		return UserSummary;
	}
	public void setUserSummary( DUser userSummary ) {
		this.UserSummary = userSummary;
	}

	private DPhotos photos;
	public DPhotos getPhotos() {
		return photos;
	}
	public void setPhotos( DPhotos photos ) {
		this.photos = photos;
	}

	@Override
	public void onDestory() {
	}
}
