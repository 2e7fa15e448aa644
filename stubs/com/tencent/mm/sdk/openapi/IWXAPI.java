// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * The app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	/**
	 * Reads WeChat's answer from an intent that started the app's wxapi.WXEntryActivity and
	 * passes it to the handler. False if the intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	boolean sendReq(BaseReq req);
}
