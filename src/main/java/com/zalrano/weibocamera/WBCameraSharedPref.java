/*
 * Lazily created singleton over BSharedPreference. It stores upload-share toggles, tips-shown
 * flags and, for IPushDB, the push switch, push content and local activity version. Each getter
 * supplies a default: the share toggles and the push switch default to true, tips to false, and
 * the activity version to an empty string. Push content is stored as a JSONObject and decoded to a
 * DPush with GsonUtils.
 */
package com.zalrano.weibocamera;

import android.text.TextUtils;

import base.application.BSharedPreference;
import base.utils.GsonUtils;

import com.zalrano.model.response.DPush;
import com.zalrano.push.IPushDB;

import org.json.JSONObject;

public class WBCameraSharedPref extends BSharedPreference implements IPushDB{
		
	private static WBCameraSharedPref mInstance;
	
	public void setUploadShareToWXFriendCircle(boolean isShareToWXFriend) {
		this.setValue(KEY_UPLOAD_SHARE_TO_WXFRIEND_CIRCLE, isShareToWXFriend);
	}
	
	public void setUploadShareToQQZone(boolean isTrue) {
		this.setValue(KEY_UPLOAD_SHARE_TO_QQZONE, isTrue);
	}

	
	public boolean isUploadShareWXFriendCircle() {
		return getValueBoolean(KEY_UPLOAD_SHARE_TO_WXFRIEND_CIRCLE,true);
	}
	
	public boolean isUploadShareToQQZone() {
		return getValueBoolean(KEY_UPLOAD_SHARE_TO_QQZONE,true);
	}
	
	/**
	 * Creates the instance on the first call and returns the same one afterwards.
	 */
	public static WBCameraSharedPref getInstance() {
		if(null == mInstance) {
			mInstance = new WBCameraSharedPref();
		}
		return mInstance;
	}
	
	/** 是否显示过 Tips */
	public boolean isTipsShown(String tipKey) {
		return getValueBoolean(tipKey, false);
	}
	
	/** 设置显示过 Tips */
	public void setTipsShown(String tipKey) {
		setValue(tipKey, true);
	}
	
	// 是否打开push功能
	public static final String KEY_PUSH_SWITCH = "key_push_switch";
	// 推送数据
	public static final String KEY_PUSH_CONTENT = "key_push_content";
	// 本地的活动版本信息
	public static final String KEY_PUSH_LOCAL_ACTIVITY_VERSION = "key_push_local_activity_version";
	public static final String KEY_UPLOAD_SHARE_TO_WXFRIEND_CIRCLE = "key_upload_share_to_wx_friend_circle";
	public static final String KEY_UPLOAD_SHARE_TO_QQZONE="key_upload_share_to_qqzone";

	
	@Override
    public boolean isPushSwitchOn() {
		return getValueBoolean(KEY_PUSH_SWITCH, true);
	}

	@Override
	public void setPushSwitch(boolean isOn) {
		setValue(KEY_PUSH_SWITCH, isOn);
	}

	@Override
	public void setPushContent(JSONObject jsonObj) {
		// A null argument is stored as an empty JSONObject, so a later getPushData decodes {}.
		setValue(KEY_PUSH_CONTENT, jsonObj == null ? new JSONObject() : jsonObj);
	}

	@Override
	public DPush getPushData() {
		// Gives DPush.EMPTY rather than null when the stored JSON cannot be converted.
		JSONObject json = getValueJSONObject(KEY_PUSH_CONTENT, EMPTY_JSONOBJECT);
		DPush data = GsonUtils.convert(json, DPush.class);
		if(data == null)
			data = DPush.EMPTY;
		return data;
	}

	@Override
	public void setLocalActivityVersion(String version) {
		// A null or empty version is ignored, so the previously stored version stays.
		if(!TextUtils.isEmpty(version))
			setValue(KEY_PUSH_LOCAL_ACTIVITY_VERSION, version);
	}

	@Override
	public String getLocalActivityVersion() {
		return getValueString(KEY_PUSH_LOCAL_ACTIVITY_VERSION, "");
	}
	

}
