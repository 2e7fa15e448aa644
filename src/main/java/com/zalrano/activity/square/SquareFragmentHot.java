/*
 * A fragment showing a pull-to-refresh list of hot pictures through PicListGrid2Adapter. The root
 * view is inflated once and reused across view recreation. The first onResume builds the
 * RHotPicList request and starts a refresh after 500 ms. Pulling down resets that request to
 * refresh and pulling up sets it to load more; both send it through getModel().performRequest. Its
 * response replaces the adapter's list, while errors and failures only end the refresh indicator.
 * Each pull is also reported as a statistics event tagged with this page's code.
 */
package com.zalrano.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.PicListGrid2Adapter;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RHotPicList;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import org.json.JSONObject;

public class SquareFragmentHot extends WBCameraFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	/**
	 * Kept for the fragment's life so the list, adapter and scroll position survive onDestroyView
	 * and onCreateView.
	 */
	private transient View mCachedView;
	private transient PullToRefreshListView mListView;
	public PicListGrid2Adapter mHotPicAdapter;
	private RHotPicList mHotListReq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls return the same view, so the adapter and listeners are wired only once.
		if (mCachedView == null) {
			mCachedView = inflater.inflate(R.layout.square_fragment, null);
			mListView = (PullToRefreshListView) mCachedView
					.findViewById(R.id.listview);
			mHotPicAdapter = new PicListGrid2Adapter(this,
					mListView.getRefreshableView(), null);
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView
					.getRefreshableView(), mHotPicAdapter));
			mListView.setOnRefreshListener(this);
		}
		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached view from its old parent so the next onCreateView can hand it to a
		// new container; a view that still has a parent cannot be added again.
		if (mCachedView.getParent() instanceof ViewGroup)
			((ViewGroup) mCachedView.getParent()).removeAllViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// mHotListReq is null only before the first resume, so the automatic refresh runs once per
		// fragment instance. It is built before posting because the refresh listener,
		// onPullDownToRefresh, uses it.
		if (mHotListReq == null) {
			mHotListReq = RHotPicList.build(true);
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
		{
			// Hot-list responses fill the adapter and end the pull indicator; any other request is
			// passed to ComResponse.
			if (request instanceof RHotPicList) {
				// The adapter takes the list from the request's success response and is then told
				// to redraw every row.
				mHotPicAdapter.setArrayList(request.getSuccessResponse()
						.getList());
				// update all;
				mHotPicAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}else{
				ComResponse.onResponseSuccess(request,getActivity(),this);
			}
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		{
			// Any error ends the indicator, whatever request caused it, so the list never stays
			// stuck in refreshing.
			mListView.onRefreshComplete();
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		{
			mListView.onRefreshComplete();
		}
	}


	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is offered to both helpers, which receive the request code along with this
		// fragment.
		PictureDetailActivity.onActivityResult(getActivity(),this,requestCode, resultCode, data);
		UserActivity.onActivityResult(requestCode, resultCode, data, getActivity(), this);
	}

	/**
	 * Does nothing if the view has not been created yet or a refresh is already running, so
	 * repeated calls cannot stack refreshes.
	 */
	public void doRefresh() {
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListView != null && !mListView.isRefreshing()) {
					mListView.setRefreshing();
				}
			}
		}, 100);
	}

	@Override
	public String getPageCode() {
		// Sent as the page code with both pull statistics events.
		return "30000002";
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requires mHotListReq from onResume; the mode is set before each send so the same request
		// object serves both directions.
		mHotListReq.setToRefresh();
		getModel().performRequest(mHotListReq);
		WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH)
		.addPageCode(getPageCode())
		.finsh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mHotListReq.setToLoadMore();
		getModel().performRequest(mHotListReq);
		WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE)
		.addPageCode(getPageCode())
		.finsh();
	}

}
