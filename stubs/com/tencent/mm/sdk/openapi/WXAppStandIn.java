// Stand-in for the WeChat app behind the WeChat SDK (com.tencent.mm.sdk.openapi): no part of the
// real SDK. WeChat counts as installed; every request sent is kept in SENT_REQUESTS (for tests)
// and answered at once with ERR_OK, by starting the app's <package>.wxapi.WXEntryActivity the way
// WeChat does.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The IWXAPI that WXAPIFactory hands out.
 */
public class WXAppStandIn implements IWXAPI {

	/** Every request sent through sendReq, oldest first. Tests read and clear it. */
	public static final List<BaseReq> SENT_REQUESTS = Collections.synchronizedList(new ArrayList<BaseReq>());

	static final String EXTRA_RESP_ERRCODE = "wx_standin_resp_errcode";
	static final String EXTRA_RESP_TRANSACTION = "wx_standin_resp_transaction";

	private final Context mContext;
	private final String mAppId;
	private String mRegisteredAppId;

	WXAppStandIn(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		mRegisteredAppId = appId;
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	/**
	 * Keeps the request and answers it: starts the app's wxapi.WXEntryActivity with an intent
	 * carrying ERR_OK and the request's transaction.
	 */
	@Override
	public boolean sendReq(BaseReq req) {
		SENT_REQUESTS.add(req);
		Intent intent = new Intent();
		intent.setClassName(mContext, mContext.getPackageName() + ".wxapi.WXEntryActivity");
		intent.putExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
		intent.putExtra(EXTRA_RESP_TRANSACTION, req.transaction);
		if (!(mContext instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		mContext.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_RESP_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
