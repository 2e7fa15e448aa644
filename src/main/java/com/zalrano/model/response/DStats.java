/*
 * Response carrying a single message string, with no teardown work.
 */
package com.zalrano.model.response;

import base.model.BResponse;

public class DStats extends BResponse {

	public String msg;

	@Override
	public void onDestory() {
		return;
	}

}
