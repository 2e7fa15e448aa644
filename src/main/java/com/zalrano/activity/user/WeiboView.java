/*
 * Shows a Weibo user's profile page in a WebView, addressed by the uid that jumpThis passes under
 * the sina_uid extra.
 */
package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

public class WeiboView extends WBCameraActivity {
    WebView weibo_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weibo_view);
        findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
        String uid = getIntent().getStringExtra("sina_uid");
        // The page address is the profile path with the uid appended, so uid 123 ends in /u/123.
        String url = "http://www.weibo.com/u/" + uid;
        weibo_view = (WebView)findViewById(R.id.weibo_view);
        // Setting a WebViewClient keeps followed links inside this view rather than handing them
        // to a browser.
        weibo_view.setWebViewClient(new MyWebViewClient());
        weibo_view.getSettings().setJavaScriptEnabled(true);
        weibo_view.loadUrl(url);
    }

    public static void jumpThis(Activity activity, String sina_uid){
        Intent intent = new Intent(activity, WeiboView.class);
        intent.putExtra("sina_uid",sina_uid);
        activity.startActivity(intent);
    }
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Loads each followed link in this same view.
            return false;
        }
    }
}
