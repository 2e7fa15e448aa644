/*
 * Shows the fans or the followed users of a given user in a pull-to-refresh list, with a search
 * box that filters the loaded list by display name. The intent's FANS_FOLLOW value picks the
 * server command, the title and whether the search bar shows, and its user sets the user id for
 * the one RFansFollow request. 300 ms after creation the list starts refreshing. Each successful
 * load stops the indicator and reruns searchTextChange, so the adapter always holds the latest
 * response, whole or filtered. The pull callbacks pick a request according to the mode field.
 */
package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;
import base.model.IResponse;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.model.request.RFansFollow;
import com.zalrano.model.request.RSearchUser;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class FansFollowActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher, View.OnClickListener {
	public static void jumpToThisForFans(Activity act) {
		jumpToThisForFans(act, WBCameraApplication.getInstance().getUser_2());
	}
	
	/**
	 * Value 0 under FANS_FOLLOW selects the fans branch of onCreate.
	 */
	public static void jumpToThisForFans(Activity act, DUser user) {
		Intent intent = new Intent(act, FansFollowActivity.class);
		intent.putExtra("FANS_FOLLOW", 0);
		intent.putExtra("user", user);
		act.startActivity(intent);
	}

	private PullToRefreshListView listView ;
	public FansFollowAdapter fansFollowAdapter;
    private RFansFollow rFansFollow;
    private DUser user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.fans_follow_activity, null);
		setContentView(view);
		rFansFollow =new RFansFollow();
		TextView title = (TextView) findViewById(R.id.actionbar_title);
		
		View editView = findViewById(R.id.actionbar_left_btn);
		
		editView.setVisibility(View.VISIBLE);
		
		 int key =getIntent().getIntExtra("FANS_FOLLOW", 0);
		 // The user extra is required, since its id is read right away and a missing user would
		 // throw here.
		 user =(DUser) getIntent().getParcelableExtra("user");
		 rFansFollow.setUser_id(user.getUserId());
		 // With any value other than 0 or 1, no command is set and the title and search bar stay
		 // as the layout defines them.
		 switch(key){
		  case 0:
			     rFansFollow.setCommand("camera_user_getfans");
			
				 title.setText(R.string.fans);
				  findViewById(R.id.serach_lin).setVisibility(View.GONE);
		 
			 break;
		  case 1:
			  rFansFollow.setCommand("camera_user_getfollows");
			  title.setText(R.string.follow);	
			  findViewById(R.id.serach_lin).setVisibility(View.VISIBLE);
			  break;
		 }
		 
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		listView.setOnRefreshListener(this);
		// The adapter starts with no list, and searchTextChange fills it once a response arrives.
		fansFollowAdapter = new FansFollowAdapter(listView.getRefreshableView(), null);
		
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setRefreshing();
			}
		}, 300);
		editText = (EditText) findViewById(R.id.edittext);
		editText.addTextChangedListener(this);

	}

	private EditText editText ;
	private static final int MODE_FOLLOW =1;
	private static final int MODE_SERACH =2;
	private  RSearchUser rSearchUser;

	@Override
	public void onResponseSuccess(IRequest iRequest, JSONObject result) {
		super.onResponseSuccess(iRequest, result);
		// Fan/follow loads and user searches share the same completion handling, and every other
		// request goes to ComResponse.
		if (iRequest instanceof RFansFollow ||(iRequest instanceof RSearchUser)) {
			if (listView != null) {
				listView.onRefreshComplete();
				// Reapplying the filter after new data keeps whatever is typed in the search box
				// in effect.
				searchTextChange();
			}
		}else
			ComResponse.onResponseSuccess(iRequest, this, null);

	}
	@Override
	public void onResponseFailed(IRequest iRequest, JSONObject result) {
		super.onResponseFailed(iRequest, result);
		if (iRequest instanceof RFansFollow ||(iRequest instanceof RSearchUser)) {
			if (listView != null) {
				listView.onRefreshComplete();
			}
		}else
			ComResponse.onResponseFailed(iRequest, result, this, null);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Clearing the search text puts the screen back in follow mode, so later pulls load
		// RFansFollow again.
		if(s.length()<=0)
			mode = MODE_FOLLOW;
		searchTextChange();
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	/**
	 * Reusable buffer for filtered results: it is cleared on every filter pass, and the adapter is
	 * handed this same instance.
	 */
	List<DUser> list = new ArrayList<DUser>();
	private void searchTextChange() {
		String searchText = editText.getText().toString();
		if(searchText == null || "".equals(searchText)){
			// With an empty search the adapter gets the full response list, or null if nothing has
			// loaded yet.
			fansFollowAdapter.setArrayList(rFansFollow.getSuccessResponse() == null ? null : rFansFollow.getSuccessResponse().getList());
		}else{
			// Emptying and invalidating the adapter first means that no stale rows remain visible
			// while the filter is rebuilt.
			fansFollowAdapter.setArrayList(null);
			fansFollowAdapter.notifyDataSetInvalidated();
				
			if (rFansFollow.getSuccessResponse() != null &&
					rFansFollow.getSuccessResponse().getList() != null) {
				list.clear();
				for (IResponse iResponse : rFansFollow.getSuccessResponse().getList()) {
					DUser dUser = (DUser) iResponse;
					// Matching is a case-insensitive substring test in the default locale, so the
					// query "An" keeps "Brandon", because "brandon" contains "an".
					String strUser = dUser.getDisplayName().toLowerCase(Locale.getDefault());
					if (strUser.contains(searchText.toLowerCase(Locale.getDefault()))) {
						list.add(dUser);
					}
				}
				fansFollowAdapter.setArrayList(list);
			}else{
				// A query typed before any data has loaded shows an empty list.
				fansFollowAdapter.setArrayList(null);
				
			}
		}
		fansFollowAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.x:
			// Emptying the text fires onTextChanged, which resets the mode and brings back the
			// full list.
			editText.setText("");
			break;

		default:
			break;
		}
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (mode == MODE_SERACH) {
			rSearchUser.setToRefresh();
			getModel().performRequest(rSearchUser);
		} else {
			rFansFollow.setToRefresh();
			getModel().performRequest(rFansFollow);
		}
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		if (mode == MODE_FOLLOW) {
			// other users' lists stop loading more once 200 entries are shown
			if(user.isMe() || rFansFollow.getSuccessResponse() == null || rFansFollow.getSuccessResponse().getList().size()<=199){
				rFansFollow.setToLoadMore();
				getModel().performRequest(rFansFollow);
			}
		} else {
			rSearchUser.setToLoadMore();
			getModel().performRequest(rSearchUser);
		}
	}
	private int mode = MODE_FOLLOW;
}
