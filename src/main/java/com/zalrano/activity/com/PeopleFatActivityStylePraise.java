/*
 * Lists users in one of three modes: people who praised a picture, the star list or the expert
 * list. Static jump helpers pack the picture id, the mode and an optional prefetched DUserList
 * into a bundle, which onParseBundle reads back. onResume builds the mode's list request once and
 * either shows the prefetched page or starts a refresh. Pull down and pull up reuse that request
 * to refresh or load more. Follow, praise and similar actions from rows are passed to ComResponse,
 * which calls back into mAdapter.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.BListRequest;
import base.model.IRequest;
import base.utils.JumpUtils;

import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.user.InviteSinaUserActivity;
import com.zalrano.model.request.RExpertList;
import com.zalrano.model.request.RPraisedPeopleList;
import com.zalrano.model.request.RStartList;
import com.zalrano.model.response.DUserList;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class PeopleFatActivityStylePraise extends ActionBarListViewActivity {

	public static final String KEY_PIC_ID = "key_pic_id";
	public static final String KEY_MODE = "key_mode";

	private String mPicId;
	private DUserList mLastPageData;
	/**
	 * Mode values read from KEY_MODE; any other value sets no title and builds no request in
	 * onResume.
	 */
	static final int FAT_MODE_PRAISE = 1, FAT_MODE_STAR = 2, FAT_MODE_EXPERT = 3;
	private int mMode;

	private BListRequest mRequest;

	public BListAdapterPro<VPeopleListStylePraise> mAdapter;

	public static final String KEY_LIST_DS = "key_list";

	private static void jumpToThis(final Activity act, final Fragment frag, String picId, DUserList data, int fat_mode) {
		Bundle b = new Bundle();
		b.putString(KEY_PIC_ID, picId);
		b.putInt(KEY_MODE, fat_mode);
		// Only the star and expert modes pass a prefetched list; praise mode passes a picture id
		// and null data.
		if (data != null) {
			b.putParcelable(KEY_LIST_DS, data);
		}
		JumpUtils.jumpTo(act, frag, PeopleFatActivityStylePraise.class, b);
	}

	public static void jumpToThisForPraise(final Activity act, final Fragment frag, String picId) {
		jumpToThis(act, frag, picId, null, FAT_MODE_PRAISE);
	}

	public static void jumpToThisForStar(final Activity act, final Fragment frag, DUserList data) {
		jumpToThis(act, frag, null, data, FAT_MODE_STAR);
	}

	public static void jumpToThisForExpert(final Activity act, final Fragment frag, DUserList data) {
		jumpToThis(act, frag, null, data, FAT_MODE_EXPERT);
	}

	/**
	 * Only the picture id and mode are written here; the prefetched list is not.
	 */
	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		bundleToPutData.putString(KEY_PIC_ID, mPicId);
		bundleToPutData.putInt(KEY_MODE, mMode);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		mPicId = bundleToFetchData.getString(KEY_PIC_ID);
		mMode = bundleToFetchData.getInt(KEY_MODE);
		mLastPageData = bundleToFetchData.getParcelable(KEY_LIST_DS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		switch (mMode) {
		case FAT_MODE_PRAISE:
			mActionBar.setTitle(R.string.value_praised_title);
			break;

		case FAT_MODE_STAR:
			mActionBar.setTitle(R.string.value_square_title_star_title);
			break;

		case FAT_MODE_EXPERT:
			mActionBar.setTitle(R.string.value_square_title_expert_title);
			break;
		}

		// Each row is a VPeopleListStylePraise view holder; ComResponse.updateView refreshes this
		// adapter after follow changes.
		mAdapter = new BListAdapterPro<VPeopleListStylePraise>(null, mListView.getRefreshableView(), null) {
			@Override
			protected VPeopleListStylePraise createViewHolder(Context context, Fragment fragment) {
				return new VPeopleListStylePraise(context, fragment);
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check builds the request only on the first resume, so returning to the screen
		// keeps the loaded list instead of reloading it.
		if (mRequest == null) {
			switch (mMode) {
			case FAT_MODE_PRAISE:
				mRequest = RPraisedPeopleList.build(mPicId);
				// The delayed setRefreshing starts the pull-to-refresh header, whose pull-down
				// callback performs the request.
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.setRefreshing();
					}
				}, 500);
				break;

			case FAT_MODE_STAR:
				mRequest = RStartList.build();
				if (mLastPageData != null) {
					// A prefetched page is installed as the request's response and shown after 400
					// ms by calling onResponseSuccess directly, with no network call.
					mRequest.setResponse(mLastPageData);
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onResponseSuccess(mRequest, null);
						}
					}, 400);
				} else {
					getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.setRefreshing();
						}
					}, 500);
				}
				break;

			case FAT_MODE_EXPERT:
				mRequest = RExpertList.build();
				if (mLastPageData != null) {
					mRequest.setResponse(mLastPageData);
					getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							onResponseSuccess(mRequest, null);
						}
					}, 400);
				} else {
					getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							mListView.setRefreshing();
						}
					}, 500);
				}
				break;
			}

		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		if (request instanceof BListRequest) {
			// Any list request replaces the adapter's data with the response list and closes the
			// refresh header.
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			ComResponse.onResponseSuccess(request, PeopleFatActivityStylePraise.this, null);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		// The praised-people list starts without a progress bar; every other request goes to
		// ComResponse, which shows one only for follow, praise and invite requests.
		if (request instanceof RPraisedPeopleList) {
		} else {
			ComResponse.onRequestStart(request, PeopleFatActivityStylePraise.this, null);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The same request object switches between refresh mode here and load-more mode in
		// onPullUpToRefresh before it is performed.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		// Any list request stops the refresh header here. Other requests go to ComResponse.
		if (request instanceof BListRequest) {
			mListView.onRefreshComplete();
		} else {
			ComResponse.onResponseError(request, e, PeopleFatActivityStylePraise.this, null);
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		// Failed list requests only close the header, and failed row actions let ComResponse
		// dismiss its progress bar.
		super.onResponseFailed(request, json);
		if (request instanceof BListRequest) {
			mListView.onRefreshComplete();
		} else {
			ComResponse.onResponseFailed(request, json, PeopleFatActivityStylePraise.this, null);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result so that an invite started from a row can update this screen.
		InviteSinaUserActivity.onActivityResult(requestCode, resultCode, data, PeopleFatActivityStylePraise.this, null);
	}
	
	@Override
	public String getPageCode() {
		String s = null;
		// Only praise mode has its own page code; the other modes use the base class value.
		switch(mMode) {
		case FAT_MODE_PRAISE:
			s = "30000015";
			break;
		default:
			s = super.getPageCode();
			break;
		}
		return s;
	}

}
