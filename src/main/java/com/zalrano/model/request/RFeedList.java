/*
 * Requests the paged event feed with caching switched on. It counts how many refresh responses
 * have parsed, so the recommend tag shows only after the first one.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DFeedList;

import org.json.JSONObject;

public class RFeedList extends BListRequest {
	public int recommender_count = 50;
	private int mRequestCounter = 0;
	private boolean bOnlyRefreshRecommendUser = false;
	
	public RFeedList() {
		setCacheSwitch(true);
	}

	@Override
	public String getCommand() {
		return "camera_event_list";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DFeedList.class;
	}
	
	@Override
	public void onParseSuccessResponse(JSONObject object){
		super.onParseSuccessResponse(object);
		// Only refreshes increment the counter. Loading further pages leaves it unchanged.
		if(isRefresh()){
			mRequestCounter ++;
		}
	}
	
	public boolean showRecommendTag(){
		// True only while exactly one refresh has parsed. A second refresh moves the counter to 2
		// and the tag turns off.
		return mRequestCounter == 1;
	}
	
	public boolean isOnlyRefreshRecommendUser(){
		return bOnlyRefreshRecommendUser;
	}
	public void setIsOnlyRefreshRecommendUser(boolean isOnly){
		// This only stores the flag; nothing in this class reads it except the getter.
		bOnlyRefreshRecommendUser = isOnly;
	}
}
