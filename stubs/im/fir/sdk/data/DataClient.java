// Stand-in for the fir.im crash SDK (im.fir.sdk.data.DataClient). The reports go to the project's
// server stand-in instead of fir.im: POST <scheme://host:port of the app's json_server_url>/fir/crash.
package im.fir.sdk.data;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import base.application.BApplication;

import im.fir.sdk.callback.FIRResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;

/**
 * Sends crash reports. Each send is asynchronous; the callback runs on the main thread.
 */
public class DataClient {

	private static final String CRASH_PATH = "/fir/crash";
	private static final int TIMEOUT_MS = 15000;

	private static DataClient sInstance;

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized DataClient getInstance() {
		if (sInstance == null) {
			sInstance = new DataClient();
		}
		return sInstance;
	}

	/**
	 * POSTs the JSON report in entity. Calls start, then onSuccess(body) for a 2xx answer or
	 * onFailure(message, status) otherwise (status 0 when no answer came), then finish.
	 * <p>
	 * The work is first posted to the main thread: FIR.init runs before the application has read
	 * res/raw/server, so the server address is taken only once onCreate is over.
	 */
	public void sendCrash(Context context, final HttpEntity entity, final FIRResultCallback callback) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.start();
				final String url = crashUrl();
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						post(url, entity, callback);
					}
				}, "fir-crash-upload");
				worker.setDaemon(true);
				worker.start();
			}
		});
	}

	/** The host and port of the app's JSON server, with the crash path. */
	private static String crashUrl() {
		Uri server = Uri.parse(BApplication.getInstance().getUrl());
		return new Uri.Builder().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
				.path(CRASH_PATH).build().toString();
	}

	private void post(String url, HttpEntity entity, final FIRResultCallback callback) {
		int status = 0;
		String body = null;
		String error = null;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			OutputStream os = conn.getOutputStream();
			entity.writeTo(os);
			os.close();
			status = conn.getResponseCode();
			body = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
		} catch (IOException e) {
			error = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		final int fStatus = status;
		final String fBody = body;
		final String fError = error;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (fError == null && fStatus >= 200 && fStatus < 300) {
					callback.onSuccess(fBody);
				} else {
					callback.onFailure(fError != null ? fError : fBody, fStatus);
				}
				callback.finish();
			}
		});
	}

	private static String readAll(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
