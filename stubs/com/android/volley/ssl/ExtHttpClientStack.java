/*
 * Stands in for com.android.volley.ssl.ExtHttpClientStack of the modified Volley the project was
 * written against; the served Volley (com.mcxiaoke.volley:library) has no such class. The HttpStack
 * that sends Volley's requests through an SslHttpClient, the way the served HttpClientStack does.
 */
package com.android.volley.ssl;

import com.android.volley.toolbox.HttpClientStack;

public class ExtHttpClientStack extends HttpClientStack {

	public ExtHttpClientStack(SslHttpClient client) {
		super(client);
	}
}
