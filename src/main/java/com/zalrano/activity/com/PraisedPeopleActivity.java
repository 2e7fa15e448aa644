/*
 * Shows the people who praised one picture, whose id arrives in the start bundle. jumpToThis packs
 * the id and onParseBundle reads it back. onResume builds the list request once and starts a
 * pull-to-refresh half a second later. Pull-to-refresh and reaching the last item both run that
 * same request object, in refresh or load-more mode. Each response callback handles the praise
 * list request itself and hands any other request to ComResponse.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.IRequest;
import base.utils.JumpUtils;

import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.user.InviteSinaUserActivity;
import com.zalrano.model.request.RPraisedPeopleList;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class PraisedPeopleActivity extends ActionBarListViewActivity
{
	/**
	 * Bundle key used both by jumpToThis when starting the screen and by onPackingBundle and
	 * onParseBundle.
	 */
	public static final String KEY_PIC_ID = "key_pic_id";
	private String mPicId;
	private RPraisedPeopleList mReq;
	public BListAdapterPro<VPeopleListStylePraise> mAdapter;
	
	/**
	 * Starts this screen from either an activity or a fragment; onParseBundle later reads the id
	 * stored here into mPicId.
	 */
	public static void jumpToThis(Activity act, Fragment frag, String picId)
	{
		Bundle extras = new Bundle();
		extras.putString(KEY_PIC_ID, picId);
		JumpUtils.jumpTo(act, frag, PraisedPeopleActivity.class, extras);
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData)
	{
		super.onPackingBundle(bundleToPutData);
		// Writes the id under the same key onParseBundle reads, so the two methods stay symmetric.
		bundleToPutData.putString(KEY_PIC_ID, mPicId);
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData)
	{
		super.onParseBundle(bundleToFetchData);
		mPicId = bundleToFetchData.getString(KEY_PIC_ID);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mActionBar.setTitle(R.string.value_praised_title);
		// The adapter wraps the inner list view, passes null for its other two arguments and
		// creates VPeopleListStylePraise holders.
		mAdapter = new BListAdapterPro<VPeopleListStylePraise>(null, mListView.getRefreshableView(), null){

			@Override
			protected VPeopleListStylePraise createViewHolder(Context context, Fragment fragment)
			{
				return new VPeopleListStylePraise(context, fragment);
			}
		};
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The null check means the request and the automatic first refresh happen only on the
		// first resume. onRefresh and onLastItemVisible use mReq without a check, so they rely on
		// this having run.
		if (null == mReq)
		{
			mReq = RPraisedPeopleList.build(mPicId);
			// After 500 ms the list is put into its refreshing state; the load itself is performed
			// in onRefresh.
			getHandler().postDelayed(new Runnable(){
				@Override
				public void run()
				{
					mListView.setRefreshing();
				}}, 500);
		}
	}
	
	@Override
	public void onResponseSuccess(IRequest req, JSONObject json)
	{
		super.onResponseSuccess(req, json);
		if (req instanceof RPraisedPeopleList)
		{
			// Replaces the adapter's list with the list from the request's parsed response, then
			// redraws and closes the refresh indicator.
			mAdapter.setArrayList(((RPraisedPeopleList)req).getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
		else
		{
			ComResponse.onResponseSuccess(req, this, null);
		}
	}
	
	@Override
	public void onRequestStart(IRequest req)
	{
		// Starting the praise list request needs no extra handling here; other requests get the
		// shared start handling.
		if (req instanceof RPraisedPeopleList)
		{
		}
		else
		{
			ComResponse.onRequestStart(req, this, null);
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		super.onRefresh(refreshView);
		// Sets refresh mode on the shared request before running it; onLastItemVisible switches
		// the same object to load-more mode.
		mReq.setToRefresh();
		getModel().performRequest(mReq);
	}

	@Override
	public void onResponseError(IRequest req, Exception e)
	{
		// For the list request, an error only closes the refresh indicator, so the list keeps its
		// current contents.
		if (req instanceof RPraisedPeopleList)
		{
			mListView.onRefreshComplete();
		}
		else
		{
			ComResponse.onResponseError(req, e, this, null);
		}
	}

	@Override
	public void onResponseFailed(IRequest req, JSONObject json)
	{
		super.onResponseFailed(req, json);
		if (req instanceof RPraisedPeopleList)
		{
			mListView.onRefreshComplete();
		}
		else
		{
			ComResponse.onResponseFailed(req, json, this, null);
		}
	}
	
	@Override
	public void onLastItemVisible()
	{
		super.onLastItemVisible();
		mReq.setToLoadMore();
		getModel().performRequest(mReq);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every result to InviteSinaUserActivity's static handler, together with this
		// activity.
		InviteSinaUserActivity.onActivityResult(requestCode, resultCode, data, this, null);
	}
}
