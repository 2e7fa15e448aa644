/*
 * Loads RTagFollowedList results into a SquareWallAdapterOld under the my-hobby title. The request
 * is built once in onResume, and the first load begins with setRefreshing 300 ms later. Pull-down
 * and pull-up resend it as a refresh or a load-more, and the success, error and failure paths each
 * end the refresh spinner.
 */
package com.zalrano.activity.square;

import android.os.Bundle;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.IRequest;

import com.zalrano.activity.com.ActionBarListViewActivity;
import com.zalrano.model.request.RTagFollowedList;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class TagFollowedList extends ActionBarListViewActivity{

	private SquareWallAdapterOld mAdapter;
	private RTagFollowedList mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.value_square_title_my_hobby);
		// Created with no fragment and no initial list, so rows arrive only through setArrayList
		// in onResponseSuccess.
		mAdapter = new SquareWallAdapterOld(null, mListView.getRefreshableView(), null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mRequest == null){
			mRequest = RTagFollowedList.build();
			mListView.postDelayed(new Runnable(){

				@Override
				public void run() {
					mListView.setRefreshing();
				}
				
			}, 300);
		}
	}
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
	}
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		// Only RTagFollowedList responses replace the adapter contents and end the spinner here.
		if(request instanceof RTagFollowedList){
			RTagFollowedList req = (RTagFollowedList) request;
			mAdapter.setArrayList(req.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		mListView.onRefreshComplete();
	}
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		mListView.onRefreshComplete();
	}
	
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// mRequest is set in onResume, so both pull callbacks rely on onResume having run first.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
	}
	
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
	}
}
