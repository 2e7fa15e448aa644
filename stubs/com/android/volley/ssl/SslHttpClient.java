/*
 * Stands in for com.android.volley.ssl.SslHttpClient of the modified Volley the project was
 * written against; the served Volley (com.mcxiaoke.volley:library) has no such class. An Apache
 * HttpClient (httpclient 4.0.1) for https and plain http alike, safe to share between Volley's
 * network threads.
 */
package com.android.volley.ssl;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

public class SslHttpClient extends DefaultHttpClient {

	public SslHttpClient() {
		super();
	}

	/**
	 * https on 443 with the platform's trusted certificates, http on 80, and a connection
	 * manager that several threads may use at once.
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return new ThreadSafeClientConnManager(getParams(), registry);
	}
}
