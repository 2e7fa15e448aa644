/*
 * Shows a pull-to-refresh list of tag rating rows, each drawn by a VSquareTagRatting holder.
 * onCreateView builds the list and adapter once and reuses them. onResume creates the
 * RTagRattingList request once and starts the first refresh after a delay, and the pull callbacks
 * send that request as a refresh or a load-more. Success swaps the adapter contents and ends the
 * spinner, while error and failure end the spinner and hand off to ComResponse. An ECmd passed
 * through getBundle is kept in mCmd and saved back to the bundle, and here it only changes the log
 * tag.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.BListRequest;
import base.model.IRequest;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RTagRattingList;
import base.utils.Logger;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;

import org.json.JSONObject;

/**
* Shows the tag rating list loaded by {@link RTagRattingList}.
*/
public class SquareTagRattingFragment extends WBCameraFragment
implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener{

	
	public enum ECmd{
		RATING_TOTAL,
		RATING_24H,
		GOOD,
		STAR,
		BABE
	}
	
	static final String KEY_CMD = "cmd";
	
	public ECmd mCmd;
	/**
	 * Built while mCmd is still null, so it ends in "null" until onParseBundle recomputes it with
	 * the parsed command.
	 */
	private String TAG = super.TAG + mCmd;
	public BListAdapterPro<VSquareTagRatting> mAdapter;
	private transient PullToRefreshListView mListView;

	/**
	 * Root view kept across view re-creation, so the list, the adapter and the loaded rows survive
	 * when the fragment's view is destroyed and rebuilt.
	 */
	private transient View mCachedView;

	private BListRequest mRequest;
	
	public static Bundle getBundle(ECmd cmd){
		Bundle b = new Bundle();
		b.putSerializable(KEY_CMD, cmd);
		return b;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose(TAG, "onCreate -> " + savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates. Later calls return the same view, whose old parent is
		// cleared in onDestroyView.
		if(mCachedView == null){
			mCachedView = inflater.inflate(R.layout.square_fragment, null);
			mListView = (PullToRefreshListView) mCachedView.findViewById(R.id.listview);
			mAdapter = new BListAdapterPro<VSquareTagRatting>(this, mListView.getRefreshableView(), null) {

				@Override
				protected VSquareTagRatting createViewHolder(Context context, Fragment fragment) {
					return new VSquareTagRatting(context, fragment);
				}
			};
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(), mAdapter));
			mListView.setOnRefreshListener(this);
		}
		return mCachedView;
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		if(bundleToFetchData.getSerializable(KEY_CMD) instanceof ECmd){
			mCmd = (ECmd)bundleToFetchData.getSerializable(KEY_CMD);
		}else{
			mCmd = ECmd.RATING_TOTAL;
		}
		TAG = super.TAG + mCmd;
	}
	
	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		if(mCmd != null){
			bundleToPutData.putSerializable(KEY_CMD, mCmd);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A View can have only one parent, so detaching the cached view here lets onCreateView
		// return it again without the next addView throwing.
		if(mCachedView.getParent() instanceof ViewGroup){
			((ViewGroup)mCachedView.getParent()).removeAllViews();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Building the request only once keeps it, and its paging state, across pauses. The first
		// load is started 500 ms later through setRefreshing rather than by sending the request
		// directly.
		if(mRequest == null){
			mRequest = RTagRattingList.build();
			
			getHandler().postDelayed(new Runnable(){
				@Override
				public void run() {
					mListView.setRefreshing();
				}
				
			}, 500);
		}
	}
	
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		ComResponse.onRequestStart(request, getActivity(), this);
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		if(request instanceof RTagRattingList){
			// Replaces the whole adapter list with the response list on both refresh and
			// load-more, then stops the spinner. Other request types go to ComResponse.
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();

		}else{
			ComResponse.onResponseSuccess(request, getActivity(), this);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		// Stops the spinner before the shared error handling, so the list doesn't stay in its
		// refreshing state.
		mListView.onRefreshComplete();
		ComResponse.onResponseError(request, e, getActivity(), this);
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		mListView.onRefreshComplete();
		ComResponse.onResponseFailed(request, json, getActivity(), this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PictureDetailActivity.onActivityResult(getActivity(), this, 
				 requestCode, resultCode, data);
		UserActivity.onActivityResult(requestCode, resultCode, data, this.getActivity(), this);
	}

	/**
	 * Starts a refresh 100 ms later. It does nothing if mListView hasn't been created yet or a
	 * refresh is already running, so repeated calls don't stack.
	 */
	public void doRefresh() {
		getHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				if(mListView != null && !mListView.isRefreshing()){
					mListView.setRefreshing();
				}
			}
		}, 100);
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// mRequest is created in onResume, so these callbacks expect onResume to have run.
		// setToRefresh and setToLoadMore mark which kind of load the next send performs.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
	}
}
