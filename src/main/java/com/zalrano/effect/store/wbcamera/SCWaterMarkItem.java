package com.zalrano.effect.store.wbcamera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrano.effect.datastructure.IEffectItem;
import com.zalrano.effect.datastructure.zip.BWaterMarkItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One sticker group of the sticker bar, read from a catalogue or market item:
 * {id, spname_zh, spname_en, stickers:[...]} (see BWaterMarkItem). It is parcelled as its JSON
 * text.
 */
public class SCWaterMarkItem implements IEffectItem, Parcelable {

	public static final Parcelable.Creator<SCWaterMarkItem> CREATOR = new Parcelable.Creator<SCWaterMarkItem>() {
		@Override
		public SCWaterMarkItem createFromParcel(Parcel source) {
			try {
				return new SCWaterMarkItem(source);
			} catch (JSONException e) {
				// The text was written by writeToParcel from a parsed item.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public SCWaterMarkItem[] newArray(int size) {
			return new SCWaterMarkItem[size];
		}
	};

	public BWaterMarkItem mZipDS;

	private JSONObject mJson;
	private String id;
	private int mCategory;

	public SCWaterMarkItem(JSONObject json) {
		mJson = json;
		id = json.optString("id");
		mZipDS = new BWaterMarkItem(json);
	}

	private SCWaterMarkItem(Parcel source) throws JSONException {
		this(new JSONObject(source.readString()));
		mCategory = source.readInt();
	}

	@Override
	public String getEffectId() {
		return id;
	}

	@Override
	public void setEffectCategory(int category) {
		mCategory = category;
	}

	/**
	 * True unless a sticker icon is a remote URL.
	 */
	@Override
	public boolean isDownloadedBefore() {
		for (BWaterMarkItem.WaterMarkStickItem sticker : mZipDS.mStickers) {
			if (sticker.icon.startsWith("http")) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mJson.toString());
		dest.writeInt(mCategory);
	}
}
