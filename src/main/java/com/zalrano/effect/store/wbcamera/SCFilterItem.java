package com.zalrano.effect.store.wbcamera;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalrano.effect.datastructure.IEffectItem;
import com.zalrano.effect.datastructure.zip.BFilterItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One filter of the filter bar, read from a catalogue or market item:
 * {id, name_zh, name_en, icon, corner, vshader, fshader, textures:[path...]}. An empty vshader
 * means the default vertex shader; the fragment shader samples inputImageTexture (the picture)
 * and inputImageTexture2.. (the textures, in order). It is parcelled as its JSON text.
 */
public class SCFilterItem implements IEffectItem, Parcelable {

	public static final Parcelable.Creator<SCFilterItem> CREATOR = new Parcelable.Creator<SCFilterItem>() {
		@Override
		public SCFilterItem createFromParcel(Parcel source) {
			try {
				return new SCFilterItem(source);
			} catch (JSONException e) {
				// The text was written by writeToParcel from a parsed item.
				throw new IllegalStateException(e);
			}
		}

		@Override
		public SCFilterItem[] newArray(int size) {
			return new SCFilterItem[size];
		}
	};

	public BFilterItem mZipDS;

	private JSONObject mJson;
	private String vshader;
	private String fshader;
	private String corner;
	private List<String> textures = new ArrayList<String>();
	private int mCategory;

	public SCFilterItem(JSONObject json) {
		mJson = json;
		mZipDS = new BFilterItem(json);
		vshader = json.optString("vshader");
		fshader = json.optString("fshader");
		corner = json.optString("corner");
		JSONArray array = json.optJSONArray("textures");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				textures.add(array.optString(i));
			}
		}
	}

	private SCFilterItem(Parcel source) throws JSONException {
		this(new JSONObject(source.readString()));
		mCategory = source.readInt();
	}

	public String getFilterId() {
		return mZipDS.filterId;
	}

	public String getvShader() {
		return vshader;
	}

	public String getfShader() {
		return fshader;
	}

	/**
	 * Local paths of the textures the fragment shader samples after the picture.
	 */
	public List<String> getFilterTextures() {
		return textures;
	}

	/**
	 * The corner badge icon, or "".
	 */
	public String getcronerPath() {
		return corner;
	}

	@Override
	public String getEffectId() {
		return mZipDS.filterId;
	}

	@Override
	public void setEffectCategory(int category) {
		mCategory = category;
	}

	/**
	 * True unless the icon is a remote URL.
	 */
	@Override
	public boolean isDownloadedBefore() {
		return !mZipDS.getFilterIconPath().startsWith("http");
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
