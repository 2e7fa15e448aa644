/*
 * Holds a parsed filter-market listing: convert reads a server JSON object into bar, marketing,
 * special and banner lists plus an id-keyed map spanning the first three, while subclasses supply
 * how items and banners are parsed. The same state travels through a Parcel, where the reading
 * constructor must consume fields in exactly the order writeToParcel emits them. Readers get the
 * marketing list through getEffectArray and single items by id through getEffect.
 */
package com.zalrano.effect.datastructure.market;

import android.os.Parcel;
import android.text.TextUtils;

import com.zalrano.effect.datastructure.IEffectItem;
import base.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AFilterMarketList<MarketEffectItem extends IEffectItem, ADVItem extends FilterAdvDS> extends AEffectMarketListDS<MarketEffectItem> {

	protected int total_filter;
	protected String version;
	protected ArrayList<ADVItem> mBanner = new ArrayList<ADVItem>();
	protected ArrayList<MarketEffectItem> mMarketFilters = new ArrayList<MarketEffectItem>();
	/**
	 * Shared across bar, marketing and special items; when ids repeat, the later section
	 * overwrites, so special wins over marketing, which wins over bar.
	 */
	protected HashMap<String, MarketEffectItem> mFilters = new HashMap<String, MarketEffectItem>();
	protected ArrayList<MarketEffectItem> mSpecialFilters = new ArrayList<MarketEffectItem>();
	/**
	 * Marketing items whose isDownloadedBefore was true at parse time.
	 */
	protected ArrayList<MarketEffectItem> mCurrentFilters = new ArrayList<MarketEffectItem>();
	protected ArrayList<MarketEffectItem> mBarFilters = new ArrayList<MarketEffectItem>();

	protected abstract ADVItem parseAdvItem(JSONObject adv);

	protected abstract Class<ADVItem> getAdvItemClass();

	public AFilterMarketList() {
	}

	public AFilterMarketList(JSONObject json) {
		super(json);
	}

	/**
	 * mBarFilters is not part of the parcel, so here it stays the empty list from its initializer.
	 */
	public AFilterMarketList(Parcel source) {
		super(source);
		total_filter = source.readInt();
		version = source.readString();
		mBanner = source.readArrayList(getAdvItemClass().getClassLoader());
		mMarketFilters = source.readArrayList(getMarketEffectClass().getClassLoader());
		mFilters = source.readHashMap(getMarketEffectClass().getClassLoader());
		mSpecialFilters = source.readArrayList(getMarketEffectClass().getClassLoader());
		mCurrentFilters = source.readArrayList(getMarketEffectClass().getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(total_filter);
		dest.writeString(version);
		dest.writeList(mBanner);
		dest.writeList(mMarketFilters);
		dest.writeMap(mFilters);
		dest.writeList(mSpecialFilters);
		dest.writeList(mCurrentFilters);
	}

	@Override
	public ArrayList<MarketEffectItem> getEffectArray() {
		return mMarketFilters;
	}

	@Override
	public MarketEffectItem getEffect(String id) {
		// Bar and marketing items with an empty id are still stored in mFilters, but this guard
		// means they cannot be fetched by id.
		return TextUtils.isEmpty(id) ? null : mFilters.get(id);
	}

	public ArrayList<ADVItem> getBannerModel() {
		return mBanner;
	}

	@Override
	public boolean convert(JSONObject json) {
		this.total_filter = json.optInt("total_filter");
		this.version = json.optString("version");
		JSONObject filterdata = json.optJSONObject("filterdata");
		if (!JsonUtils.isEmpty(filterdata)) {
			// filters in total filters
			mFilters.clear();
			// bar filters
			JSONArray bar_filterdata = filterdata.optJSONArray("bar");
			mBarFilters.clear();
			if (!JsonUtils.isEmpty(bar_filterdata)) {
				for (int i = 0, increment = bar_filterdata.length(); i < increment; i++) {
					JSONObject item = bar_filterdata.optJSONObject(i);
					if (JsonUtils.isEmpty(item)) {
						continue;
					}
					MarketEffectItem model = parseMarketEffectItem(item);
					// bar filter category
					model.setEffectCategory(4097);
					mFilters.put(model.getEffectId(), model);
					mBarFilters.add(model);
				}
			}
			// market filters
			JSONArray market_filter = filterdata.optJSONArray("marketing");
			mMarketFilters.clear();
			mCurrentFilters.clear();
			if (!JsonUtils.isEmpty(market_filter)) {
				for (int i = 0, increment = market_filter.length(); i < increment; i++) {
					JSONObject item = market_filter.optJSONObject(i);
					if (JsonUtils.isEmpty(item)) {
						continue;
					}
					MarketEffectItem model = parseMarketEffectItem(item);
					// market filter category
					model.setEffectCategory(4098);
					mFilters.put(model.getEffectId(), model);

					mMarketFilters.add(model);
					if (model.isDownloadedBefore()) {
						mCurrentFilters.add(model);
					}
				}
			}
			// special
			JSONArray special_filter = filterdata.optJSONArray("special");
			mSpecialFilters.clear();
			if (!JsonUtils.isEmpty(special_filter)) {
				for (int i = 0, increment = special_filter.length(); i < increment; i++) {
					JSONObject item = special_filter.optJSONObject(i);
					if (JsonUtils.isEmpty(item)) {
						continue;
					}
					MarketEffectItem model = parseMarketEffectItem(item);
					model.setEffectCategory(4097);
					// Unlike bar and marketing items, special ones without an id are left out of
					// both mFilters and mSpecialFilters.
					if( TextUtils.isEmpty(model.getEffectId())){
						// 跳过没有 id 的特殊滤镜
					}else{
						mFilters.put(model.getEffectId(), model);
						mSpecialFilters.add(model);
					}
				}
			}
			// advertisement filters
			JSONArray banner_filters = filterdata.optJSONArray("banner");
			mBanner.clear();
			if (!JsonUtils.isEmpty(banner_filters)) {
				for (int i = 0, increment = banner_filters.length(); i < increment; i++) {
					JSONObject item = banner_filters.optJSONObject(i);
					if (JsonUtils.isEmpty(item)) {
						continue;
					}
					// Banners go only into mBanner and are never entered into mFilters, so
					// getEffect cannot find them.
					ADVItem model = parseAdvItem(item);
					mBanner.add(model);
				}
			}
		}

		return true;
	}

	@Override
	public void clear() {
		mFilters.clear();
		mBarFilters.clear();
		mBanner.clear();
		mMarketFilters.clear();
		mSpecialFilters.clear();
		if (null != mCurrentFilters) {
			mCurrentFilters.clear();
		}
	}
}
