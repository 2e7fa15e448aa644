package com.zalrano.db.share;

import android.content.Context;

import base.application.BSharedPreference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A BSharedPreference on a preferences file chosen by name, for the stores that keep their data
 * under their own keys.
 */
public abstract class BaseDataSharedPreference extends BSharedPreference {

	protected Context mContext;

	/**
	 * The file is opened private to the app. It takes the place of the one BSharedPreference's own
	 * constructor opens (the package-named file, which is also what the subclasses ask for).
	 */
	public BaseDataSharedPreference(Context context, String prefName) {
		super();
		mContext = context;
		mPreference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	}

	/**
	 * Null when the value is missing, empty or not JSON.
	 */
	public JSONObject getValueJSONObject(String key) {
		return getValueJSONObject(key, null);
	}

	/**
	 * Null when the value is missing, empty or not JSON.
	 */
	public JSONArray getValueJSONArray(String key) {
		return getValueJSONArray(key, null);
	}
}
