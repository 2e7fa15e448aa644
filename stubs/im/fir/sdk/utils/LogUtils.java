// Stand-in for the fir.im crash SDK (im.fir.sdk.utils.LogUtils).
package im.fir.sdk.utils;

import android.util.Log;

/**
 * The SDK's logging, to logcat under the tag "FIR" unless a tag is given.
 */
public class LogUtils {

	private static final String TAG = "FIR";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
