/*
 * Shows a pull-to-refresh list of recommended people, with two header views above the rows. The
 * inflated view is built once and returned each time the fragment's view is recreated, so the
 * adapter, headers and listeners are kept. The first onResume creates the request and starts a
 * refresh half a second later. Each refresh calls onPullDownToRefresh, which sends that same
 * request, and the success callback fills the recommendation header and the adapter.
 * prePicForActitivityResult and doPicForActivityResult hold the item opened for detail and copy
 * returned data into it.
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
import base.utils.GsonUtils;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.model.request.RSquarePeople;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSquarePeople;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;

import org.json.JSONObject;

public class SquareFragmentPeople extends WBCameraFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private transient VSquarePeopleButtons vButtons;
	private transient VSquareUserRecommend vUserRecommend;

	private transient View mCachedView;
	private transient PullToRefreshListView mListView;
	public BListAdapterPro<VSquarePeopleItem> mAdapter;
	private RSquarePeople mRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * The item last opened for detail, kept so returned data can be merged into the object the
	 * list already shows; it is never cleared here.
	 */
	private DPicItem mResultTemp = null;

	public void prePicForActitivityResult(DPicItem d) {

		mResultTemp = d;
	}

	public void doPicForActivityResult(DPicItem result) {

		// Copies only when the returned item has the same id as the held one; a result for a
		// different picture is ignored.
		if (result != null && mResultTemp != null) {
			DPicItem d = mResultTemp;
			if (d.id.equals(result.id)) {
				GsonUtils.copy(result, d);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only on the first call; later calls return the same view, so the headers are never
		// added twice.
		if (mCachedView == null) {
			mCachedView = inflater.inflate(R.layout.square_fragment_wall, null);
			mListView = (PullToRefreshListView) mCachedView.findViewById(R.id.listview);
			mAdapter = new SquarePeopleRecommendAdapter(this, mListView.getRefreshableView(), null);
			// The scroll observer is given the same adapter that backs the list.
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(), mAdapter));
			mListView.setOnRefreshListener(this);

			vButtons = new VSquarePeopleButtons(getActivity(), this);
			vUserRecommend = new VSquareUserRecommend(getActivity(), this);

			mListView.getRefreshableView().addHeaderView(vButtons.getRootView());
			mListView.getRefreshableView().addHeaderView(vUserRecommend.getRootView());
		}

		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		// Empties the old parent so the cached view has no parent when onCreateView returns it
		// again; Android rejects adding a view that still has a parent.
		super.onDestroyView();
		if (mCachedView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCachedView.getParent()).removeAllViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume creates the request and schedules a refresh; later resumes keep
		// the loaded list. setRefreshing, run 500 ms later on the handler, shows the refresh
		// header and calls onPullDownToRefresh, which sends the request.
		if (mRequest == null) {
			mRequest = new RSquarePeople();

			getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mListView.setRefreshing();
				}

			}, 500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject jsonObject) {
		super.onResponseSuccess(request, jsonObject);
		if (request instanceof RSquarePeople) {
			// The cast assumes this request's success response is a DSquarePeople.
			DSquarePeople resp = (DSquarePeople) request.getSuccessResponse();
			vUserRecommend.updateView(resp.top_users);
			mAdapter.setArrayList(resp.getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else {
			// Any other request that reports success to this fragment is passed to ComResponse.
			ComResponse.onResponseSuccess(request, getActivity(), this);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		// Stops the refresh header on error too; the list keeps the rows it already showed.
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

	/**
	 * Posts a refresh 100 ms later; it is skipped if the view was never created or a refresh is
	 * already running, so repeated calls don't send the request twice.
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
		return "";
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes every result on, together with this fragment, to PictureDetailActivity's static
		// handler.
		PictureDetailActivity.onActivityResult(getActivity(), this, requestCode, resultCode, data);
	}

}
