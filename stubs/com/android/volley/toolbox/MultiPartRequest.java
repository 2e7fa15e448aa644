/*
 * Stands in for com.android.volley.toolbox.MultiPartRequest of the modified Volley the project
 * was written against; the served Volley (com.mcxiaoke.volley:library) has no such class. A POST
 * whose multipart/form-data body is the httpmime MultipartEntity that the subclass builds, and
 * whose answer is a JSON object.
 */
package com.android.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import org.apache.http.entity.mime.MultipartEntity;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public abstract class MultiPartRequest<T> extends Request<JSONObject> {

	private static final String CRLF = "\r\n";

	/**
	 * The boundary of a body written through writeBody and the print helpers.
	 */
	private static final String BOUNDARY = "----VolleyMultiPartBoundary";

	private final T mRequestParams;

	private final Response.Listener<JSONObject> mListener;

	private MultipartEntity mEntity;

	public MultiPartRequest(String url, T params, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, errorListener);
		mRequestParams = params;
		mListener = listener;
		// Every upload is sent; an earlier answer for the same url is never served instead.
		setShouldCache(false);
	}

	public T getRequestParams() {
		return mRequestParams;
	}

	/**
	 * The parts to send. Called once per request; retries send the same entity again.
	 */
	public abstract MultipartEntity getMutipartEntity();

	private MultipartEntity getEntity() {
		if (mEntity == null) {
			mEntity = getMutipartEntity();
		}
		return mEntity;
	}

	/**
	 * multipart/form-data with the entity's boundary.
	 */
	@Override
	public String getBodyContentType() {
		return getEntity().getContentType().getValue();
	}

	/**
	 * A part that cannot be read (a missing file) fails the request with a VolleyError.
	 */
	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			getEntity().writeTo(out);
		} catch (IOException e) {
			throw new RuntimeException("Can't write the multipart body", e);
		}
		return out.toByteArray();
	}

	/**
	 * The start of a body written by hand: a subclass calls this first, then writes its parts
	 * with the print helpers and closes with printBodyEnd. This class adds no part of its own.
	 */
	public void writeBody(OutputStream out) throws IOException {
	}

	protected void printPartStart(OutputStream out) throws IOException {
		print(out, "--" + BOUNDARY + CRLF);
	}

	/**
	 * The disposition is given with its quotes, e.g. "\"key\"" or
	 * "\"key\" ; filename=\"a.jpg\"".
	 */
	protected void printContentDisposition(OutputStream out, String disposition)
			throws IOException {
		print(out, "Content-Disposition: form-data; name=" + disposition + CRLF);
	}

	protected void printContentType(OutputStream out, String contentType) throws IOException {
		print(out, "Content-Type: " + contentType + CRLF);
	}

	protected void printEnter(OutputStream out) throws IOException {
		print(out, CRLF);
	}

	protected void printBodyEnd(OutputStream out) throws IOException {
		print(out, "--" + BOUNDARY + "--" + CRLF);
	}

	private static void print(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
