/*
 * Lets the user pick a nearby point of interest as a photo tag. It loads POIs for a coordinate
 * through one reusable RSearchNearPoi request and shows them in a pull-to-refresh list. A tap
 * returns the chosen POI's name, type and id as the activity result, then the activity finishes.
 * Pulling down reloads the first page, using either the passed-in coordinate (when the flag allows
 * it and it is valid) or the LocationManager's current fix. Pulling up asks for more with the same
 * request. All three response callbacks end the list's refreshing state, so a failed load does not
 * leave it spinning.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.JumpUtils;

import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.model.request.RSearchNearPoi;
import com.zalrano.model.response.DPoi;
import com.zalrano.model.response.DSearchNearPoi;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.camera.Exif;
import com.zalrano.weibocamera.camera.LocationManager;

import java.util.List;

import org.json.JSONObject;

public class SearchNearPoiActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	public static final String			LATITUDE_KEY	= "LATITUDE";
	public static final String 			LONGITUDE_KEY	= "LONGITUDE";
	public static final String			USEINTENT_KEY = "USEINTENTKEY";
	
	/**
	 * Coordinates are kept as strings because the request takes them as strings. They start as
	 * "0.0", are replaced by the bundle values and later by any valid location fix, and are saved
	 * across recreation.
	 */
	private String						lat				= "0.0";
	private String						lon				= "0.0";
	/**
	 * When true, a pull-down first tries the passed-in coordinate and only falls back to the
	 * device location if it does not parse or is not valid.
	 */
	private boolean						bUseInputKey = false;
	public static final int 			REQUEST_CODE 	= 1345;
	@InjectView(value = R.id.poilistview)
	private PullToRefreshListView 		mListView;
	private BListAdapterPro<VSearchPoiItem> mPoiAdaper;

	private RSearchNearPoi 				mSearchPoiRequest;
	private LocationManager				mLocationManager;
	public static void jumpToThis (Activity context, Bundle bundle) {
		JumpUtils.jumpTo(context, null, SearchNearPoiActivity.class, bundle, REQUEST_CODE);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewCacheRootView(R.layout.camera_search_nearpoi);
		injectViews();
		mPoiAdaper = new BListAdapterPro<VSearchPoiItem>(null, mListView
				.getRefreshableView(), null) {
			@Override
			protected VSearchPoiItem createViewHolder(Context context, Fragment fragment)
			{
				return new VSearchPoiItem(context, fragment);
			}
		};
		mLocationManager = new LocationManager(this, null);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item is looked up by row id rather than list position. Clicks on anything
				// that is not a DPoi produce no result and leave the activity open.
				Object object = mPoiAdaper.getItem((int)id);
				if (null != object && object instanceof DPoi) {
					DPoi dPoi = (DPoi)object;
					Intent intent = new Intent();
					
					intent.putExtra("TAGNAME", dPoi.name);
					intent.putExtra("TAGTYPE", TagItem.TagType.normal.toString());
					intent.putExtra("TAGID", dPoi.poiid);
					
					// The caller receives TAGNAME, TAGID and TAGTYPE, where TAGTYPE is always the
					// normal tag type.
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
			
		});
		mListView.getRefreshableView().setAdapter(mPoiAdaper);
		mListView.setOnRefreshListener(this);
		// Built with whatever lat/lon hold at this point. Pull-down replaces the coordinates
		// through setLatLon before sending.
		mSearchPoiRequest = RSearchNearPoi.build(lat, lon);
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		// Bundle.getString returns null for a missing key. A null here makes the parse in
		// onlyUseInputPosition throw, which is caught, so the device location is used instead.
		lat = bundleToFetchData.getString(LATITUDE_KEY);
		lon	= bundleToFetchData.getString(LONGITUDE_KEY);
		bUseInputKey = bundleToFetchData.getBoolean(USEINTENT_KEY, false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(LATITUDE_KEY, lat);
		outState.putString(LONGITUDE_KEY, lon);
		outState.putBoolean(USEINTENT_KEY, bUseInputKey);
	}
	
	protected void onResume() {
		super.onResume();
		// Every resume reloads the first page and starts location recording. onPause stops the
		// recording again.
		mSearchPoiRequest.setToRefresh();
		getModel().performRequest(mSearchPoiRequest);
		mLocationManager.recordLocation(true);
	}
	
	protected void onPause() {
		super.onPause();
		mLocationManager.recordLocation(false);
	}
	
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		if (request instanceof RSearchNearPoi) {
			// The response is read from the held request, not from the callback's argument.
			DSearchNearPoi resp = (DSearchNearPoi)mSearchPoiRequest.getSuccessResponse();
			List<DPoi> list = resp.getList();
			// Only on a first-page load with a non-empty mylocation does a synthetic entry for the
			// user's own place go to the top. It gets the response's coordinates and an empty
			// address. Load-more pages never get this entry.
			if (null != list && mSearchPoiRequest.isRefresh() && !TextUtils.isEmpty(resp.mylocation)) {
				DPoi poi = new DPoi();
				poi.name = resp.mylocation; 
				poi.latitude = resp.lat;
				poi.longitude = resp.lon;
				poi.address = "";
				poi.fromgypsii = resp.fromgypsii;
				list.add(0, poi);
			}
			mPoiAdaper.setArrayList(list);
			mPoiAdaper.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}
	}

	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		if (request instanceof RSearchNearPoi) {
			mListView.onRefreshComplete();
		}
	}
	
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		if (request instanceof RSearchNearPoi) {
			mListView.onRefreshComplete();
		}
	}
	
	/**
	 * Returns true only when the flag is set, both strings parse as doubles and
	 * Exif.isValidLocation accepts them, and in that case the request has already been sent. For
	 * example, lat "abc" throws inside the try and returns false, so the caller uses the device
	 * location instead.
	 */
	private boolean onlyUseInputPosition(){
		boolean bSend = false;
		if (bUseInputKey){
			try{
				double latNum = Double.valueOf(lat);
				double lonNum = Double.valueOf(lon);
				if (Exif.isValidLocation(latNum, lonNum)){
					bSend = true;
					mSearchPoiRequest.setLatLon(lat, lon);
					mSearchPoiRequest.setToRefresh();
					getModel().performRequest(mSearchPoiRequest);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bSend;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (null != mSearchPoiRequest) {
			//先用传递过来的坐标
			if (!onlyUseInputPosition()) {
				// With no fix, or an invalid one, the previous lat/lon are kept, such as the "0.0"
				// defaults or the bundle values.
				Location location = mLocationManager.getCurrentLocation();
				if (null != location) {
					if (Exif.isValidLocation(location.getLatitude(), location.getLongitude())) {
						lat = String.valueOf(location.getLatitude());
						lon = String.valueOf(location.getLongitude());
					}			
				}
				mSearchPoiRequest.setLatLon(lat, lon);
				mSearchPoiRequest.setToRefresh();
				getModel().performRequest(mSearchPoiRequest);
			}
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (null != mSearchPoiRequest) {
			// Load-more keeps the coordinates of the last refresh, because only the paging mode
			// changes.
			mSearchPoiRequest.setToLoadMore();
			getModel().performRequest(mSearchPoiRequest);
		}
	}

}
