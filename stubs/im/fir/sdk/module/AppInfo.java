// Stand-in for the fir.im crash SDK (im.fir.sdk.module.AppInfo).
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app part of a crash report. CrashHandler fills the fields before calling toJson.
 */
public class AppInfo {

	public static String packageName;
	public static String versionCode;
	public static String versionName;

	public static JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("package_name", packageName);
		obj.put("version_code", versionCode);
		obj.put("version_name", versionName);
		return obj;
	}
}
