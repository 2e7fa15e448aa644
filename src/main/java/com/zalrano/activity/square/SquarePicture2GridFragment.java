/*
 * Shows a pull-to-refresh list of pictures for one ECmd kind, drawn through PicListGrid2Adapter.
 * The cmd comes from the arguments bundle with SQUARE_HOT as the default, and it selects both the
 * request built in createReqeust and whether stats are reported. The view is inflated once and
 * cached, the first onResume creates the request and starts a refresh, and the pull callbacks
 * reuse that one request in refresh or load-more mode. Only the SQUARE_HOT kind has a page code
 * and sends refresh and load-more statistics.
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

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.PicListGrid2Adapter;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RHotPicList;
import com.zalrano.model.request.RPictureHotList;
import base.utils.Logger;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import org.json.JSONObject;

public class SquarePicture2GridFragment extends WBCameraFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>,View.OnClickListener{

    static final String KEY_CMD = "cmd";
    /**
     * Each value picks a different request in createReqeust.
     */
    public static enum ECmd{SQUARE_HOT,RECOMMEND,RATING_24H,LATEST}
    public ECmd mCmd;
    
    private BListRequest mRequest;
    
    private transient PullToRefreshListView mListView;
    public PicListGrid2Adapter mAdapter;
	private transient View mCachedView;
    
    /**
     * Built while mCmd is still null, so it reads as the base tag plus null until onParseBundle
     * replaces it.
     */
    private String TAG = super.TAG+mCmd;
    
	public SquarePicture2GridFragment() {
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
		// The view, adapter and listeners are created once; later calls return the cached view.
		if(mCachedView==null){
			mCachedView = inflater.inflate(R.layout.square_fragment, null);
			mListView = (PullToRefreshListView)mCachedView.findViewById(R.id.listview);
			
			mAdapter = new PicListGrid2Adapter(this,mListView.getRefreshableView(),null);
			mListView.setOnScrollListener(new ListViewScrollObserver(mListView.getRefreshableView(),mAdapter));
            mListView.setOnRefreshListener(this);
		}
		return mCachedView;
	}

	@Override
    protected void onParseBundle(Bundle bundleToFetchData) {
        super.onParseBundle(bundleToFetchData);
        // A missing or mistyped value falls back to SQUARE_HOT, so mCmd is never null afterwards.
        if(bundleToFetchData.getSerializable(KEY_CMD) instanceof ECmd){
            mCmd = (ECmd)bundleToFetchData.getSerializable(KEY_CMD);
        }else{
            mCmd = ECmd.SQUARE_HOT;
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
    	// Detaching the cached view from its old container lets onCreateView return it again.
    	if (mCachedView.getParent() instanceof ViewGroup) {
    		((ViewGroup)mCachedView.getParent()).removeAllViews();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Only the first resume creates the request; the setRefreshing call, delayed by 500 ms,
    	// then starts the first load through onPullDownToRefresh.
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
    
	private BListRequest createReqeust() {
	    BListRequest req = null;
	    // SQUARE_HOT uses RHotPicList, while LATEST, RATING_24H and RECOMMEND share
	    // RPictureHotList with a different argument string each. Every value is covered, so req is
	    // never null.
	    switch(mCmd){
	    case SQUARE_HOT:
	    	req = RHotPicList.build(true);
	    	break;
	    case LATEST:
	    	req = RPictureHotList.build("lastest");
	        break;
	    case RATING_24H:
	    	req = RPictureHotList.build("hot");
	        break;
	    case RECOMMEND:
	    	req = RPictureHotList.build("recommend");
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
		// Both list request types are handled the same way: their list goes to the adapter and the
		// indicator closes.
		if(request instanceof RHotPicList){
			mAdapter.setArrayList(request.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		}else if(request instanceof RPictureHotList){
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
		// Closing the indicator before calling ComResponse keeps the list from staying in refresh
		// mode after an error.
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
		// Each result goes to both handlers, along with this fragment.
		PictureDetailActivity.onActivityResult(getActivity(), this, requestCode, resultCode, data);
		UserActivity.onActivityResult(requestCode, resultCode, data, getActivity(), this);
	}
	
	public void doRefresh(){
		// Refreshes after 100 ms unless the view was never created or a refresh is already in
		// progress.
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
	public String getPageCode() {
	    // Only SQUARE_HOT has a page code; LATEST, RATING_24H and RECOMMEND return the empty
	    // string.
	    String s = "";
	    switch (mCmd) {
            case SQUARE_HOT:
                s = "30000002";
                break;
            case LATEST:
                break;
            case RATING_24H:
                break;
            case RECOMMEND:
                break;
        }
	    return s;
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRequest.setToRefresh();
		getModel().performRequest(mRequest);
		
		// Stats are sent only for SQUARE_HOT, recording the refresh action against its page code;
		// the request itself runs for every kind.
		switch (mCmd) {
        case SQUARE_HOT:
            WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
            break;
        case LATEST:
            break;
        case RATING_24H:
            break;
        case RECOMMEND:
            break;
    }
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		mRequest.setToLoadMore();
		getModel().performRequest(mRequest);
		
		// The same rule applies to load-more: only SQUARE_HOT records a stats event.
		switch (mCmd) {
		case SQUARE_HOT:
			WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode()).finsh();
			break;
		case LATEST:
			break;
		case RATING_24H:
			break;
		case RECOMMEND:
			break;
		}
	}
	
}
