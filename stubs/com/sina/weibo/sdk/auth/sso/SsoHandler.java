// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler). Sign-in is not rebuilt:
// authorize answers at once for a test account. Its uid and token come from the Java system
// properties weibo.test.uid and weibo.test.token (defaults "1000001" and "test-token-<uid>",
// i.e. "test-token-1000001").
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Single sign-on through the Weibo app. Here the sign-in completes at once with the test
 * account, so there is no round trip through another activity.
 */
public class SsoHandler {

	public static final String PROP_TEST_UID = "weibo.test.uid";
	public static final String PROP_TEST_TOKEN = "weibo.test.token";
	private static final String DEFAULT_TEST_UID = "1000001";
	/** Lifetime handed out with the test token, in seconds (30 days). */
	private static final String TEST_EXPIRES_IN = "2592000";

	private final Activity mActivity;
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	/**
	 * Calls listener.onComplete before returning, with "uid", "access_token", "expires_in" and
	 * "refresh_token" of the test account.
	 */
	public void authorize(WeiboAuthListener listener) {
		String uid = System.getProperty(PROP_TEST_UID, DEFAULT_TEST_UID);
		String token = System.getProperty(PROP_TEST_TOKEN, "test-token-" + uid);
		Bundle values = new Bundle();
		values.putString("uid", uid);
		values.putString("access_token", token);
		values.putString("expires_in", TEST_EXPIRES_IN);
		values.putString("refresh_token", "test-refresh-" + uid);
		listener.onComplete(values);
	}

	/**
	 * The host activity forwards its onActivityResult here. authorize never starts another
	 * activity, so there is nothing to finish.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
