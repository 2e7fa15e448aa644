package com.zalrano.effect.datastructure.zip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A sticker group: its names and its stickers, read from the keys spname_zh, spname_en and
 * stickers of a catalogue or market item.
 */
public class BWaterMarkItem {

	public String spname_zh;
	public String spname_en;
	public List<WaterMarkStickItem> mStickers = new ArrayList<WaterMarkStickItem>();

	public BWaterMarkItem(JSONObject json) {
		spname_zh = json.optString("spname_zh");
		spname_en = json.optString("spname_en");
		JSONArray stickers = json.optJSONArray("stickers");
		if (stickers != null) {
			for (int i = 0; i < stickers.length(); i++) {
				JSONObject sticker = stickers.optJSONObject(i);
				if (sticker != null) {
					mStickers.add(new WaterMarkStickItem(sticker));
				}
			}
		}
	}

	/**
	 * One sticker; the JSON keys are the field names. Paths are local.
	 */
	public static class WaterMarkStickItem {
		public String sub_id;
		/**
		 * When not empty, placing the sticker also adds a tag point with this text.
		 */
		public String tag;
		/**
		 * 1: the sticker image is made by the server for the picture (camera_filter_geteffect);
		 * otherwise image is used.
		 */
		public int type;
		public String image;
		public String icon;
		/**
		 * "left,top,width,height" as fractions of the picture.
		 */
		public String rect_l_t_w_h;
		/**
		 * "zoom/rotate,move,delete": 1 allows the edit.
		 */
		public String edit_zr_m_d;
		/**
		 * When not empty, a dialog with this image, title and description is shown before the
		 * sticker is placed.
		 */
		public String cover_img;
		public String cover_title;
		public String cover_desc;

		public WaterMarkStickItem(JSONObject json) {
			sub_id = json.optString("sub_id");
			tag = json.optString("tag");
			type = json.optInt("type");
			image = json.optString("image");
			icon = json.optString("icon");
			rect_l_t_w_h = json.optString("rect_l_t_w_h");
			edit_zr_m_d = json.optString("edit_zr_m_d");
			cover_img = json.optString("cover_img");
			cover_title = json.optString("cover_title");
			cover_desc = json.optString("cover_desc");
		}
	}
}
