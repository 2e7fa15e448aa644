/*
 * Closes an IWXAPI callback round trip. onCreate makes an IWXAPI with ShareApi.WX_APP_ID and
 * passes the launching intent to handleIntent, with this activity as the handler.
 */
package com.zalrano.weibocamera.wxapi;

import android.app.Activity;
import android.os.Bundle;

import base.utils.ShareApi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WXEntryActivity";
	public static final String BROADCAST_ACTION_WX = "share_wx_resp";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IWXAPI api = WXAPIFactory.createWXAPI(this, ShareApi.WX_APP_ID, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Any response closes the activity, whatever its result code; requests in onReq are
		// ignored.
		finish();
	}

}
