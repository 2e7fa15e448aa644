/*
 * Handles the result of uploading one cached crash report. A CrashLogCleanupTask for its request
 * id is started on a new thread when the server answers status "ok", reports "request_id
 * repeated", or fails with a code from 1 to 499. In every other case the file stays for a later
 * attempt; start and finish do nothing.
 */
package im.fir.sdk.crash;

import im.fir.sdk.callback.FIRResultCallback;
import im.fir.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class CrashUploadCallback extends FIRResultCallback {

	final String requestId;
	final CrashHandler owner;

	CrashUploadCallback(CrashHandler owner, String requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}

	@Override
	public final void onSuccess(String result) {
		try {
			JSONObject resultJson = new JSONObject(result);
			LogUtils.debug("send crash success" + result);
			if (resultJson.has("status") && (resultJson.getString("status").equals("ok"))) {
				new Thread(new CrashLogCleanupTask(this.owner, this.requestId)).start();
			} else {
				// A repeated request id means the server already holds this report, so the cached
				// copy is cleaned up as if it had been sent.
				if (resultJson.has("errors") && (resultJson.getString("errors").equals("request_id repeated"))) {
					new Thread(new CrashLogCleanupTask(this.owner, this.requestId)).start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onFailure(String error, int statecode) {
		// Status codes from 1 to 499 also delete the file. Network errors (0) and codes of 500 and
		// above keep it for a retry.
		if (statecode > 0 && statecode < 500) {
			new Thread(new CrashLogCleanupTask(this.owner, this.requestId)).start();
		}
		LogUtils.debug("StateCode----" + ">" + statecode + "   errorMsg" + error);
	}

	@Override
	public final void start() {
	}

	@Override
	public final void finish() {
	}
}
