package com.zalrano.effect.market;

import android.content.Context;

import base.application.BApplication;
import base.utils.JsonUtils;
import base.utils.Logger;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.zalrano.ZalraNoJsonRequest;
import com.zalrano.db.share.custom.BarEffectLoaderDB;
import com.zalrano.db.share.custom.EffectSharedPref;
import com.zalrano.db.share.custom.MarketEffectsDB;
import com.zalrano.effect.datastructure.IEffectItem;
import com.zalrano.effect.datastructure.market.AFilterMarketList;
import com.zalrano.effect.datastructure.market.FilterAdvDS;
import com.zalrano.effect.store.BarEffectLoader;
import com.zalrano.file.effect.EEffectType;
import com.zalrano.file.effect.ILocalEffectLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The effects of one type. They come from the catalogue shipped in the assets (CATALOGUE, one
 * section per EEffectType name) until the server has answered CMD_EFFECT_LIST; the server's list
 * is then kept in the IEffectMarketDB and used across restarts. Both have the market layout
 * {total_filter, version, filterdata:{bar, marketing, special, banner}}, and the bar shows the
 * "bar" items in their order.
 */
public abstract class AEffectMarket<T extends IEffectItem> {

	private static final String TAG = AEffectMarket.class.getSimpleName();

	private static final String CATALOGUE = "effects/catalogue.json";

	/**
	 * Sent with data {user_id, type: the EEffectType name}; the answer's data is a market list.
	 */
	private static final String CMD_EFFECT_LIST = "camera_effect_list";

	/**
	 * Storage of the server's market list.
	 */
	public interface IEffectMarketDB {

		boolean setCache(JSONObject json);

		JSONObject getCache();
	}

	private final Context mContext;
	private final EEffectType mType;
	private final IEffectMarketDB mMarketDB;
	private final BarEffectLoader.IBarEffectsCacheDB mBarDB;
	private final ILocalEffectLoader.ILocalEffectDB mLocalDB;
	private final MarketList mList = new MarketList();
	private ArrayList<T> mBar;

	private String mUserId;
	private String mSid;
	private String mServerUrl;
	private JSONObject mHeaders;

	/**
	 * Reads the catalogue and the kept server list. Throws JSONException when the catalogue
	 * cannot be read.
	 */
	protected AEffectMarket(Context context, EEffectType type, String userId, String sid, String serverUrl,
			JSONObject headers) throws JSONException {
		mContext = context;
		mType = type;
		mMarketDB = new MarketEffectsDB(context, type);
		mBarDB = new BarEffectLoaderDB(context, type);
		mLocalDB = new EffectSharedPref(context, type);
		setServer(userId, sid, serverUrl, headers);

		JSONObject catalogue = readCatalogue();
		// A changed catalogue (first start, or a new app version) drops the server list kept so
		// far, until the server is asked again.
		if (!mLocalDB.isSynchronized(catalogue)) {
			mMarketDB.setCache(new JSONObject());
			mLocalDB.setProperty(catalogue);
			mLocalDB.setVersion();
		}
		JSONObject market = mMarketDB.getCache();
		load(JsonUtils.isEmpty(market) ? catalogue : market);
	}

	/**
	 * The server, user and headers for doRefresh.
	 */
	protected void setServer(String userId, String sid, String serverUrl, JSONObject headers) {
		mUserId = userId;
		mSid = sid;
		mServerUrl = serverUrl;
		mHeaders = headers;
	}

	protected abstract T parseEffectItem(JSONObject item);

	protected abstract Class<T> getEffectItemClass();

	/**
	 * The bar items. The list is replaced, not changed, when a refresh brings another bar.
	 */
	protected synchronized ArrayList<T> getBar() {
		return mBar;
	}

	/**
	 * Asks the server for the current list; a successful answer replaces the kept one.
	 */
	public void doRefresh() {
		JSONObject body = new JSONObject();
		try {
			JSONObject data = new JSONObject();
			data.put("user_id", mUserId);
			data.put("type", mType.name());
			body.put("headers", mHeaders);
			body.put("cmd", CMD_EFFECT_LIST);
			body.put("sid", mSid);
			body.put("data", data);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		// Neither read from nor written to the cache; 3 is the delivery mode of BRequest.
		ZalraNoJsonRequest request = new ZalraNoJsonRequest(Request.Method.POST, mServerUrl, body.toString(), false,
				false, 3, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onMarketResponse(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logger.warn(TAG, mType.name() + " refresh failed: " + error);
					}
				});
		BApplication.getInstance().getDefaultRequestQueen().add(request);
	}

	private void onMarketResponse(JSONObject response) {
		// Success and the "data" object are read as BRequest reads them.
		JSONObject market = response.optInt("rsp") != 1 ? null : response.has("data") ? response
				.optJSONObject("data") : response;
		if (market == null || !market.has("filterdata")) {
			Logger.warn(TAG, mType.name() + " refresh answered no list: " + response);
			return;
		}
		mMarketDB.setCache(market);
		load(market);
	}

	/**
	 * An unchanged bar (the same ids and market version) keeps its item objects, so a selection
	 * that is compared by identity survives a refresh.
	 */
	private synchronized void load(JSONObject market) {
		JSONObject filterdata = market.optJSONObject("filterdata");
		JSONArray bar = filterdata == null ? null : filterdata.optJSONArray("bar");
		String version = market.optString("version");
		JSONArray sequence = new JSONArray();
		for (int i = 0; bar != null && i < bar.length(); i++) {
			JSONObject item = bar.optJSONObject(i);
			if (item != null) {
				sequence.put(item.optString("id"));
			}
		}
		if (mBar == null || mBarDB.isCacheDirty(sequence, version)) {
			mList.clear();
			mList.convert(market);
			mBar = mList.getBarEffects();
			mBarDB.setBarEffectsCache(bar);
			mBarDB.setBarEffectsSequence(sequence, version);
		}
	}

	private JSONObject readCatalogue() throws JSONException {
		String text = "";
		InputStream in = null;
		try {
			in = mContext.getAssets().open(CATALOGUE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			text = out.toString("UTF-8");
		} catch (IOException e) {
			Logger.error(TAG, "cannot read " + CATALOGUE + ": " + e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return new JSONObject(text).getJSONObject(mType.name());
	}

	private class MarketList extends AFilterMarketList<T, FilterAdvDS> {

		ArrayList<T> getBarEffects() {
			return new ArrayList<T>(mBarFilters);
		}

		@Override
		protected T parseMarketEffectItem(JSONObject item) {
			return parseEffectItem(item);
		}

		@Override
		protected Class<T> getMarketEffectClass() {
			return getEffectItemClass();
		}

		@Override
		protected FilterAdvDS parseAdvItem(JSONObject adv) {
			return new FilterAdvDS();
		}

		@Override
		protected Class<FilterAdvDS> getAdvItemClass() {
			return FilterAdvDS.class;
		}
	}
}
