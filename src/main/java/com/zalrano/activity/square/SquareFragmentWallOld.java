/*
 * Shows an older form of the square wall: one pull-to-refresh list of pictures, with no header
 * views or banner. The view is inflated once and reused. Each onCreateView, and the first creation
 * of the request, mark a refresh as due, and the next onResume posts it, so the list reloads
 * whenever the fragment's view is rebuilt. A pull-down sends the single RSquareWallReqOld request,
 * and a success replaces the adapter's list and ends the refresh.
 */
package com.zalrano.activity.square;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.model.request.RSquareWallReqOld;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;

import org.json.JSONObject;

public class SquareFragmentWallOld extends WBCameraFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private transient View mCachedView;
	private transient PullToRefreshListView mListView;
	private SquareWallAdapterOld mAdapter;
	private RSquareWallReqOld mRequest;

	/**
	 * True while a refresh is due; cleared only when the delayed refresh runs, so a resume before
	 * that posts it again.
	 */
	private boolean bNeedRefreshData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mCachedView == null) {
			mCachedView = inflater.inflate(R.layout.square_fragment_wall, null);
			mListView = (PullToRefreshListView) mCachedView.findViewById(R.id.listview);
			mAdapter = new SquareWallAdapterOld(this, mListView.getRefreshableView(), null);
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(), mAdapter));
			mListView.setOnRefreshListener(this);
		}

		// Set on every call, including when the cached view is reused, so each rebuild of the
		// fragment's view reloads the list on the next resume.
		bNeedRefreshData = true;

		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the old parent so the cached view has no parent when it is returned again.
		if (mCachedView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCachedView.getParent()).removeAllViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mRequest == null) {
			mRequest = new RSquareWallReqOld();
			bNeedRefreshData = true;
		}
		if (bNeedRefreshData) {
			// setRefreshing, run 500 ms later, shows the refresh header and calls
			// onPullDownToRefresh, which sends the request.
			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
					bNeedRefreshData = false;
				}

			}, 500);
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject jsonObject) {
		super.onResponseSuccess(request, jsonObject);
		if (request instanceof RSquareWallReqOld) {

			// An empty response leaves the adapter empty; no placeholder list is put in its place.
			mAdapter.setArrayList(request.getSuccessResponse().getList());

			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// A successful load clears the push local data tagged CLEAR_ACTIVITY_VERSION.
			PushService.tryClearPushLocalData(PushBroadCast.EPushCmd.CLEAR_ACTIVITY_VERSION);
		} else {
			ComResponse.onResponseSuccess(request, getActivity(), this);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		// Ends the refresh state on error, and on a failed response below; the earlier rows stay.
		mListView.onRefreshComplete();

	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject jsonObject) {
		super.onResponseFailed(request, jsonObject);
		mListView.onRefreshComplete();

	}

	@Override
	public void onClick(View v) {

	}

	public void doRefresh() {
		// Posts a refresh 100 ms later; it is skipped if the view was never created or a refresh
		// is already running.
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
		return "30000002";
	}

	@Override
	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		getModel().performRequest(mRequest);
	}

	@Override
	public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshView.onRefreshComplete();
			}
		}, 200);
	}
}
