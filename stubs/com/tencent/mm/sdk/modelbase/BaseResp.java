// Stand-in for the WeChat SDK (com.tencent.mm.sdk.modelbase.BaseResp).
package com.tencent.mm.sdk.modelbase;

/**
 * WeChat's answer to a request: the error code (ErrCode.ERR_OK on success) and the
 * transaction of the request.
 */
public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
	}

	public int errCode;
	public String transaction;
}
