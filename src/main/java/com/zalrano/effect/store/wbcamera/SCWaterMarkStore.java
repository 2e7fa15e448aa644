package com.zalrano.effect.store.wbcamera;

import android.content.Context;

import com.zalrano.effect.market.AEffectMarket;
import com.zalrano.file.effect.EEffectType;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sticker groups: the WATERMARK section of the effect catalogue, or the server's WATERMARK
 * list after doRefresh.
 */
public class SCWaterMarkStore extends AEffectMarket<SCWaterMarkItem> {

	private static volatile SCWaterMarkStore mInstance;

	private SCWaterMarkStore(Context context, String userId, String sid, String serverUrl, JSONObject headers)
			throws JSONException {
		super(context, EEffectType.WATERMARK, userId, sid, serverUrl, headers);
	}

	/**
	 * Creates the store on the first call; later calls only take the new server parameters.
	 * Throws JSONException when the catalogue cannot be read.
	 */
	public static synchronized SCWaterMarkStore getInstance(Context context, String userId, String sid,
			String serverUrl, JSONObject headers) throws JSONException {
		if (mInstance == null) {
			mInstance = new SCWaterMarkStore(context, userId, sid, serverUrl, headers);
		} else {
			mInstance.setServer(userId, sid, serverUrl, headers);
		}
		return mInstance;
	}

	/**
	 * Null until the store has been created.
	 */
	public static SCWaterMarkStore getInstance() {
		return mInstance;
	}

	/**
	 * The sticker groups.
	 */
	public ArrayList<SCWaterMarkItem> doGetBar() {
		return getBar();
	}

	@Override
	protected SCWaterMarkItem parseEffectItem(JSONObject item) {
		return new SCWaterMarkItem(item);
	}

	@Override
	protected Class<SCWaterMarkItem> getEffectItemClass() {
		return SCWaterMarkItem.class;
	}
}
