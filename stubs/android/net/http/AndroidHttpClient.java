/*
 * Stands in for android.net.http.AndroidHttpClient, the Apache HttpClient that old Android
 * versions carried (the Android 15 runtime has it no more): a client with a given user agent
 * that does not follow redirects, over httpclient 4.0.1's DefaultHttpClient.
 */
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

public final class AndroidHttpClient {

	private final DefaultHttpClient mClient;

	private AndroidHttpClient(DefaultHttpClient client) {
		mClient = client;
	}

	/**
	 * Redirects come back to the caller as 3xx responses.
	 */
	public static AndroidHttpClient newInstance(String userAgent) {
		DefaultHttpClient client = new DefaultHttpClient();
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
		HttpClientParams.setRedirecting(client.getParams(), false);
		return new AndroidHttpClient(client);
	}

	public HttpParams getParams() {
		return mClient.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return mClient.execute(request);
	}

	/**
	 * Closes the connections; the client cannot be used afterwards.
	 */
	public void close() {
		mClient.getConnectionManager().shutdown();
	}
}
