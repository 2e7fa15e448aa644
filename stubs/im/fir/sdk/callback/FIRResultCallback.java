// Stand-in for the fir.im crash SDK (im.fir.sdk.callback.FIRResultCallback).
package im.fir.sdk.callback;

/**
 * Result of one upload. DataClient calls start, then onSuccess or onFailure, then finish, all on
 * the main thread.
 */
public abstract class FIRResultCallback {

	/** The response body of a 2xx answer. */
	public abstract void onSuccess(String result);

	/**
	 * The error text and the HTTP status, or 0 when no answer came (no connection, I/O error).
	 */
	public abstract void onFailure(String error, int statusCode);

	public abstract void start();

	public abstract void finish();
}
