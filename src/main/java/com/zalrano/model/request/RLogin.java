/*
 * Logs in with third-party token data and parses the account reply into DAccount. The constructor
 * fixes type to "sina" for every instance.
 */
package com.zalrano.model.request;

import android.os.Bundle;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DAccount;

/**
 * 新浪Token登陆
 */
public class RLogin extends BRequest {

	public String expires_in, third_id, access_token,refresh_token;
	public final String type;

	public RLogin() {
		type = "sina";
	}

	/**
	 * 新浪微博登陆调用该接口
	 */
	public static RLogin build(String expire_in, String sina_id, String refresh_token,String access_token) {
		// The parameters list refresh_token before access_token, and all four are Strings, so
		// swapped arguments would still compile.
		RLogin r = new RLogin();

		r.expires_in = expire_in;
		r.third_id = sina_id;
		r.refresh_token = refresh_token;
		r.access_token = access_token;

		return r;
	}
	
	public static RLogin build(Bundle b) {
		RLogin r = new RLogin();

		// Reads the keys "uid", "expires_in", "access_token" and "refresh_token". Bundle.getString
		// returns null for a missing key, leaving that field null.
		r.third_id = b.getString("uid");
		r.expires_in = b.getString("expires_in");
		r.access_token = b.getString("access_token");
		r.refresh_token = b.getString("refresh_token");

		return r;
	}

	@Override
	public String getCommand() {
		return "camera_user_login";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DAccount.class;
	}

}
