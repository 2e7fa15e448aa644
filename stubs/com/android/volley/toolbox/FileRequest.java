/*
 * Stands in for com.android.volley.toolbox.FileRequest of the modified Volley the project was
 * written against; the served Volley (com.mcxiaoke.volley:library) has no such class. A GET whose
 * answer is written to a file; the listener gets that file.
 */
package com.android.volley.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRequest extends Request<File> {

	private final File mFile;

	private final Response.Listener<File> mListener;

	/**
	 * @param fileOrDirectory the file to write, or an existing directory to write into under the
	 *            last path segment of the url
	 */
	public FileRequest(String url, File fileOrDirectory, Response.Listener<File> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		if (fileOrDirectory.isDirectory()) {
			String name = Uri.parse(url).getLastPathSegment();
			mFile = new File(fileOrDirectory, TextUtils.isEmpty(name) ? Integer.toHexString(url
					.hashCode()) : name);
		} else {
			mFile = fileOrDirectory;
		}
		mListener = listener;
	}

	/**
	 * Runs on a network thread. A file that cannot be written fails the request.
	 */
	@Override
	protected Response<File> parseNetworkResponse(NetworkResponse response) {
		File parent = mFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(mFile);
			out.write(response.data);
		} catch (IOException e) {
			return Response.error(new ParseError(e));
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return Response.success(mFile, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(File response) {
		mListener.onResponse(response);
	}
}
