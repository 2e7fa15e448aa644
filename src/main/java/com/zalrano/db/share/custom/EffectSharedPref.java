/*
 * Stores, per effect type, an effects JSON object, a property JSON object and the app version
 * under keys prefixed with the type's name, and tracks when unused effects were last cleaned.
 * isSynchronized compares the server's property object with the stored one, and the stored version
 * with the running app's, clearing everything on a version change. isNeedClean and
 * setLastCleanTime pace periodic cleanups.
 */
package com.zalrano.db.share.custom;

import android.content.Context;

import com.zalrano.db.share.BaseDataSharedPreference;
import com.zalrano.file.effect.EEffectType;
import com.zalrano.file.effect.ILocalEffectLoader;
import base.utils.JsonUtils;
import base.utils.Logger;
import com.zalrano.utils.PakageUitls;

import org.json.JSONObject;

public class EffectSharedPref extends BaseDataSharedPreference implements ILocalEffectLoader.ILocalEffectDB {
	private static final String TAG = EffectSharedPref.class.getSimpleName();

	static final String KEY_EFFECTS = "_EFFECT_EFFECTS";
	static final String KEY_PROPERTY = "_EFFECT_PROPERTY";
	static final String KEY_APP_VERSION = "_EFFECT_VERSION";
	static final String KEY_CLEAN_UNUSED_TIME = "_EFFECT_CLEAN_TIME";
	/**
	 * 1000*60*60*24*7 = 604,800,000 ms, which still fits in int before widening to long.
	 */
	static final long CLEAN_INTERVAL = 1000 * 60 * 60 * 24 * 7; // one week
	public static EffectSharedPref mInstance;
	private String mKeyHeader;

	public EffectSharedPref(Context context, EEffectType type) {
		super(context, context.getPackageName());
		if (type == null) {
			throw new IllegalArgumentException("Invalid EFilterType !!!");
		}
		mKeyHeader = type.name();
	}

	@Override
	public boolean setEffects(JSONObject json) {
		boolean ret = false;
		if (null != json && json.length() > 0) {
			ret = setValue(mKeyHeader + KEY_EFFECTS, json);
		} else {
			setValue(mKeyHeader + KEY_EFFECTS, "");
		}

		return ret;
	}

	@Override
	public JSONObject getEffects() {
		return getValueJSONObject(mKeyHeader + KEY_EFFECTS);
	}

	@Override
	public boolean clear() {
		Logger.verbose(TAG, "clear");
		setEffects(null);
		setProperty(null);
		setValue(mKeyHeader + KEY_APP_VERSION, "");
		return true;
	}

	@Override
	public boolean setProperty(JSONObject json) {
		boolean ret = false;
		if (null != json && json.length() > 0) {
			ret = setValue(mKeyHeader + KEY_PROPERTY, json);
		} else {
			setValue(mKeyHeader + KEY_PROPERTY, "");
		}

		return ret;
	}

	@Override
	public JSONObject getProperty() {
		return getValueJSONObject(mKeyHeader + KEY_PROPERTY);
	}

	@Override
	public String getVersion() {
		return getValueString(mKeyHeader + KEY_APP_VERSION, "");
	}

	@Override
	public boolean setVersion() {
		return setValue(mKeyHeader + KEY_APP_VERSION, PakageUitls.getAppVersion(mContext));
	}

	// 与数据服务器同步
	@Override
	public boolean isSynchronized(JSONObject sys) {
		Logger.verbose(TAG, "isSynchronized");
		JSONObject db = getProperty();
		if (JsonUtils.isEmpty(sys)) {
			// 服务器端数据为空
			Logger.verbose(TAG, "\t no filters");
			return false;
		}
		if (JsonUtils.isEmpty(db)) {
			Logger.verbose(TAG, "\t db is null");
			// 本地数据为空
			return false;
		}
		if (!sys.toString().equals(db.toString())) {
			Logger.verbose(TAG, "\t unsynchronised data ,ignore db");
			// 数据相比较，本地数据落后于服务器
			return false;
		}
		if (!PakageUitls.getAppVersion(mContext).equals(getVersion())) {
			Logger.verbose(TAG, "\t version changed ,ignore db");
			// 数据相同，版本不同
			clear();
			return false;
		}
		Logger.verbose(TAG, "\t ok, read from db");
		return true;
	}

	@Override
	public void setLastCleanTime() {
		setValue(mKeyHeader + KEY_CLEAN_UNUSED_TIME, System.currentTimeMillis());
	}

	@Override
	public boolean isNeedClean() {
		// without a stored clean time, a clean is always due
		return System.currentTimeMillis() - getValueLong(mKeyHeader + KEY_CLEAN_UNUSED_TIME, 0) > CLEAN_INTERVAL;
	}
}
