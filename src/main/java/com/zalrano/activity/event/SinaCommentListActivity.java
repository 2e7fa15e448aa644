/*
 * Shows a pull-to-refresh list of comments for the id passed under KEY_PIC_ID, which is kept
 * across bundle parse and pack. The first resume builds a single RWBCommentList request and starts
 * the list's refreshing state after 500 ms. Pull-down sends the request in refresh mode and
 * pull-up in load-more mode. A success replaces the adapter's list, and every response path ends
 * the refresh indicator.
 */
package com.zalrano.activity.event;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.IRequest;
import base.utils.JumpUtils;

import com.zalrano.activity.com.ActionBarListViewActivity;
import com.zalrano.model.request.RWBCommentList;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class SinaCommentListActivity extends ActionBarListViewActivity {

	public static final String KEY_PIC_ID = "pic_id";
	public static final int REQUEST_CODE = 123;

	@SuppressWarnings("unused")
	public static void jumpToThis(Activity act, Fragment frag, String picId) {
		Bundle b = new Bundle();
		b.putString(KEY_PIC_ID, picId);
		JumpUtils.jumpTo(act, frag, SinaCommentListActivity.class, b,
				REQUEST_CODE);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		mPlaceId = bundleToFetchData.getString(KEY_PIC_ID);
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		bundleToPutData.putString(KEY_PIC_ID, mPlaceId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActionBar.setTitle(R.string.value_comment_from_sina);

		mAdapter = new CommentListAdaper(null,
				mListView.getRefreshableView(), null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Building the request only while mReq is null means later resumes neither rebuild it nor
		// restart refreshing. Both pull callbacks call methods on mReq, so it must exist before
		// they run.
		if (mReq == null) {
			mReq = RWBCommentList.build(mPlaceId);
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 500);
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);

		if (request instanceof RWBCommentList) {
			// A null success response passes null to the adapter instead of a list.
			mAdapter.setArrayList(request.getSuccessResponse() == null ? null
					: request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();

			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		// Error and failure only stop the refresh indicator and leave the current list unchanged.
		mListView.onRefreshComplete();
	}
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		mListView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		mReq.setToRefresh();
		getModel().performRequest(mReq);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		mReq.setToLoadMore();
		getModel().performRequest(mReq);
	}

	private String mPlaceId;
	private RWBCommentList mReq;
	private CommentListAdaper mAdapter;
}
