// Stand-in for the fir.im crash SDK (im.fir.sdk.FIR), written for this project from the app's calls.
package im.fir.sdk;

import android.content.Context;

import im.fir.sdk.crash.CrashHandler;

/**
 * Entry point of the crash SDK. init installs the app's CrashHandler, which becomes the default
 * uncaught-exception handler and sends the reports cached by earlier crashes.
 */
public class FIR {

	/**
	 * The API token written into each report and used to sign it. A placeholder: the real token is
	 * not in the project.
	 */
	public static String GENERAL_KEY = "YOUR_FIR_API_TOKEN";

	public static void init(Context context) {
		new CrashHandler(context);
	}
}
