package com.zalrano.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RDelMessageItem;
import com.zalrano.model.request.RMessageListReq;
import com.zalrano.model.response.DMessageItem;
import com.zalrano.push.IPushDB;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.WBCameraSharedPref;

import java.util.List;

import org.json.JSONObject;

/**
 * Shows messages in a pull-to-refresh list under a header that opens the new-friends screen and
 * shows their count. The view tree is inflated once and returned on every onCreateView;
 * onDestroyView detaches it from its parent. On the first onResume, a list request is created and
 * a refresh is started. Pull down and pull up reuse that request in refresh or load-more mode.
 * Response callbacks feed the adapter, take deleted messages out of its list, end the refresh
 * animation, and toggle a progress bar that only the add-focus and remove-focus requests use.
 */
public class MessageFragment extends WBCameraFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener {

	public MessageAdapter messageAdapter;

	private transient PullToRefreshListView mListView;

	/**
	 * Kept across view destruction so returning to this fragment reuses the same views, list and
	 * adapter.
	 */
	private transient View cacheView = null;

	private transient TextView from_weibo_friend_num;

	private transient ProgressBar actionbar_progress;
	
	/**
	 * Stays null until the first onResume, which makes it the first-run flag. The pull callbacks
	 * dereference it, so no refresh may start before that.
	 */
	private transient RMessageListReq messageListReq;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (cacheView == null) {
			cacheView = inflater.inflate(R.layout.message_fragment, null);
			initView(cacheView, inflater);
		}
		return cacheView;
	}

	/**
	 * Posted 400 ms later on the handler. setRefreshing shows the refresh state, and through the
	 * listener set in initView this leads to onPullDownToRefresh, which sends the request.
	 */
	public void doRefresh() {
		getHandler().postDelayed(new Runnable() {
			public void run() {
				mListView.setRefreshing();
			}
		},400);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees the cached view from its old container so the next onCreateView can attach it
		// again.
		if (cacheView.getParent() instanceof ViewGroup){
			((ViewGroup) cacheView.getParent()).removeAllViews();
		}
	}

	private void initView(View view, LayoutInflater inflater) {
		mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);

		View headView = inflater.inflate(R.layout.message_head, null);
		from_weibo_friend_num = (TextView)headView.findViewById(R.id.from_weibo_friend_num);
		ListView listView = mListView.getRefreshableView();
		listView.addHeaderView(headView);
		headView.findViewById(R.id.message_head).setOnClickListener(this);
		// Starts with a null list; rows appear once the first list response calls setArrayList.
		messageAdapter = new MessageAdapter(this,listView, null);

		actionbar_progress = (ProgressBar) view.findViewById(R.id.actionbar_progress);
		View backView = view.findViewById(R.id.actionbar_left_btn);
		backView.setVisibility(View.INVISIBLE);
		TextView titleView = (TextView)view.findViewById(R.id.actionbar_title) ;
		titleView.setText(R.string.value_main_bottom_msg);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(messageListReq==null){
			messageListReq = new RMessageListReq();
			doRefresh();
		}
		// Runs on every resume, not just the first, so the header count tracks the push data.
		showSinaNewFriends();
	}
	
	private void  showSinaNewFriends(){
		IPushDB mPushDB = WBCameraSharedPref.getInstance();
		// A count above zero shows in brackets, for example 5 as "(5)"; a missing store, missing
		// data or zero hides it.
		if (mPushDB != null && mPushDB.getPushData()!=null && mPushDB.getPushData().sina_friends_count >0 ){
			this.from_weibo_friend_num.setVisibility(View.VISIBLE);
			from_weibo_friend_num.setText("(" + mPushDB.getPushData().sina_friends_count +")");
		}else{
			from_weibo_friend_num.setVisibility(View.INVISIBLE);
		}
	}

	public void onResponseFailed(IRequest request, JSONObject resutl) {
		super.onResponseFailed(request, resutl);
		goneActionProcess(request);
		if(mListView!=null){
			mListView.onRefreshComplete();
		}
	}

	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		goneActionProcess(request);
		if(mListView!=null){
			mListView.onRefreshComplete();
		}
	}

	public void onResponseSuccess(IRequest request, JSONObject result) {
		super.onResponseSuccess(request, result);
		if(request instanceof RMessageListReq){
			showSinaNewFriends();
			messageAdapter.setArrayList(request.getSuccessResponse().getList());
			messageAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
			// Only a refresh, not a load more, clears the unread-message push data.
			if(((RMessageListReq)request).isRefresh()){
				PushService.tryClearPushLocalData(PushBroadCast.EPushCmd.CLEAR_UNREAD_MESSAGE);
			}
		}
		// The delete removes the message it was asked for, wherever a refresh or load more has put
		// it since. Every other request, the list request included, goes through ComResponse.
		if(request instanceof RDelMessageItem){
			RDelMessageItem delmessage = (RDelMessageItem)request;
			List<?> list = messageAdapter.getList();
			// Only the first item with a matching id is removed; if none matches, the list is
			// unchanged but still redrawn.
			for (int i = 0; i < list.size(); i++) {
				if (delmessage.getMessage_id().equals(((DMessageItem) list.get(i)).getId())) {
					list.remove(i);
					break;
				}
			}
			messageAdapter.notifyDataSetChanged();
		}else{
			ComResponse.onResponseSuccess(request, getActivity(), this);
			goneActionProcess(request);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Only focus requests drive the progress bar; goneActionProcess hides it for the same two
		// types.
		if (request instanceof RAddFocus || request instanceof RDelFocus) {
			actionbar_progress.setVisibility(View.VISIBLE);
		}
	}

	private void goneActionProcess(IRequest request) {
		if (request instanceof RAddFocus || request instanceof RDelFocus) {
			actionbar_progress.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_head:
			Intent intent = new Intent(getActivity(),NewsSinaFriendsList.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public String getPageCode() {
		return "30000003";
	}
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		messageListReq.setToRefresh();
		getModel().performRequest(messageListReq);
		
	}
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		messageListReq.setToLoadMore();
		getModel().performRequest(messageListReq);
	}

}
