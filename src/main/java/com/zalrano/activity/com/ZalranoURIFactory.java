/*
 * Helpers for the app's own deep-link scheme: they test whether a Uri uses it, rewrite a second
 * scheme prefix into it, and prefix bare jump strings with it.
 */
package com.zalrano.activity.com;

import android.net.Uri;
import android.text.TextUtils;

import base.utils.Logger;

public class ZalranoURIFactory {

	private static final String TAG = ZalranoURIFactory.class.getSimpleName();

	public static final String URI_SCHEME = "gypsiiweibo";
	public static final String HEAD_TAIL = "://";

	final static String ZALRANO_TUDING_SCHEME = "gypsiituding";

	public static boolean isZalranoUri(Uri data) {
		boolean result = false;
		if (data != null) {
			String scheme = data.getScheme();
			// The scheme must match exactly, including case.
			if (!TextUtils.isEmpty(scheme) && scheme.equals(URI_SCHEME)) {
				result = true;
			}
		}
		return result;
	}

	public static String replaceZalranoTuding(String uri) {
		// Only a leading prefix is replaced. replaceFirst takes a regex, which matches literally
		// here because the prefix has no special characters.
		if (!TextUtils.isEmpty(uri) && uri.startsWith(ZALRANO_TUDING_SCHEME + HEAD_TAIL)) {
			uri = uri.replaceFirst(ZALRANO_TUDING_SCHEME + HEAD_TAIL, URI_SCHEME + HEAD_TAIL);
			Logger.info(TAG, "\t replacegypsiituding to gypsiiweibo, new uri is \n " + uri);
		}
		return uri;
	}

	public static String getZalranoUri(String jump) {
		if (TextUtils.isEmpty(jump) == false && jump.startsWith(URI_SCHEME) == false) {
			jump = URI_SCHEME + HEAD_TAIL + jump;
		}
		return jump;
	}

}
