/*
 * Shows the app version and, only when the account's upgrade data reports a newer version, a
 * button that opens the update URL in the system browser. The request callbacks show a progress
 * bar when any request starts and hide it again on success, failure or error.
 */
package com.zalrano.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.SystemUtils;
import base.view.SimpleWebView;

import com.zalrano.model.request.RAddFeedBack;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONObject;

public class SettingsAboutActivity extends WBCameraActivity implements View.OnClickListener{
    
    
    @InjectView(R.id.version)
    private TextView mVersion;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings_about_act);
        
        // Must run after setContentView, so that the annotated mVersion field can be bound to a
        // view in the loaded layout.
        this.injectViews();

        mVersion.setText(String.format(this.getResources().getString(R.string.format_about_version), SystemUtils.getVersion(false)));
        
        View uBtn = this.findViewById(R.id.update_button);
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no
        // update.
        uBtn.setVisibility(!WBCameraApplication.getInstance().getAccount().mUpgrade.hasNewVersion()?View.INVISIBLE:View.VISIBLE);
    }
    
    
    public void onRequestStart(IRequest request) {
        super.onRequestStart(request);
        
        this.showProgressBar();
    }

    public void onResponseSuccess(IRequest request, JSONObject json) {
        super.onResponseSuccess(request, json);

        if(request instanceof RAddFeedBack) {
            DSimpleResponse resp = (DSimpleResponse)(request);
            if(!resp.is_success) {
            
            }
            
        }
        
        // Runs for every successful request, matching the showProgressBar call in onRequestStart.
        this.dismissProgressBar();
    }

    public void onResponseFailed(IRequest request, JSONObject json) {
        super.onResponseFailed(request, json);
        
        this.dismissProgressBar();
    }

    public void onResponseError(IRequest request, Exception e) {
        super.onResponseError(request, e);
        
        this.dismissProgressBar();
    }


    public void onClick(View v) {
        switch(v.getId()){
            case R.id.update_button: {
                SimpleWebView.jumpToSystemBrowser(this, WBCameraApplication.getInstance().getPropertyConfig().getApplicationUpdateUrl());
                break;
            }
        }
    }
}
