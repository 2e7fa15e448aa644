// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Makes the IWXAPI for an app id. Here that is the WeChat stand-in, WXAppStandIn.
 */
public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXAppStandIn(context, appId);
	}
}
