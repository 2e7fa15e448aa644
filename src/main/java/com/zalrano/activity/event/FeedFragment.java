/*
 * Runs the event feed screen. A pull-to-refresh list sends RFeedList requests through the model,
 * and onResponseSuccess, onResponseFailed and onResponseError route each result by request type. A
 * feed result replaces the adapter's list; a recommend-only result adds users to the card at the
 * head of the list; a picture upload inserts the new picture near the top. A follow or invite on a
 * recommended user advances that card and fetches more users when it runs low. The fragment binds
 * to UploadService from onCreate to onDestroy and forwards upload progress and callbacks to an
 * upload header above the list.
 */
package com.zalrano.activity.event;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.BUploadRequest;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.Logger;

import com.android.volley.zalrano.ZalranoMultiPartRequest;
import com.zalrano.activity.camera.UploadShareActivity;
import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RFeedList;
import com.zalrano.model.request.RInviteSinaFriend;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DFeedList;
import com.zalrano.model.response.DFeedRecommendTag;
import com.zalrano.model.response.DFeedRecommendUser;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import com.zalrano.upload.RUPicture;
import com.zalrano.upload.UploadService;
import com.zalrano.view.CustomUploadView;
import com.zalrano.view.ListViewMaxHeightItemJudgeScroller;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.util.List;

import org.json.JSONObject;

public class FeedFragment extends WBCameraFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, Runnable,
		AbsListView.OnScrollListener, ZalranoMultiPartRequest.IProgressListener, ServiceConnection,
		UploadService.IUploadServiceCallback {

	/**
	 * Header row of the list; upload start, progress, success, failure and error are all forwarded
	 * to it.
	 */
	public transient CustomUploadView mUploadingView;
	public MainActivity mActivity;
	@InjectView(R.id.listview)
	private transient PullToRefreshListView mListView;

	public EventListAdapter mAdapter;
	
	/**
	 * Main feed request, reused for both refresh and load-more. It is null until the first
	 * onResume or pull-down. When it exists, a rebuilt adapter starts from its last successful
	 * list.
	 */
	public RFeedList mRequest;
	//not clear when response success 
	private RFeedList mRecommendUserRequest;

	// scroll helpers
	public ListViewMaxHeightItemJudgeScroller mListScroller;
	public ListViewScrollObserver mScrollObserver;

	/**
	 * Inflated once and returned by every later onCreateView, so the list, adapter and scroll
	 * helpers survive view recreation.
	 */
	private transient View mCachedView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = (MainActivity) getActivity();
		// Binding passes this fragment as the ServiceConnection; mUploadService stays null until
		// onServiceConnected runs.
		UploadService.bindThis(getActivity(), this);
	}
	
	public UploadService mUploadService;
	
	public UploadService getUploadService() {
		return mUploadService;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.verbose(TAG, "onCreateView");
		if (mCachedView == null) {
			View view = inflater.inflate(R.layout.feed_fragment, null);
			// Fills mListView and the other injected fields, so this must run before the list is
			// used below.
			injectViews(view);

			mListScroller = new ListViewMaxHeightItemJudgeScroller(mListView.getRefreshableView(), this);
			mListView.setOnRefreshListener(this);
			mListView.setOnScrollListener(this);

			mUploadingView = new CustomUploadView(getActivity());
			mUploadingView.setFragment(this);
			View titleView = view.findViewById(R.id.actionbar_title);
			titleView.setOnClickListener(this);

			// Created after mListScroller because the adapter's notifyDataSetChanged calls
			// mListScroller.onResume.
			mAdapter = new EventListAdapter(this, mListView.getRefreshableView(), mRequest != null ? mRequest.getSuccessResponse().getList() : null);

			mCachedView = view;
			
			mScrollObserver = new ListViewScrollObserver(
					mListView.getRefreshableView(), mAdapter);

			// With this header, list position 0 is the upload view, so setSelection(0) scrolls to
			// it.
			mListView.getRefreshableView().addHeaderView(mUploadingView);
		}
		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A view can have only one parent, so the old container's children are all removed; this
		// detaches the cached view so onCreateView can return it again.
		if (mCachedView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCachedView.getParent()).removeAllViews();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		UploadService.unbindThis(getActivity(), this);

	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.verbose(TAG, "mRequest -> " + mRequest);
		// Only the first resume creates the request. It then shows the refreshing state after 500
		// ms, and that leads to onPullDownToRefresh issuing the first fetch.
		if (mRequest == null) {
			mRequest = new RFeedList();
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 500);
		}
		mListScroller.onResume();
		// The service may not be connected yet on an early resume.
		if (mUploadService != null) {
			mUploadService.onViewResume(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_title:
			break;

		default:
			break;
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);

		if (request instanceof RFeedList) {
			RFeedList req = (RFeedList) request;
			// A recommend-only result merges its recommenders into the card at position 0 instead
			// of replacing the whole list.
			if( req.isOnlyRefreshRecommendUser() ) {
				if( mAdapter.getList() != null && mAdapter.getList().get(0) instanceof DFeedRecommendUserList ) {
					DFeedRecommendUserList data = (DFeedRecommendUserList)mAdapter.getList().get(0);
					DFeedList response = (DFeedList)req.getSuccessResponse();
					data.addRecommendList(response.recommenders);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				// A normal feed result replaces the adapter's list and ends the pull-to-refresh
				// state.
				mAdapter.setArrayList(request.getSuccessResponse().getList());
				mAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
				// Only a refresh answered from the network clears the local new-event push data;
				// cached or load-more results leave it.
				if (req.isRefresh() && !req.isDataFromCache()) {
					PushService.tryClearPushLocalData(PushBroadCast.EPushCmd.CLEAR_EVENT_NEW);
				}
			}

			
		} else if (request instanceof RUPicture) {
			mUploadingView.onResponseSuccess(request, json);
			RUPicture req = (RUPicture) request;
			if (req.getUploadedPicture() != null) {
				if( mAdapter.getList()!=null ) {
					List<Object> list = (List<Object>)mAdapter.getList();
					// The picture goes to index 1 when a user or tag card heads the list, so the
					// card stays first: [userCard, picA] becomes [userCard, newPic, picA];
					// otherwise it goes to index 0.
					if( list.size() > 0 && (list.get(0) instanceof DFeedRecommendUserList || list.get(0) instanceof DFeedRecommendTag) ) {
						list.add(1, req.getUploadedPicture());
					} else {
						list.add(0, req.getUploadedPicture());
					} 
					mAdapter.notifyDataSetChanged();
					mListView.getRefreshableView().setSelection(0);
				}
			}
			// Runs for every successful upload response, whether or not a picture was returned.
			UploadShareActivity.jumpToThis(getActivity(), req);
		} else {
			
			// A follow or invite made on a recommended user moves the head card to its next user.
			// When the card needs more users, the reused mRecommendUserRequest is sent as a
			// recommend-only refresh, and its result returns through the branch above.
			if( (request instanceof RAddFocus && ((RAddFocus) request).mPicInfo instanceof DFeedRecommendUser)
					|| (request instanceof RInviteSinaFriend && ((RInviteSinaFriend)request).mPicItem instanceof DFeedRecommendUser) ) {
				if( mAdapter.getList() != null && mAdapter.getList().get(0) instanceof DFeedRecommendUserList ) {
					DFeedRecommendUserList data = (DFeedRecommendUserList)mAdapter.getList().get(0);
					data.nextRecommend();
					if( data.isNeedLoadMore() ) {
						if( mRecommendUserRequest==null ) {
							mRecommendUserRequest = new RFeedList();
						}
						mRecommendUserRequest.setToRefresh();
						mRecommendUserRequest.setIsOnlyRefreshRecommendUser(true);
						getModel().performRequest(mRecommendUserRequest);
					}
					mAdapter.notifyDataSetInvalidated();
				}
			}
			// Every request reaching this branch is also passed to the shared ComResponse handler,
			// including the recommended-user cases.
			ComResponse.onResponseSuccess(request, getActivity(), this);
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		// Failed like-management and upload requests skip the superclass handling; upload failures
		// go to the upload header instead.
		if(!(request instanceof RManagePicGood || request instanceof RUPicture))
			super.onResponseFailed(request, json);

		if (request instanceof RFeedList) {
			mListView.onRefreshComplete();
		} else if (request instanceof RUPicture) {
			mUploadingView.onResponseFailed(request, json);
		} else {
			// A failure also advances the card. This path builds a new RFeedList each time and
			// does not call setToRefresh, unlike the success path.
			if( (request instanceof RAddFocus && ((RAddFocus) request).mPicInfo instanceof DFeedRecommendUser)
					|| ( request instanceof RInviteSinaFriend && ((RInviteSinaFriend)request).mPicItem instanceof DFeedRecommendUser) ) {
				if( mAdapter.getList() != null && mAdapter.getList().get(0) instanceof DFeedRecommendUserList ) {
					DFeedRecommendUserList data = (DFeedRecommendUserList)mAdapter.getList().get(0);
					data.nextRecommend();
					if( data.isNeedLoadMore() ) {
						RFeedList req = new RFeedList();
						req.setIsOnlyRefreshRecommendUser(true);
						getModel().performRequest(req);
					}
					mAdapter.notifyDataSetInvalidated();
				}
			}
			ComResponse.onResponseFailed(request, json, getActivity(), this);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		// Only upload errors skip the superclass handling.
		if(!(request instanceof RUPicture))
			super.onResponseError(request, e);

		if (request instanceof RFeedList) {
			mListView.onRefreshComplete();
		} else if (request instanceof RUPicture) {
			mUploadingView.onResponseError(request, e);
		} else {
			ComResponse.onResponseError(request, e, getActivity(), this);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Feed requests get only the superclass handling. An upload start shows the header's
		// progress and scrolls to it after 200 ms.
		if (!(request instanceof RFeedList)) {
			if (request instanceof RUPicture) {
				mUploadingView.onRequestStart(request);
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.getRefreshableView()
								.setSelection(0);
					}
				}, 200);
			} else {
				ComResponse.onRequestStart(request, getActivity(), this);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result is passed to both the picture detail and picture-more helpers.
		PictureDetailActivity.onActivityResult(getActivity(), this,
				requestCode, resultCode, data);
		PictureMoreActivity.onActivityResult(getActivity(), this, requestCode,
				resultCode, data);
	}

	@Override
	public void run() {
		// Lets the fragment itself be posted or passed as a Runnable that redraws the list.
		mAdapter.notifyDataSetChanged();
	}

	public void doRefresh() {
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The 100 ms delay and the isRefreshing check mean repeated calls never restart a
				// refresh that is already running.
				if (mListView != null && !mListView.isRefreshing()) {
					mListView.setRefreshing();
				}
			}

		}, 100);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The list accepts one scroll listener, so the fragment passes each event on to both
		// helpers.
		mListScroller.onScrollStateChanged(view, scrollState);
		mScrollObserver.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mListScroller.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
		mScrollObserver.onScroll(view, firstVisibleItem, visibleItemCount,
				totalItemCount);
	}
	
	final static String MUSIC_NAME = "Debug/Music";
	
	@Override
	public String getPageCode() {
		// Page code attached to the refresh and load-more stats events.
		return "30000001";
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		Logger.verbose(TAG, "onRefresh");
		if (mRequest == null) {
			mRequest = new RFeedList();
		}
		// Sets the request to fetch from the start before it is sent.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
		WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Assumes mRequest already exists from onResume or an earlier pull-down.
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
		WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode()).finsh();
		
	}

	@Override
	public void onUploadProgressUpdate(BUploadRequest reqeust, int stepTotal,
			int stepCurrent, int currentStepProgressMax,
			int currentStepProgress, int uploadProgress) {
		// Upload progress is only shown by the header view.
		mUploadingView.onUploadProgressUpdate(reqeust, stepTotal, stepCurrent, currentStepProgressMax, currentStepProgress, uploadProgress);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		UploadService.UploadServiceBinder binder = (UploadService.UploadServiceBinder)service;
		// Once connected, the service receives this fragment as its registered view, and onResume
		// can then call onViewResume.
		mUploadService = binder.getService();
		mUploadService.onViewRegister(this);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mUploadService.onViewUnRegister(this);
		// Cleared after unregistering, so onResume skips the service until it reconnects.
		mUploadService = null;
	}
	

	/**
	 * The fragment serves as its own view object, model callback and progress listener for the
	 * upload service.
	 */
	@Override
	public Object getViewObject() {
		return this;
	}
	
	@Override
	public IModelCallback getModeCallback() {
		return this;
	}

	@Override
	public ZalranoMultiPartRequest.IProgressListener getProgressCallback() {
		return this;
	}
	
}
