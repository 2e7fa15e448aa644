package com.zalrano.effect.datastructure.market;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrano.effect.datastructure.IEffectItem;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A parsed effect market list. It has no fields of its own; subclasses parse the items and parcel
 * their fields after calling writeToParcel here.
 */
public abstract class AEffectMarketListDS<T extends IEffectItem> implements Parcelable {

	public AEffectMarketListDS() {
	}

	/**
	 * Converts json before the subclass's field initialisers have run, so a subclass that keeps
	 * its lists in initialised fields has to use the no-argument constructor and convert.
	 */
	public AEffectMarketListDS(JSONObject json) {
		convert(json);
	}

	public AEffectMarketListDS(Parcel source) {
	}

	/**
	 * The marketing effects.
	 */
	public abstract ArrayList<T> getEffectArray();

	/**
	 * The effect with this id, or null.
	 */
	public abstract T getEffect(String id);

	/**
	 * Reads a market list in the layout {total_filter, version, filterdata}.
	 */
	public abstract boolean convert(JSONObject json);

	public abstract void clear();

	protected abstract T parseMarketEffectItem(JSONObject item);

	protected abstract Class<T> getMarketEffectClass();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
