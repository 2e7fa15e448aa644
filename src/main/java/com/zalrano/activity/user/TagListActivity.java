/*
 * Shows the photos a user posted under one tag as a pull-to-refresh grid with three pictures per
 * row. jumpTothis starts it with a user id and a tag. onCreate builds one RUserTagPhotoList
 * request from them, and both pull directions reuse that request. Replies arrive through the
 * onResponse callbacks: a success replaces the adapter's data with the returned list, and all
 * three outcomes end the refresh animation. TagListAdapter maps each list row to three consecutive
 * items of the data list.
 */
package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.display.BListAdapter;
import base.model.IRequest;
import base.speeader.InjectView;

import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.model.request.RUserTagPhotoList;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DPicList;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraUtils;

import java.util.List;

import org.json.JSONObject;

public class TagListActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{
	
	@InjectView(R.id.listview)
	private PullToRefreshListView mList;
	@InjectView(R.id.actionbar_title)
	private TextView title;
	@InjectView(R.id.actionbar_left_btn)
	private View view;
	private TagListAdapter mTagListAdapter;
	private String mTagName;

	/**
	 * Built once in onCreate and reused by both pull handlers, which only switch its mode before
	 * sending it again.
	 */
	RUserTagPhotoList rUserTagPhotoList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tag_list_activity);
		injectViews();
		
		// Starts with no data; the list is filled when the first response arrives.
		mTagListAdapter = new TagListAdapter(mList.getRefreshableView(), null);
		findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);

		rUserTagPhotoList = new RUserTagPhotoList();
		rUserTagPhotoList.setUser_id(getIntent().getStringExtra("userid"));
		mTagName = getIntent().getStringExtra("tag");
		rUserTagPhotoList.setTag(mTagName);
		// Wraps the tag in hashes, so a tag of sky shows as #sky#.
		title.setText("#"+ getIntent().getStringExtra("tag") +"#");

		
		// The first load starts by showing the refresh state after 400 ms. By then the listener
		// set below is registered, so the load runs through onPullDownToRefresh.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mList.setRefreshing();
			}
		}, 400);
		
		mList.setOnRefreshListener(this);
		WBCameraUtils.enableCameraButton(findViewById(R.id.camera_btn), mList.getRefreshableView());
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject jsonObj)
	{
		super.onResponseSuccess(request, jsonObj);
		// Only the tag photo request is handled here, and the whole returned list replaces the
		// adapter's data rather than being appended.
		if(request instanceof RUserTagPhotoList)
		{
			mList.onRefreshComplete();
			DPicList dPicList = (DPicList)request.getSuccessResponse();
			mTagListAdapter.setArrayList(dPicList.getList());
			mTagListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception excptn) {
		super.onResponseError(request, excptn);
		// Ends the refresh animation, which would otherwise keep spinning after a load that did
		// not succeed.
		mList.onRefreshComplete();
	}
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject failedResultObject) {
		super.onResponseFailed(request, failedResultObject);
		// Same as on error: the spinner stops and the data already shown is kept.
		mList.onRefreshComplete();
	}
	
	/**
	 * The extra keys userid and tag must match the ones onCreate reads.
	 */
	public static void jumpTothis(Activity act, String userid, String tag){
		Intent intent = new Intent(act, TagListActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("tag", tag);
		act.startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		rUserTagPhotoList.setToRefresh();
		getModel().performRequest(rUserTagPhotoList);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		rUserTagPhotoList.setToLoadMore();
		getModel().performRequest(rUserTagPhotoList);
	}
	class TagListAdapter extends BListAdapter{
        private static final int LINE_COUNT = 3;

        public TagListAdapter(ListView listView, List dataList) {
            super(listView, dataList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	PhotoViewHolder bViewHolder = null;
            // A recycled row is reused only if it already carries a PhotoViewHolder. Otherwise a
            // new three-picture row is inflated and its holder is stored as the tag.
            if (convertView!=null && convertView.getTag()!=null&& convertView.getTag() instanceof PhotoViewHolder) {
                bViewHolder = (PhotoViewHolder) convertView.getTag();
            }else{
                bViewHolder = new PhotoViewHolder(getContext(), R.layout.pic_list_grid_3_item);
                convertView = bViewHolder.getRootView();
                convertView.setTag(bViewHolder);
            }
            for(int i =0 ;i < LINE_COUNT; i++){
                // Row n covers data indexes 3n to 3n+2. With 7 pictures, row 2 asks for 6, 7 and
                // 8, and the check skips 7 and 8.
                final int index = position * LINE_COUNT + i;
                if(index< mList.size()){
                    bViewHolder.updateView2((DPicItem)getList().get(index), index);
                }
            }
            return convertView;
        }

        // one row holds LINE_COUNT pictures
        @Override
        public int getCount() {
            // Rounds up so a partly filled last row still shows: 7 pictures give 7/3 = 2 full rows
            // plus 1, so 3 rows. A null list gives 0.
            if(getList()!=null){
                int count = super.getCount();
                int fi = count / LINE_COUNT;
                int se = count % LINE_COUNT!=0 ? 1 : 0;
                return fi + se;
            }
            return 0;
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			// Opens the camera with a tag link built from the tag this page shows.
			CameraActivity.jumpToThis(this,DTagSystem.buildTagLink(mTagName));
			break;
		}
	}

	@Override
	public String getPageCode() {
		// Returns the simple class name, TagListActivity, as the page code.
		return this.getClass().getSimpleName();
	}
}
