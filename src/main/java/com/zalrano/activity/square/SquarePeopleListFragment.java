/*
 * Shows a pull-to-refresh list of people for one ECmd kind, which is read from the arguments
 * bundle through getBundle and onParseBundle. The view is inflated once and reused. The first
 * onResume builds the single BListRequest and starts a refresh, and the pull callbacks put that
 * request into refresh or load-more mode before running it through getModel. Successful rating or
 * category responses feed the adapter and close the refresh indicator; other requests, errors and
 * failures go to ComResponse. prePicForActitivityResult and doPicForActivityResult work as a pair:
 * the first holds one item and the second later merges a matching result into it.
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
import base.model.BListRequest;
import base.model.IRequest;
import base.utils.GsonUtils;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RUserCategoryList;
import com.zalrano.model.request.RUserRatingList;
import com.zalrano.model.response.DPicItem;
import base.utils.Logger;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;

import org.json.JSONObject;

public class SquarePeopleListFragment extends WBCameraFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

    static final String KEY_CMD = "cmd";
    public static enum ECmd{RATING_TOTAL,RATING_24H,GOOD,STAR,BABE}
    public ECmd mCmd;
    
    private BListRequest mRequest;
    
    private transient PullToRefreshListView mListView;
    public SquarePeopleRecommendAdapter mAdapter;
	private transient View mCachedView;

	/**
	 * Must be called before doPicForActivityResult; the held item is never cleared, so it stays
	 * until the next call replaces it.
	 */
	public void prePicForActitivityResult(DPicItem d){
		Logger.verbose(TAG, "prePicForActitivityResult -> "+d);
		mResultTemp = d;
	}
	private DPicItem mResultTemp = null;
	public void doPicForActivityResult(DPicItem result){
		Logger.verbose(TAG, "prePicForActitivityResult -> "+result);
		// Nothing happens unless both items exist and share the same id; the held item object
		// itself is passed to GsonUtils.copy together with the result.
		if(result==null || mResultTemp == null)return;
		DPicItem d = mResultTemp;
		if(d.id.equals(result.id)){
			GsonUtils.copy(result, d);
		}
	}
    
    /**
     * At field initialisation mCmd is still null, so TAG ends in null until onParseBundle rebuilds
     * it with the real cmd.
     */
    private String TAG = super.TAG+mCmd;
    
	public SquarePeopleListFragment() {
		super();
	}
	
	public static Bundle getBundle(ECmd cmd){
	    Bundle b = new Bundle();
	    b.putSerializable(KEY_CMD, cmd);
	    return b;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.verbose(TAG, "onCreate -> "+savedInstanceState);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Later calls return the same cached view, so the list, adapter and listeners are created
		// only once per fragment instance.
		if(mCachedView==null){
			mCachedView = inflater.inflate(R.layout.square_fragment, null);
			mListView = (PullToRefreshListView)mCachedView.findViewById(R.id.listview);
			
			mAdapter = new SquarePeopleRecommendAdapter(this,mListView.getRefreshableView(),null);
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(),mAdapter));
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
        TAG = super.TAG+mCmd;
    }
    
    @Override
    protected void onPackingBundle(Bundle bundleToPutData) {
        super.onPackingBundle(bundleToPutData);
        if(mCmd!=null){
        bundleToPutData.putSerializable(KEY_CMD, mCmd);
        }
    }
    
    
    @Override
    public void onDestroyView() {
    	super.onDestroyView();
    	// A view that still has a parent cannot be added to another one, so clearing the old
    	// container lets onCreateView hand back the cached view.
    	if (mCachedView.getParent() instanceof ViewGroup) {
    		((ViewGroup)mCachedView.getParent()).removeAllViews();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Only the first resume builds the request and starts loading; the delayed setRefreshing
    	// shows the indicator and, in the pull-to-refresh library, fires onPullDownToRefresh.
    	if(mRequest ==null){
    		mRequest = createReqeust();
    		getHandler().postDelayed(new Runnable() {
    			@Override
    			public void run() {
    				mListView.setRefreshing();
    			}
    		}, 500);
    		
    	}
    }
    
	/**
	 * Each ECmd value maps to one request: the two rating kinds use RUserRatingList and the other
	 * three use RUserCategoryList, each with its own code string.
	 */
	private BListRequest createReqeust() {
	    BListRequest req = null;
	    switch(mCmd){
	    case RATING_TOTAL:
	        req = RUserRatingList.build("2");
            break;
        case RATING_24H:
            req = RUserRatingList.build("1");
            break;
        case BABE:
            req = RUserCategoryList.build("2");
            break;
        case GOOD:
            req = RUserCategoryList.build("3");
            break;
        case STAR:
            req = RUserCategoryList.build("1");
            break;
	    }
	    return req;
	}
    
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		ComResponse.onRequestStart(request, getActivity(), this);
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		// The response list goes to setArrayList in the same way for refresh and load-more.
		if(request instanceof RUserRatingList||request instanceof RUserCategoryList){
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
		// The indicator is closed first so that the list does not stay in its refreshing state
		// after an error.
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
		// Every result is forwarded to both handlers, and each receives this fragment as well.
		PictureDetailActivity.onActivityResult(getActivity(), this, requestCode, resultCode, data);
		UserActivity.onActivityResult(requestCode, resultCode, data, getActivity(), this);
	}
	
	public void doRefresh(){
		// Waits 100 ms, then skips the refresh if the view was never created or a refresh is
		// already running.
		getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(mListView!=null&&!mListView.isRefreshing()){
            		mListView.setRefreshing();
            	}
            }
        }, 100);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The same request object serves every pull; setToRefresh or setToLoadMore switches its
		// mode before each run.
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
	}
	
}
