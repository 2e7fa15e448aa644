/*
 * Caches one market JSON object per effect type under the type's name plus a fixed suffix, handing
 * it to the base store's setValue and reading it back with getValueJSONObject.
 */
package com.zalrano.db.share.custom;

import android.content.Context;

import com.zalrano.db.share.BaseDataSharedPreference;
import com.zalrano.effect.market.AEffectMarket;
import com.zalrano.file.effect.EEffectType;

import org.json.JSONObject;

public class MarketEffectsDB extends BaseDataSharedPreference implements AEffectMarket.IEffectMarketDB {
	static final String KEY_EFFECTS = "_json_data";

	private String mKeyHeader;

	/**
	 * A null type is rejected since its name prefixes the key.
	 */
	public MarketEffectsDB(Context context,EEffectType filterType) {
		super(context,context.getPackageName());
		if( filterType == null ){
			throw new IllegalArgumentException("Invalid EFilterType !!!");
		}
		mKeyHeader = filterType.name();
	}
	
	@Override
	public boolean setCache(JSONObject json) {
		return setValue(mKeyHeader+KEY_EFFECTS, json);
	}

	@Override
	public JSONObject getCache() {
		return getValueJSONObject(mKeyHeader+KEY_EFFECTS);
	}
}
