package com.zalrano.file.effect;

import org.json.JSONObject;

/**
 * Effects kept on the device.
 */
public interface ILocalEffectLoader {

	/**
	 * Storage of the local effects and of the data they were built from (the property), with the
	 * app version that built them.
	 */
	public interface ILocalEffectDB {

		boolean setEffects(JSONObject json);

		JSONObject getEffects();

		boolean clear();

		boolean setProperty(JSONObject json);

		JSONObject getProperty();

		String getVersion();

		/**
		 * Stores the current app version.
		 */
		boolean setVersion();

		/**
		 * True when the stored property equals sys and the app version is unchanged.
		 */
		boolean isSynchronized(JSONObject sys);

		void setLastCleanTime();

		boolean isNeedClean();
	}
}
