/*
 * Wraps Weibo SSO authorization. It builds an SsoHandler for the activity from the app key,
 * redirect URL and scope, and passes authorize calls on to it.
 */
package com.zalrano.account.sdk;

import android.app.Activity;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博SDK：SsoHandler授权。Activity的onActivityResult需要调用mSsoHandler.authorizeCallBack。
 */
public class SinaSDKHelper {

	/** 应用的新浪App Key（与ShareSinaActivity相同，未提供真实值） */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	/**
	 * Must match the redirect URL registered for the app key, or authorization fails.
	 */
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SCOPE = "all";

	public SsoHandler mSsoHandler;

	public SinaSDKHelper(Activity activity) {
		mSsoHandler = new SsoHandler(activity, new AuthInfo(activity, APP_KEY, REDIRECT_URL, SCOPE));
	}

	public void authorize(WeiboAuthListener listener) {
		mSsoHandler.authorize(listener);
	}
}
