// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.RequestListener).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Result of an OpenAPI call, delivered on the main thread.
 */
public interface RequestListener {

	/** The response body of a successful call. */
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
