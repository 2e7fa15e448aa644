/*
 * Holds a generic state code and an is_success flag, and overrides onDestory with an empty body.
 */
package com.zalrano.model.response;

import base.model.BResponse;

/**
 * 封装通用接口返回的信息
 */
public class DSimpleResponse extends BResponse {
	/**返回的状态值************/
	public int state;
	public boolean is_success;
	
	@Override
	public void onDestory() {}

}
