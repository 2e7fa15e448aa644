/*
 * Logs in either through Sina SSO, turning the returned bundle into an RLogin request, or by
 * resending a stored RLogin. It registers itself as the model's callback. After a successful
 * RLogin it saves the answer through AccountManager. Every callback then goes on to the outer
 * callback when one is set. setSDKHelper must be called before loginWithSDK.
 */
package com.zalrano.account;

import android.app.Activity;
import android.os.Bundle;

import base.model.IModelCallback;
import base.model.IRequest;
import base.utils.ToastUtils;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.zalrano.account.sdk.SinaSDKHelper;
import com.zalrano.model.request.RLogin;
import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraModel;

import org.json.JSONObject;

/**
 * 登录：通过新浪SDK授权后发送RLogin，或者直接重发保存的RLogin（自动登录）。
 * 登录成功时保存账户，mSDKInfo为发送的RLogin，以便自动登录重放。请求回调转给Activity。
 */
public class LoginRobot implements IModelCallback {

	private final Activity mActivity;
	private final WBCameraModel mModel = new WBCameraModel();
	private SinaSDKHelper mSDKHelper;
	private IModelCallback mModelCallback;

	public LoginRobot(Activity activity) {
		mActivity = activity;
		mModel.setCallback(this);
	}

	/**
	 * loginWithSDK uses this without a null check.
	 */
	public void setSDKHelper(SinaSDKHelper helper) {
		mSDKHelper = helper;
	}

	public void setModelCallback(IModelCallback callback) {
		mModelCallback = callback;
	}

	/**
	 * 新浪SSO授权，成功后用授权信息登录
	 */
	public void loginWithSDK() {
		mSDKHelper.authorize(new WeiboAuthListener() {

			@Override
			public void onComplete(Bundle values) {
				// RLogin.build makes the request from the bundle that the SDK returned.
				mModel.performRequest(RLogin.build(values));
			}

			@Override
			public void onWeiboException(WeiboException e) {
				ToastUtils.showToast(e.getMessage());
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 用保存的授权信息直接登录
	 */
	public void loginDirectly(RLogin storedSdkInfo) {
		mModel.performRequest(storedSdkInfo);
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject data) {
		if (request instanceof RLogin) {
			// Assumes that a successful RLogin's response is a DAccount. The account is saved
			// before the outer callback hears of success, so that callback can already read it as
			// the current account.
			DAccount account = (DAccount) request.getSuccessResponse();
			account.mSDKInfo = (RLogin) request;
			WBCameraApplication.getInstance().getAccountManager().saveAccount(account);
		}
		// Without an outer callback, the results are dropped, but the account is still saved.
		if (mModelCallback != null) {
			mModelCallback.onResponseSuccess(request, data);
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		if (mModelCallback != null) {
			mModelCallback.onResponseFailed(request, json);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		if (mModelCallback != null) {
			mModelCallback.onResponseError(request, e);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		if (mModelCallback != null) {
			mModelCallback.onRequestStart(request);
		}
	}
}
