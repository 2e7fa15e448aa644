/*
 * Shows one URL inside an in-app WebView screen with an action bar title and a loading progress
 * bar, and can also hand a URL to the system browser. Callers start the screen through jumpToThis,
 * which packs the URL and a title into the intent extras. onCreate reads them back in
 * initInstance, from the saved state when the activity is recreated, then builds the views in
 * initViews and only then loads the page in doGetData. The WebView is paused and resumed with the
 * activity through methods looked up by name with reflection, and destroyed on teardown. The back
 * key and the action bar's left button step back through page history before closing the screen.
 */
package base.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import base.utils.Logger;
import base.utils.ToastUtils;

import com.zalrano.view.ActionBar;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

import java.lang.reflect.Method;

public class SimpleWebView extends WBCameraActivity {
	
	private static final String HIDDEN_METHOD_ONPAUSE = "onPause";
	
	private static final String HIDDEN_METHOD_ONRESUME = "onResume";
	
    private static final String TAG = "SimpleWebView";   
    
    /**
     * Key for the URL in both the launching intent's extras and the saved state; "title" is the
     * matching key for the title, so initInstance reads either bundle the same way.
     */
    public static final String URL = "URL";
    
    
    /**
     * The URL given at launch; nothing updates it on navigation, so saved state always holds the
     * first page, not the one currently shown.
     */
    private String sLastPageUrl;
    private String sTitle;    
    
    private ActionBar mActionBar;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    
    
    /**
     * Passes an empty title, which initInstance replaces with the application's label.
     */
    public static void jumpToThis(Activity activity, String url){
    	jumpToThis(activity, url, "");
    }
    
    /**
     * Does nothing when activity is null or url is null or empty, so no screen opens for an empty
     * link; a null or empty title is replaced later by the application label.
     */
    public static void jumpToThis(Activity activity, String url, String title){
    	if(activity==null || TextUtils.isEmpty(url))
    		return ;
        Intent intent=new Intent(activity, SimpleWebView.class);
        Bundle b=new Bundle();
        b.putString(URL, url);
        b.putString("title", title);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
    
    /**
     * Lets the system choose a handler for the URL through an ACTION_VIEW intent; a null activity
     * or empty url is ignored.
     */
    public static void jumpToSystemBrowser(Activity activity, String url){
        if(activity == null || TextUtils.isEmpty(url))
            return ;
        Uri uri = Uri.parse(url);  
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
        activity.startActivity(intent);

    }
    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onCreate");
		// The layout must be set before initViews, whose findViewById calls need it, and
		// initInstance must run before initViews and doGetData because they read sTitle and
		// sLastPageUrl.
		setContentView(R.layout.simple_webview);
		initInstance(savedInstanceState);
		initViews();
		doGetData(false);
	}
    
    @Override
	protected void onPause() {
		super.onPause();
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onPause");
		webviewOnPause();
	}
    
    /**
     * Returns true only when the reflective call completed without an exception.
     */
    private boolean webviewOnPause(){
        return invokeWebviewHiddenMethod(HIDDEN_METHOD_ONPAUSE, mWebView);
    }
    
    private boolean webviewOnResume(){
        return invokeWebviewHiddenMethod(HIDDEN_METHOD_ONRESUME, mWebView);
    }
    
  

    /**
     * Looks up a public no-argument WebView method by name and invokes it; any lookup or
     * invocation exception is printed and turns into false, so the lifecycle callbacks never throw
     * from here. An empty name or a null webView returns false without reflecting.
     */
    private boolean invokeWebviewHiddenMethod(String hiddenMethodName, WebView webView){
        if(TextUtils.isEmpty(hiddenMethodName) || webView==null)
            return false;
        boolean bRet = false;
        try{
            Method m = WebView.class.getMethod(hiddenMethodName);
            if(m != null ){
                m.invoke(mWebView);//invoke hidden method
                bRet = true;
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return bRet;
    }

    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onDestroy");
		
		// Detaches the WebView from its parent layout before destroying it; any exception, such as
		// a null view from the lookup, is caught and printed so teardown continues.
		try{            
            LinearLayout layout = (LinearLayout)findViewById(R.id.simple_webview);
            layout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
        }catch(Exception e){
            e.printStackTrace();
        }
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onResume");
		webviewOnResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onSaveInstanceState");
		
		
		// Stores the launch URL and title under the intent's keys, so after recreation
		// initInstance reloads that first page with the same title.
		if (outState != null)
		{
			outState.putString(URL, this.sLastPageUrl);
			outState.putString("title", this.sTitle);
		}
	}
	
	private void initInstance(Bundle savedInstanceState){
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "initInstance");
		// Saved state wins over the intent: a fresh start has null savedInstanceState and reads
		// extras. If both are null the fields stay null and doGetData ends the screen with an
		// error toast.
		Bundle bundle = savedInstanceState == null ? getIntent().getExtras():savedInstanceState;
		if(bundle != null){
			this.sLastPageUrl = bundle.getString(URL);
			this.sTitle = bundle.getString("title");
			
			// A missing or empty title falls back to the application's label.
			if (TextUtils.isEmpty(this.sTitle))
			{
				this.sTitle = getApplicationInfo().loadLabel(getPackageManager()).toString();
			}
			
			if(Logger.isLoggingEnabled())
				Logger.info(TAG, "\to sLastPageUrl --> " + this.sLastPageUrl);
		}
	}
	
	private void onError(String errorMsg, boolean isQuit){
		if(Logger.isLoggingEnabled())
			Logger.info(TAG, "onError");
		ToastUtils.showToast(errorMsg);
		finish();
	}
	
	private void initViews() {
		mActionBar = (ActionBar)findViewById(R.id.actionbar);
		mActionBar.setTitle(sTitle);
		
		// progressbar
		mProgressBar = (ProgressBar)findViewById(R.id.progressbar);
		// The bar is shown at zero until the first progress callback arrives.
		mProgressBar.setVisibility(View.VISIBLE);
		mProgressBar.setProgress(0);
		
		//webview
		mWebView =(WebView)findViewById(R.id.simple_webview_webview);
		// Downloads are not handled in-app; the listener passes the download URL to an ACTION_VIEW
		// intent for another app.
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());  
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.info(TAG, "onProgressChanged");
				Logger.info(TAG, "\t newProgress is "+newProgress);
				// Progress runs 0 to 100; the bar hides at exactly 100 and reappears with the new
				// value on any lower report, such as when the next page starts loading.
				if(newProgress == 100){
					mProgressBar.setVisibility(View.GONE);
				}else{
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(newProgress);
				}
			}			
		});
		
		mWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				Logger.info(TAG, "onLoadResource");
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.info(TAG, "onPageFinished");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(Logger.isLoggingEnabled())
					Logger.info(TAG, "onPageStarted");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				if(Logger.isLoggingEnabled())
					Logger.info(TAG, "onReceivedError");
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			// Returning false lets this WebView load every clicked link itself, so navigation
			// stays inside the screen.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(Logger.isLoggingEnabled())
					Logger.info(TAG, "shouldOverrideUrlLoading");
				return false;
			} 				
		});
		
	}

	/**
	 * Acts like back: steps back in page history when possible, otherwise closes the screen.
	 */
	@Override
	public void onActionBarLeftBtnClick(View v) {
		if(!goback())
			finish();
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {   
	     @Override
	     public void onDownloadStart(String url, String userAgent,   
	             String contentDisposition, String mimetype, long contentLength) {   
	    	 Uri uri = Uri.parse(url);
	    	 Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
	    	 SimpleWebView.this.startActivity(intent);
	     }   
	} 
	
	/**
	 * With isRefresh true the current page reloads; otherwise sLastPageUrl loads, or an empty URL
	 * shows a toast and finishes. Returns early if the WebView has not been created.
	 */
	private void doGetData(boolean isRefresh){
		if(mWebView == null)
			return ;
		if(isRefresh)
			mWebView.reload();
		else{
			if(TextUtils.isEmpty(sLastPageUrl))
				onError("Invalid passed url ..." , false);
			else
				mWebView.loadUrl(sLastPageUrl);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed only when a history step was taken; otherwise default handling
		// applies.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(goback())
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Returns true only when a previous page existed and goBack was called.
	 */
	private boolean goback(){
		boolean bRetVal = false;
		if(mWebView != null && mWebView.canGoBack()){
			mWebView.goBack();
			bRetVal = true;
		}
		return bRetVal;
	}
}
