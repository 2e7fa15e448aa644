package com.zalrano.effect.datastructure.zip;

import org.json.JSONObject;

/**
 * What a filter shows in the bar: its id, names and icon. The icon is a local path
 * (file:///android_asset/..., file://... or a plain path).
 */
public class BFilterItem {

	/**
	 * "100" is the original picture.
	 */
	public String filterId;

	private String name_zh;
	private String name_en;
	private String icon;

	/**
	 * Reads the keys id, name_zh, name_en and icon of a catalogue or market item.
	 */
	public BFilterItem(JSONObject json) {
		filterId = json.optString("id");
		name_zh = json.optString("name_zh");
		name_en = json.optString("name_en");
		icon = json.optString("icon");
	}

	public String getFilterNameChinese() {
		return name_zh;
	}

	public String getFilterNameEnglish() {
		return name_en;
	}

	public String getFilterIconPath() {
		return icon;
	}
}
