/*
 * Runs a sign-in with the stored account's SDK info as soon as the screen is created, then opens
 * the main screen while the login request is still in flight. The activity is its own request
 * callback, and it relays each start, success, error or login failure to listeners that other code
 * adds through the static registerCallback. registerCallback only accepts listeners while the
 * login is running, because mInstance is set when the request starts and cleared on its outcome.
 * Sina single sign-on results arriving through onActivityResult are handed back to the SDK helper,
 * and all key presses are swallowed meanwhile.
 */
package com.zalrano.activity.lead;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import base.model.IModelCallback;
import base.model.IRequest;
import base.utils.JumpUtils;
import base.utils.Logger;
import base.utils.ToastUtils;

import com.zalrano.account.LoginRobot;
import com.zalrano.account.sdk.SinaSDKHelper;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.model.request.RLogin;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *         OverView：用于处理自动登录的流程
 */
public class AutoLoginActivity extends WBCameraActivity {
	/**
	 * Set in onRequestStart and cleared on every outcome and in onDestroy, so it is null both
	 * before the login request starts and after it ends.
	 */
	private static AutoLoginActivity mInstance;
	private LoginRobot mLoginRobot;
	private SinaSDKHelper mSinaSDKHelper;
	/**
	 * Extra callbacks that receive each request event after this activity has handled it;
	 * registerListener keeps nulls and duplicates out, and onDestroy empties it.
	 */
	private ArrayList<IModelCallback> mListeners = new ArrayList<IModelCallback>();

	public void registerListener(IModelCallback modeCallback) {
		if (modeCallback == null) {
			return;
		}

		if (mListeners.contains(modeCallback)) {
			return;
		}

		mListeners.add(modeCallback);
	}

	public static AutoLoginActivity getInstance() {
		return mInstance;
	}

	/**
	 * Drops the callback silently when no login is in progress, because mInstance is null then; a
	 * caller registering too early or too late never hears the result.
	 */
	public static void registerCallback(IModelCallback callback) {
		if (mInstance != null) {
			mInstance.registerListener(callback);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 先初始化与账号有关的requestHelper，
		mLoginRobot = new LoginRobot(this);
		// 初始化sdkhelper，为了在登录robot中能够登录sina
		mSinaSDKHelper = new SinaSDKHelper(this);
		mLoginRobot.setSDKHelper(mSinaSDKHelper);
		// 设置请求回调
		mLoginRobot.setModelCallback(this);

		// Starts the request with the current account's SDK info; the robot's SDK helper and
		// callback are set just above and must be in place first. The current account is used
		// without a null check, so it must already exist.
		mLoginRobot.loginDirectly(WBCameraApplication.getInstance()
				.getAccountManager().getCurrentAccount().mSDKInfo);

		// Opening the main screen does not wait for the login; this activity stays alive to
		// receive the result and finishes itself on success or error.
		JumpUtils.jumpTo(this, MainActivity.class);
	}

	/**
	 * 在回调的时候，同样需要将注册的回调循环进行回调。
	 * 
	 * @param request
	 */
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Publishing the instance here, not in onCreate, opens the window in which
		// registerCallback accepts listeners.
		mInstance = this;
		// 需要通知所有当前注册的回调进行通知
		if (mListeners != null) {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onRequestStart(request);
			}
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject responsefailure) {
		// Only login failures are handled and relayed; failures of other requests are ignored, and
		// the base class handler is not called.
		if (request instanceof RLogin) {
			Logger.error(TAG, "\t Auto login failed !!");
			mInstance = null;
			RLogin loginReq = (RLogin) request;

			// When the failed response asks for a forced log-out, its message is shown and the
			// leader screen opens with the LogOut command, carrying the message under the key
			// error_msg.
			if (loginReq.getFailedResponse() != null
					&& loginReq.getFailedResponse().isNeedForceLogOut()) {
				Logger.error(TAG, "\t Need force log out !");
				ToastUtils.showToastLong(loginReq.getFailedResponse()
						.getMessage());
				// 如果服务器提出需要注销，本地需要不然状态至注销状态
				Bundle bundle = new Bundle();
				bundle.putString("error_msg", loginReq
						.getFailedResponse().getMessage());
				LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.LogOut, bundle);
			}

			// 需要通知所有当前注册的回调进行通知
			if (mListeners != null) {
				for (int i = 0; i < mListeners.size(); i++) {
					mListeners.get(i).onResponseFailed(request, responsefailure);
				}
			}
		}

	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		Logger.verbose(TAG, "\t mission complete !");
		// Cleared before finishing so no listener is added while the activity closes; listeners
		// are still notified below, since finish only schedules the close.
		mInstance = null;
		finish();
		// 需要通知所有当前注册的回调进行通知
		if (mListeners != null) {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onResponseError(request, error);
			}
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject result) {
		super.onResponseSuccess(request, result);
		Logger.verbose(TAG, "\t mission complete !");
		mInstance = null;
		finish();
		// 需要通知所有当前注册的回调进行通知
		if (mListeners != null) {
			for (int i = 0; i < mListeners.size(); i++) {
				mListeners.get(i).onResponseSuccess(request, result);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on the helper's mSsoHandler being non-null whenever a result arrives here.
		super.onActivityResult(requestCode, resultCode, data);

		// 如果是新浪的sdk，需要在其只有activity的onActivityResult之后需要调用SsoHandler的authorizeCallBack函数，以返回。
		mSinaSDKHelper.mSsoHandler.authorizeCallBack(requestCode, resultCode,
				data);
	}

	/**
	 * Returning true consumes every key, back included, so the user cannot leave while the
	 * automatic login runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 自动登录过程中拦截所有按键
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mListeners.clear();
		mInstance = null;
	}

}
