// Stand-in for the fir.im crash SDK (im.fir.sdk.module.CrashInfo).
package im.fir.sdk.module;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The crash part of a report: title (the exception), stack trace and a hash that groups equal
 * crashes. CrashHandler fills the fields before calling toJson.
 */
public class CrashInfo {

	public static String title;
	public static String stackTrace;
	public static String hash;

	public static JSONObject toJson() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("title", title);
		obj.put("stack_trace", stackTrace);
		obj.put("hash", hash);
		return obj;
	}
}
