// Stand-in for the fir.im crash SDK (im.fir.sdk.utils.DeviceUtils).
package im.fir.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of a crash report.
 */
public class DeviceUtils {

	public static JSONObject getDeviceInfo(Context context) throws JSONException {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		JSONObject obj = new JSONObject();
		obj.put("manufacturer", Build.MANUFACTURER);
		obj.put("model", Build.MODEL);
		obj.put("os_version", Build.VERSION.RELEASE);
		obj.put("sdk_int", Build.VERSION.SDK_INT);
		obj.put("screen", dm.widthPixels + "x" + dm.heightPixels);
		obj.put("locale", Locale.getDefault().toString());
		return obj;
	}
}
