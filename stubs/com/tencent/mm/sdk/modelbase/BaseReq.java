// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseReq).
package com.tencent.mm.sdk.modelbase;

/**
 * A request from the app to WeChat. transaction lets the app match the response.
 */
public abstract class BaseReq {

	public String transaction;
}
