/*
 * Reports push events to the server through one lazily created shared instance. pulse fills a
 * single reused RPush request with the event id that setLatestEventId keeps in a static field,
 * then sends it through the inherited performRequest.
 */
package com.zalrano.model;

import android.text.TextUtils;

import base.model.IRequest;

import com.zalrano.model.request.RPush;
import com.zalrano.push.PushService;
import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraModel;

public class PushModel extends WBCameraModel {

	private static PushModel mInstance;
	public static PushModel getInstance() {
		if (mInstance == null) {
			mInstance = new PushModel();
		}
		return mInstance;
	}

	private RPush mRequest = new RPush();

	private PushModel() {
		super(null);
	}

	@Deprecated
	@Override
	public void performRequest(IRequest request) {
		super.performRequest(request);
	}

	public void pulse() {
		pulse(getEventId(), getType(), getErrorLog());
	}

	/**
	 * mRequest is reused across calls, so each pulse overwrites the previous event id, type and
	 * log before sending the request.
	 */
	public void pulse(String eventId, String type, String log) {
		mRequest.setEventId(eventId);
		mRequest.setType(type);
		mRequest.setLog(log);
		performRequest(mRequest);
	}

	private String getErrorLog() {
		return null;
	}

	private String getEventId() {
		return EVENT_ID;
	}

	private String getType() {
		return null;
	}

	private static String EVENT_ID;

	// 第一次拿到事件编号时立即尝试汇报
	public static void setLatestEventId(String upn_msgid) {
		Logger.verbose(PushModel.class.getSimpleName(), "setLatestEventId -> " + upn_msgid);
		
		// The push service is asked to pulse only when no id is stored yet, whether null or empty;
		// later ids are just recorded for the next pulse.
		if (TextUtils.isEmpty(EVENT_ID)) {
			EVENT_ID = upn_msgid;
			PushService.tryPulse();
		}
		else {
			EVENT_ID = upn_msgid;
		}
	}
}
