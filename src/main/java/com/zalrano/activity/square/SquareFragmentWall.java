/*
 * Shows the square wall: a pull-to-refresh list of pictures under three header views, which are a
 * banner pager, hot pictures and recommended users. The view is inflated once and reused. onResume
 * schedules the first refresh, and each pull-down sends the single RSquareWallReq again. A success
 * fills all three headers and the adapter. The banner's mAutoMover follows the fragment's
 * lifecycle: it resumes in onResume, pauses in onPause and stops in onStop.
 * prePicForActitivityResult and doPicForActivityResult merge data returned from a detail screen
 * into the item that was opened.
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
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.model.request.RSquareWallReq;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSquareWallList;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import base.utils.Logger;
import com.zalrano.view.CustomPullToRefreshListView;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;

import org.json.JSONObject;

public class SquareFragmentWall extends WBCameraFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private transient VSquareWallBannerViewPager vBanner;
	private transient VSquareHotPic vHotPic;
	private transient VSquareUserRecommend vUserRecommend;

	private transient View mCachedView;
	private transient PullToRefreshListView mListView;
	public SquareWallAdapter mAdapter;
	private RSquareWallReq mRequest;

	/**
	 * The item last opened for detail; doPicForActivityResult copies into it only when a result
	 * with the same id comes back.
	 */
	private DPicItem mResultTemp = null;
	/**
	 * True while the automatic first refresh is still due. It is set when the request is created
	 * and cleared only when the delayed refresh actually runs, so a resume that comes before the
	 * refresh has run posts it again.
	 */
	private boolean bNeedRefreshData = true;

	public void prePicForActitivityResult(DPicItem d) {

		Logger.verbose(TAG, "prePicForActitivityResult -> " + d);
		mResultTemp = d;
	}

	public void doPicForActivityResult(DPicItem result) {

		Logger.verbose(TAG, "prePicForActitivityResult -> " + result);
		if (result != null && mResultTemp != null) {
			DPicItem d = mResultTemp;
			if (d.id.equals(result.id)) {
				GsonUtils.copy(result, d);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built only once; the headers sit in the order they are added: banner, hot pictures,
		// recommended users.
		if (mCachedView == null) {
			mCachedView = inflater.inflate(R.layout.square_fragment_wall, null);
			mListView = (PullToRefreshListView) mCachedView.findViewById(R.id.listview);
			// CustomPullToRefreshListView.PullBugFix is also the list the adapter falls back to
			// when a response has no rows.
			mAdapter = new SquareWallAdapter(this, mListView.getRefreshableView(), CustomPullToRefreshListView.PullBugFix);
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(), mAdapter));
			mListView.setOnRefreshListener(this);

			vBanner = new VSquareWallBannerViewPager(getActivity(), this);
			vHotPic = new VSquareHotPic(getActivity(), this);
			vUserRecommend = new VSquareUserRecommend(getActivity(), this);

			mListView.getRefreshableView().addHeaderView(vBanner.getRootView());
			mListView.getRefreshableView().addHeaderView(vHotPic.getRootView());
			mListView.getRefreshableView().addHeaderView(vUserRecommend.getRootView());
		}

		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Empties the old parent so the cached view can be returned by onCreateView again without
		// already having a parent.
		if (mCachedView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCachedView.getParent()).removeAllViews();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// vBanner is created in onCreateView, which runs before onResume, so it is set by this
		// point.
		vBanner.mAutoMover.resume();

		if (mRequest == null) {
			mRequest = new RSquareWallReq();
			bNeedRefreshData = true;
		}
		// Once the first refresh has run, leaving and returning to the fragment does not reload
		// the wall; doRefresh or a pull-down is needed.
		if (bNeedRefreshData) {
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
	public void onPause() {
		super.onPause();
		vBanner.mAutoMover.pause(true);
	}

	@Override
	public void onStop() {
		super.onStop();
		vBanner.mAutoMover.stop();
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject jsonObject) {
		super.onResponseSuccess(request, jsonObject);
		if (request instanceof RSquareWallReq) {

			// The cast assumes this request's success response is a DSquareWallList.
			DSquareWallList resp = (DSquareWallList) request.getSuccessResponse();

			vBanner.updateView(resp.topic);
			vHotPic.updateView(resp.hotPhoto);
			vUserRecommend.updateView(resp.recommendUser);
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			// An empty result is replaced by the same PullBugFix list the adapter was built with,
			// instead of being left empty.
			if (mAdapter.isEmpty()) {
				mAdapter.setArrayList(CustomPullToRefreshListView.PullBugFix);
			}
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// A successful wall load clears the push local data tagged CLEAR_ACTIVITY_VERSION.
			PushService.tryClearPushLocalData(PushBroadCast.EPushCmd.CLEAR_ACTIVITY_VERSION);
		} else {
			// Any other request that reports success to this fragment is passed to ComResponse.
			ComResponse.onResponseSuccess(request, getActivity(), this);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		// Stops the refresh header on error too; the headers and rows keep their previous content.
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
	 * Posts a refresh 100 ms later; it is skipped if the view does not exist yet or a refresh is
	 * already running.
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

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		PictureDetailActivity.onActivityResult(getActivity(), this, requestCode, resultCode, data);
	}
}
