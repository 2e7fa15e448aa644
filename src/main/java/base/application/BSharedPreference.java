/*
 * Wraps one private SharedPreferences file named after the app package, as a lazily created
 * singleton. Typed getters pass straight through. JSON values are stored as their string form and
 * parsed on read, falling back to the caller's default. setValue picks the editor method by
 * runtime type and commits synchronously. The constructor reads BApplication.getInstance(), so the
 * first getInstance call must come after the Application object exists.
 */
package base.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BSharedPreference {

	/**
	 * Shared static instances that subclasses can pass as defValue to the JSON getters.
	 */
	protected static final JSONObject EMPTY_JSONOBJECT = new JSONObject();

	protected static final JSONArray EMPTY_JSONARRAY = new JSONArray();

	public SharedPreferences mPreference;

	public static BSharedPreference mInstance;

	public static BSharedPreference getInstance() {
		if (mInstance == null) {
			mInstance = new BSharedPreference();
		}
		return mInstance;
	}

	public BSharedPreference() {
		// The file name is the package name, so every BSharedPreference reads and writes the same
		// file.
		String preferrenName = BApplication.getInstance()
				.getApplicationContext().getPackageName();
		mPreference = BApplication.getInstance().getApplicationContext()
				.getSharedPreferences(preferrenName, Context.MODE_PRIVATE);
	}

	public boolean getValueBoolean(String key, boolean defValue) {
		return mPreference.getBoolean(key, defValue);
	}

	public int getValueInt(String key, int defValue) {
		return mPreference.getInt(key, defValue);
	}

	public String getValueString(String key, String defValue) {
		return mPreference.getString(key, defValue);
	}

	/**
	 * 读取Prefference 为JSONObject的值
	 */
	public JSONObject getValueJSONObject(String key, JSONObject defValue) {
		// A missing key or an empty string returns defValue unchanged. A parse failure prints the
		// stack trace and also returns defValue.
		String jsonStr = mPreference.getString(key, null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				defValue = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	/**
	 * 读取Prefference 为JSONArray的值
	 */
	public JSONArray getValueJSONArray(String key, JSONArray defValue) {
		// Same fallback rules as getValueJSONObject: missing, empty or unparsable text yields
		// defValue.
		String jsonStr = mPreference.getString(key, null);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				defValue = new JSONArray(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return defValue;
	}

	public long getValueLong(String key, long defValue) {
		return mPreference.getLong(key, defValue);
	}

	public float getValueFloat(String key, float defValue) {
		return mPreference.getFloat(key, defValue);
	}

	/**
	 * A null value or an unlisted type returns false and writes nothing. For example,
	 * setValue("k", 1.5) passes a Double and returns false. Otherwise the result is commit()'s
	 * success flag.
	 */
	public boolean setValue(String key, Object value) {
		Editor editor = mPreference.edit();

		if (value == null) {
			return false;
		} else if (value instanceof String) {
			String typeValue = (String) value;
			editor.putString(key, typeValue);
		} else if (value instanceof Boolean) {
			boolean typeValue = (Boolean) value;
			editor.putBoolean(key, typeValue);
		} else if (value instanceof Float) {
			float typeValue = (Float) value;
			editor.putFloat(key, typeValue);
		} else if (value instanceof Integer) {
			int typeValue = (Integer) value;
			editor.putInt(key, typeValue);
		} else if (value instanceof Long) {
			long typeValue = (Long) value;
			editor.putLong(key, typeValue);
		} else if (value instanceof JSONObject) {
			JSONObject typeValue = (JSONObject) value;
			// Stored as text, so getValueJSONObject and getValueJSONArray can parse it back.
			editor.putString(key, typeValue.toString());
		} else if (value instanceof JSONArray) {
			JSONArray typeValue = (JSONArray) value;
			editor.putString(key, typeValue.toString());

		} else {
			return false;
		}
		return editor.commit();
	}
}
