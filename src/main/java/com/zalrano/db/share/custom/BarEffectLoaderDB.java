/*
 * Persists, per effect type, a cached JSON array of bar effects together with the sequence array,
 * market version and app version it was fetched under, and decides whether that cache may be
 * reused. Every key is the effect type's name followed by a fixed suffix, so each type keeps
 * separate entries in the same store. A caller saves results with setBarEffectsCache and
 * setBarEffectsSequence, then later asks isCacheDirty with fresh server values; a dirty answer
 * also wipes the entries through clear.
 */
package com.zalrano.db.share.custom;

import android.content.Context;
import android.text.TextUtils;

import com.zalrano.db.share.BaseDataSharedPreference;
import com.zalrano.effect.store.BarEffectLoader;
import com.zalrano.file.effect.EEffectType;
import base.utils.JsonUtils;
import base.utils.Logger;
import com.zalrano.utils.PakageUitls;

import org.json.JSONArray;

public class BarEffectLoaderDB extends BaseDataSharedPreference implements BarEffectLoader.IBarEffectsCacheDB {

	private static final String TAG = BarEffectLoaderDB.class.getSimpleName();

	static final String KEY_BAR_EFFECTS = "_bar_effect_all";
	static final String KEY_BAR_MARKET_VERSION = "_bar_effect_market_version";
	static final String KEY_BAR_EFFECTS_SEQUENCE = "_bar_effect_sequence";
	static final String KEY_BAR_APP_VERSION = "_bar_app_version";

	private String mKeyHeader;

	/**
	 * A null type is rejected because its name forms the prefix of every key this class reads or
	 * writes.
	 */
	public BarEffectLoaderDB(Context context, EEffectType filterType) {
		super(context, context.getPackageName());
		if (filterType == null) {
			throw new IllegalArgumentException("Invalid EFilterType !!!");
		}
		mKeyHeader = filterType.name();
	}

	@Override
	public boolean setBarEffectsCache(JSONArray array) {
		return array == null ? setValue(mKeyHeader + KEY_BAR_EFFECTS, "") : setValue(mKeyHeader + KEY_BAR_EFFECTS, array);
	}

	private boolean setVersion() {
		return setValue(mKeyHeader + KEY_BAR_APP_VERSION, PakageUitls.getAppVersion(mContext));
	}

	public String getVersion() {
		return getValueString(mKeyHeader + KEY_BAR_APP_VERSION, "");
	}

	@Override
	public JSONArray getBarEffectsCache() {
		return getValueJSONArray(mKeyHeader + KEY_BAR_EFFECTS);
	}

	private String getBarSequenceCache() {
		return getValueString(mKeyHeader + KEY_BAR_EFFECTS_SEQUENCE, "");
	}

	private String getBarMarketVersion() {
		return getValueString(mKeyHeader + KEY_BAR_MARKET_VERSION, "");
	}

	@Override
	public boolean setBarEffectsSequence(JSONArray array, String marketVersion) {
		boolean result = true;
		// 有某个操作执行失败，将返回false
		if (array == null || marketVersion == null) {
			if (!setValue(mKeyHeader + KEY_BAR_EFFECTS_SEQUENCE, "") || !setValue(mKeyHeader + KEY_BAR_MARKET_VERSION, "") || !setVersion()) {
				result = false;
			}
		} else {
			if (!setValue(mKeyHeader + KEY_BAR_EFFECTS_SEQUENCE, array) || !setValue(mKeyHeader + KEY_BAR_MARKET_VERSION, marketVersion) || !setVersion()) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean isCacheDirty(JSONArray sequenceArray, String marketVersion) {
		boolean result = false;
		Logger.verbose(TAG, "isCacheDirty");
		String myArray = getBarSequenceCache();
		String myMarketVersion = getBarMarketVersion();
		if (TextUtils.isEmpty(myMarketVersion) || TextUtils.isEmpty(myArray) || JsonUtils.isEmpty(getBarEffectsCache()) || !PakageUitls.getAppVersion(mContext).equals(getVersion())) {
			Logger.info(TAG, "\t my cache is invalid ");
			// 本缓存无效
		} else {
			if (JsonUtils.isEmpty(sequenceArray) || TextUtils.isEmpty(marketVersion)) {
				// 临时参数为脏
				Logger.error(TAG, "\t error state ,restore from cache," + " marketVersion -> " + marketVersion + " sequenceArray -> " + sequenceArray);
				return result;
			} else {
				if (myArray.equals(sequenceArray.toString()) && myMarketVersion.equals(marketVersion)) {
					// 不脏
					Logger.verbose(TAG, "\t same from cache");
					return result;
				}
				Logger.info(TAG, "\t not same from cache myArray.length() -> " + myArray.length() + " sequenceArray.length() -> " + sequenceArray.length() + " myMarketVersion vs marketVersion -> " + myMarketVersion + ":" + marketVersion);
			}
		}

		Logger.verbose(TAG, "\t cache is dirty ,clear cache and return dirty true ");
		// 清理
		clear();
		return true;
	}

	@Override
	public void clear() {
		setBarEffectsCache(null);
		setBarEffectsSequence(null, null);
	}
}
