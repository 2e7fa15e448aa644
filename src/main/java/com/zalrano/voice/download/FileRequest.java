package com.zalrano.voice.download;

import base.file.FileManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;

/**
 * 文件下载请求，不保证完全成功
 */
public class FileRequest extends Request<File> {
    /**
     * Socket timeout in milliseconds for file requests
     */
    private static final int FILE_TIMEOUT_MS = 1000;

    /**
     * Default number of retries for file requests
     */
    private static final int FILE_MAX_RETRIES = 2;

    /**
     * Default backoff multiplier for file requests
     */
    private static final float FILE_BACKOFF_MULT = 2f;

    private final Response.Listener<File> mListener;

    /**
     * Lock to serialize parsing and writing of responses.
     */
    private static final Object sDecodeLock = new Object();

    /**
     * Creates a new file download request.
     *
     * @param url           URL of the file
     * @param listener      Listener to receive the downloaded file
     * @param errorListener Error listener, or null to ignore errors
     */
    public FileRequest(String url, Response.Listener<File> listener,
                       Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        // With Volley's DefaultRetryPolicy the timeout grows by itself times the multiplier on
        // each retry: 1000 ms, then 3000 ms, then 9000 ms, across three attempts. FileLoader may
        // replace this with its own policy.
        setRetryPolicy(new DefaultRetryPolicy(FILE_TIMEOUT_MS, FILE_MAX_RETRIES,
                FILE_BACKOFF_MULT));
        mListener = listener;

    }

    @Override
    public Priority getPriority() {
        // LOW priority, so these downloads queue behind normal-priority Volley requests.
        return Priority.LOW;
    }


    @Override
    protected Response<File> parseNetworkResponse(NetworkResponse response) {
        // Serialize all parsing on a global lock.
        synchronized (sDecodeLock) {
            try {
                return doParse(response);
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }
    }

    /**
     * The real guts of parseNetworkResponse. Broken out for readability.
     */
    private Response<File> doParse(NetworkResponse response) {
        byte[] data = response.data;
        // The file name is the MD5 of the URL, which is what FileLoader.isCached later looks for.
        File file = FileManager.writeCacheFile(FileManager.getMd5Hash(getUrl()), data);
        // A failed write is reported as a ParseError.
        if(file==null){
            return Response.error(new ParseError(response));
        }else{
            // The cache headers are parsed so Volley's own cache entry follows the HTTP headers.
            return Response.success(file,
                    HttpHeaderParser.parseCacheHeaders(response));
        }
    }

    @Override
    protected void deliverResponse(File response) {
        mListener.onResponse(response);
    }
}
