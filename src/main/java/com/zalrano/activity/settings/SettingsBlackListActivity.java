/*
 * Shows the user's blocked users in a pull-to-refresh list. A single RUserBlockList request object
 * is reused: pulling down puts it in refresh mode, pulling up puts it in load-more mode, and each
 * success hands its user list to BlockListAdapter. An RUserBlock success removes the row at the
 * position that request carries. Errors and failures end the refresh indicator.
 */
package com.zalrano.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;

import com.zalrano.activity.user.BlockListAdapter;
import com.zalrano.model.request.RUserBlock;
import com.zalrano.model.request.RUserBlockList;
import com.zalrano.model.response.DUserList;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONObject;

public class SettingsBlackListActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    
    BlockListAdapter adapter;
    /**
     * Created once in onCreate with the user id. The pull handlers only change its mode before
     * sending it again.
     */
    RUserBlockList rUserBlockList;
    
    private PullToRefreshListView listview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.settings_blacklist_activity);
        this.findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
        TextView tv = (TextView)this.findViewById(R.id.actionbar_title);
        tv.setText(R.string.blacklist);
        
        listview = (PullToRefreshListView) this.findViewById(R.id.listview);
        listview.setOnRefreshListener(this);
        adapter = new BlockListAdapter(listview.getRefreshableView(), null);
        
        rUserBlockList = new RUserBlockList();
        rUserBlockList.setToRefresh();
        
        rUserBlockList.user_id = WBCameraApplication.getInstance().getAccount().mUser.getUserId();
        
        // The list is not fetched directly in onCreate. The delayed setRefreshing starts the
        // refresh indicator after onCreate returns, and requests are sent only from the pull
        // handlers.
        this.getHandler().postDelayed(new Runnable() {
            public void run() {
                listview.setRefreshing();
            }
        }, 400);
    }
    
    
    public void onResponseSuccess(IRequest request, JSONObject json) {
        super.onResponseSuccess(request, json);
        
        if(request instanceof RUserBlockList) {
            this.listview.onRefreshComplete();
            // The adapter's list is set from the response list in both refresh and load-more mode.
            adapter.setArrayList(request.<DUserList>getSuccessResponse().getList());
            adapter.notifyDataSetChanged();
            
        }else if(request instanceof RUserBlock) {
            RUserBlock userBlock = (RUserBlock)request;
            
            int position = userBlock.getPosition();
            
            // The position stored in the block request indexes the adapter's current list
            // directly.
            adapter.getList().remove(position);
            adapter.notifyDataSetChanged();
            
        }
    }
    
    public void onResponseError(IRequest request, Exception e) {
        super.onResponseError(request, e);
        
        // Ends the refresh indicator for any request that errors, including block requests.
        this.listview.onRefreshComplete();
    }

    public void onResponseFailed(IRequest request, JSONObject json) {
        super.onResponseFailed(request, json);
        
        this.listview.onRefreshComplete();
    }


    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        rUserBlockList.setToRefresh();
        this.getModel().performRequest(rUserBlockList);
    }


    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        rUserBlockList.setToLoadMore();
        this.getModel().performRequest(rUserBlockList);
    }
}
