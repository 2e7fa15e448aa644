package com.zalrano.effect.store;

import org.json.JSONArray;

/**
 * The effects shown in a bar.
 */
public class BarEffectLoader {

	/**
	 * Cache of the bar: its items, and the sequence of their ids with the market version they came
	 * from.
	 */
	public interface IBarEffectsCacheDB {

		boolean setBarEffectsCache(JSONArray array);

		JSONArray getBarEffectsCache();

		boolean setBarEffectsSequence(JSONArray array, String marketVersion);

		/**
		 * True when the cached bar does not match this sequence and market version; a dirty
		 * cache is cleared.
		 */
		boolean isCacheDirty(JSONArray sequenceArray, String marketVersion);

		void clear();
	}
}
