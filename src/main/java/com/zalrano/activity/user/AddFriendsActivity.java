/*
 * Shows a pull-to-refresh list of users loaded by one RSinaFriendList request object, which is
 * created once and then reused for both refresh and load-more. The first resume creates the
 * request and, 300 ms later, sets the list refreshing so the first load runs through the refresh
 * path. The response callbacks send friend-list results to the adapter and stop the refresh
 * indicator, and pass every other request to the shared ComResponse handlers. Results from the
 * invite screen go to InviteSinaUserActivity.onActivityResult, which reaches into this activity's
 * public mAdapter.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.display.BViewHolder;
import base.model.IRequest;
import base.speeader.InjectView;

import com.zalrano.activity.com.ActionBarListViewActivity;
import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.VPeopleListStylePraise;
import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.model.request.RSinaFriendList;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class AddFriendsActivity extends ActionBarListViewActivity {
	public BListAdapterPro< ViewHoler> mAdapter; 
	private RSinaFriendList mRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.value_add_friend_title);
		// The adapter binds each row through ViewHoler instances created on demand by
		// createViewHolder.
		mAdapter = new BListAdapterPro<ViewHoler>(null, mListView.getRefreshableView(), null) {
			@Override
			protected ViewHoler createViewHolder(Context context, Fragment frag) {
				return new ViewHoler(context);
			}
		};
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Because mRequest is only null before the first resume, returning to this screen later
		// does not start another automatic load.
		if (mRequest == null) {
			mRequest = RSinaFriendList.build();
			mListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 300);
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// The same request object switches between refresh and load-more mode before each call, so
		// its mode must be set right before performRequest.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
	}
	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		// The refresh indicator must be stopped on error as well as on success, or the list would
		// stay in its loading state.
		if (request instanceof RSinaFriendList) {
			mListView.onRefreshComplete();
		} else
			ComResponse.onResponseError(request, error, this, null);
	}
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Friend-list loads get no extra start handling here, because the pull indicator already
		// shows them.
		if (request instanceof RSinaFriendList) {
		}
		else
			ComResponse.onRequestStart(request, this, null);
	}
	@Override
	public void onResponseFailed(IRequest request, JSONObject data) {
		super.onResponseFailed(request, data);
		if (request instanceof RSinaFriendList) {
			mListView.onRefreshComplete();
		} else
			ComResponse.onResponseFailed(request, data, this, null);
	}
	@Override
	public void onResponseSuccess(IRequest request, JSONObject data) {
		super.onResponseSuccess(request, data);
		if (request instanceof RSinaFriendList) {
			// The adapter is handed the request's current response list as a whole, after both a
			// refresh and a load-more.
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else
			ComResponse.onResponseSuccess(request, this, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to InviteSinaUserActivity lets it update the matching row's invite state in
		// mAdapter.
		InviteSinaUserActivity.onActivityResult(requestCode, resultCode, data, this, null);
	}
	@Override
	public String getPageCode() {
		return "30000009";
	}
	
	/**
	 * Row holder that draws the shared people layout and adds a category header above the first
	 * user of a group.
	 */
	static class ViewHoler extends BViewHolder {
		public ViewHoler(Context context) {
			super(context, R.layout.add_friend_list_item);
		}
		@InjectView(R.id.add_friend_category_name)
		private TextView mCategoryName;
		private VPeopleListStylePraise mPeopleVH;
		
		/**
		 * 初始化View，比如findViewById等
		 */
		@Override
		protected void onInitiateViews() {
			super.onInitiateViews();
			injectViews();
			
			// The people sub-holder shares this holder's root view, so both fill the same row
			// layout.
			mPeopleVH = new VPeopleListStylePraise(getRootView(), getFragment());
		}
		@Override
		public <T> void updateView(T dataObject, int position) {
			super.updateView(dataObject, position);
			if (dataObject instanceof DUser) {
				DUser data = (DUser) dataObject;
				mPeopleVH.updateView(dataObject, position);
				
				// Type 1 always hides the header. For any other type than 1 or 2 the header keeps
				// the visibility set when this recycled holder last drew a row.
				switch (data.mUserType) {
				case 1:
					mCategoryName.setVisibility(View.GONE);
					break;
				case 2:
					// the first user of this group carries the category header
					if (data.bIsFirst) {
						mCategoryName.setVisibility(View.VISIBLE);
						mCategoryName.setText(getResources().getString(R.string.value_add_friend_not_in));
						// On a row that shows the category header, the list divider is hidden.
						mPeopleVH.mListDivider.setVisibility(View.GONE);
					} else
						mCategoryName.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}
		}
	}
}
