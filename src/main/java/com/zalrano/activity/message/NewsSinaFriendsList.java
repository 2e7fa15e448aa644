package com.zalrano.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.user.FansFollowAdapter;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RRelationGetUnFollowCameraUser;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import com.zalrano.view.ActionBar;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

import org.json.JSONObject;

/**
 * Lists users returned by a relation request in a pull-to-refresh list. onCreate builds the
 * request and an adapter with no list, then starts a refresh after 400 ms. Pull down and pull up
 * send the same request object in refresh or load-more mode. A successful list response ends the
 * refresh, gives the adapter the response list, and clears the new-friends push data when it was a
 * refresh. Every other success goes through ComResponse. Focus requests show a progress bar on
 * start, and every outcome hides it again.
 */
public class NewsSinaFriendsList extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

	private PullToRefreshListView mListView;

	public FansFollowAdapter mAdapter;

	private ActionBar mActionBar;
	
	/**
	 * One request object serves every pull; setToRefresh or setToLoadMore picks the mode before
	 * each send.
	 */
	private RRelationGetUnFollowCameraUser unfolloWcameraUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.weibo_friend_list);
		mActionBar = (ActionBar)this.findViewById(R.id.actionbar);
		mActionBar.setTitle(R.string.from_weibo_friend_text_title);
		mListView = (PullToRefreshListView) this.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		unfolloWcameraUser = new RRelationGetUnFollowCameraUser();
		mAdapter = new FansFollowAdapter(mListView.getRefreshableView(), null);
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Through the refresh listener set above, this leads to onPullDownToRefresh and
				// the first request.
				mListView.setRefreshing();
			}
		},400);
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject result) {
		super.onResponseSuccess(request, result);
		if(request instanceof RRelationGetUnFollowCameraUser){
			mListView.onRefreshComplete();
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			// Load-more pages leave the new-friends push data as it is.
			if(((RRelationGetUnFollowCameraUser)request).isRefresh()){
				PushService.tryClearPushLocalData(PushBroadCast.EPushCmd.CLEAR_NEW_FRIENDS);
			}
		}else{
			// Unlike MessageFragment, no fragment is passed here, only the activity.
			ComResponse.onResponseSuccess(request, this, null);	
		}
		goneProgressView(request);
	}
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		if(request instanceof RAddFocus || request instanceof RDelFocus){
			showProgressBar();
		}
	}
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject result) {
		super.onResponseFailed(request, result);
		// Only the list request started the refresh animation, so only it ends it; other failures
		// just hide the progress bar.
		if(request instanceof RRelationGetUnFollowCameraUser){
			mListView.onRefreshComplete();
		}
		goneProgressView(request);
	}
	
	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		if(request instanceof RRelationGetUnFollowCameraUser){
			mListView.onRefreshComplete();
		}
		goneProgressView(request);
	}
	
	private void goneProgressView(IRequest request) {
		if(request instanceof RAddFocus || request instanceof RDelFocus){
			dismissProgressBar();
		}
	}
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		unfolloWcameraUser.setToRefresh();
		getModel().performRequest(unfolloWcameraUser);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		unfolloWcameraUser.setToLoadMore();
		getModel().performRequest(unfolloWcameraUser);
	}

}
