// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.Oauth2AccessToken).
package com.sina.weibo.sdk.auth;

/**
 * An access token and its lifetime in seconds, as the sign-in returned them.
 */
public class Oauth2AccessToken {

	private final String mToken;
	private final String mExpiresIn;

	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token;
		mExpiresIn = expiresIn;
	}

	public String getToken() {
		return mToken;
	}
}
