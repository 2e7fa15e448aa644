package com.zalrano.effect.store.wbcamera;

import android.content.Context;

import com.zalrano.effect.market.AEffectMarket;
import com.zalrano.file.effect.EEffectType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The filters: the FILTER section of the effect catalogue, or the server's FILTER list after
 * doRefresh.
 */
public class SCFilterStore extends AEffectMarket<SCFilterItem> {

	private static volatile SCFilterStore mInstance;

	private SCFilterStore(Context context, String userId, String sid, String serverUrl, JSONObject headers)
			throws JSONException {
		super(context, EEffectType.FILTER, userId, sid, serverUrl, headers);
	}

	/**
	 * Creates the store on the first call; later calls only take the new server parameters.
	 * Throws JSONException when the catalogue cannot be read.
	 */
	public static synchronized SCFilterStore getInstance(Context context, String userId, String sid,
			String serverUrl, JSONObject headers) throws JSONException {
		if (mInstance == null) {
			mInstance = new SCFilterStore(context, userId, sid, serverUrl, headers);
		} else {
			mInstance.setServer(userId, sid, serverUrl, headers);
		}
		return mInstance;
	}

	/**
	 * Null until the store has been created.
	 */
	public static SCFilterStore getInstance() {
		return mInstance;
	}

	/**
	 * The filter bar; id "100" is the original picture.
	 */
	public ArrayList<SCFilterItem> doGetFilter() {
		return getBar();
	}

	@Override
	protected SCFilterItem parseEffectItem(JSONObject item) {
		return new SCFilterItem(item);
	}

	@Override
	protected Class<SCFilterItem> getEffectItemClass() {
		return SCFilterItem.class;
	}
}
