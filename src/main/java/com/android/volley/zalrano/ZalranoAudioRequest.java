/*
 * Downloads a file through Volley's FileRequest with its own retry policy: a 5000 ms initial
 * timeout, up to 2 retries, and a backoff multiplier of 2 that grows the timeout after each failed
 * attempt.
 */
package com.android.volley.zalrano;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.FileRequest;

import java.io.File;

public class ZalranoAudioRequest extends FileRequest {

    private static final int AUDIO_TIMEOUT_MS = 5000;

    private static final int AUDIO_MAX_RETRIES = 2;

    private static final float AUDIO_BACKOFF_MULT = 2.0F;

    public ZalranoAudioRequest(String url, File fileOrDirectory, Response.Listener<File> listener, Response.ErrorListener errorListener) {
        super(url, fileOrDirectory, listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(AUDIO_TIMEOUT_MS,AUDIO_MAX_RETRIES,AUDIO_BACKOFF_MULT));
    }

}
