/*
 * Sends a Volley request whose body is a form field holding URL-encoded JSON, and parses the reply
 * into a JSONObject. The constructor wraps the body through validRequestBody, sets a
 * single-timeout retry policy, and derives a cache-key suffix from the unencoded body. Reading the
 * cache is controlled by setShouldCache. Writing is controlled by bShouldCacheData:
 * parseNetworkResponse then passes the response headers through modifyEntryWithCacheAbility, which
 * gives the entry a 30-day ttl and an immediate soft expiry.
 */
package com.android.volley.zalrano;

import base.model.BRequest;

import com.android.volley.Cache;
import com.android.volley.CacheDispatcher;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import base.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZalraNoJsonRequest extends JsonRequest<JSONObject> {
    private static final String TAG = ZalraNoJsonRequest.class.getSimpleName();

    /**
     * Default charset for JSON request.
     */
    protected static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE_ZALRANO = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    /** Default socket timeout in milliseconds */
    public static final int DEFAULT_TIMEOUT_MS = 30000;

    /** Default number of retries */
    public static final int DEFAULT_MAX_RETRIES = -1;

    /** Default backoff multiplier */
    public static final float DEFAULT_BACKOFF_MULT = 1f;
    
    public static final long CACHE_RESPONSE_DELAY_MILLI = 0;

    /**
     * Thirty days in seconds (2,592,000). It is converted to milliseconds where it is used.
     */
    public static final long Cache_Control_Max_Age = 30 * 24 * 60 * 60;
    
    private int mFreshResponseDeliveryMode = 3;
    
    /**
     * Appended to the cache key so that requests to one URL with different bodies get separate
     * cache entries.
     */
    private String mKeyTail;
    
    /**
     * When true, responses are cached for 30 days even if the server's headers would not allow it.
     */
    private boolean bShouldCacheData;
    
    public ZalraNoJsonRequest(
            int method, 
            String url, 
            String jsonRequest, 
            boolean shouldReadCache,
            boolean shouldWriteCache,
            int freshResponseDeliveryMode,
            Response.Listener<JSONObject> listener, 
            Response.ErrorListener errorListener) {
        // validRequestBody runs before the superclass stores the body. A null jsonRequest throws
        // NullPointerException there.
        super(method, url, validRequestBody(jsonRequest), listener, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT));
        mKeyTail = BRequest.getKeyForCache(jsonRequest);
        // setShouldCache decides whether Volley uses the cache for this request at all. Whether
        // the stored entry gets the forced 30-day life is decided separately by bShouldCacheData.
        setShouldCache(shouldReadCache);
        
        mFreshResponseDeliveryMode = freshResponseDeliveryMode;
        
        bShouldCacheData = shouldWriteCache;

        Logger.debug(TAG, "\t ZalraNoJsonRequest initiated ...");
        Logger.info(TAG, "\t useCache -> " + shouldReadCache);
        Logger.info(TAG, "\t bShouldCacheData -> " + bShouldCacheData);
        // mKeyTail is already set above, so this logs the full key.
        Logger.info(TAG, "\t mKeyTail -> " + getCacheKey());
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE_ZALRANO;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
            if (Thread.currentThread().getClass().equals(CacheDispatcher.class)) {

            }
            // The charset comes from the Content-Type header through HttpHeaderParser.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Drops anything before the first '{', so a body like abc{"a":1} parses as {"a":1}. A
            // body with no '{' makes substring(-1) throw, which is caught below as a ParseError.
            jsonString = jsonString.substring(jsonString.indexOf("{"));
            result = Response 
                    .success(new JSONObject(jsonString), 
                            bShouldCacheData ? modifyEntryWithCacheAbility(true,response,HttpHeaderParser.parseCacheHeaders(response)) : HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        } catch (IndexOutOfBoundsException ie) {
            result = Response.error(new ParseError(ie));
        }
        return result;
    }
    

    /**
     * Sets ttl to now plus 30 days. Example: at 1,000,000 ms the ttl is 1,000,000 + 2,592,000,000
     * = 2,593,000,000. With shouldFresh, softTtl is now, so a later cache hit is delivered and
     * then refreshed from the network. Otherwise softTtl equals ttl and the entry is served
     * without a refresh until it expires.
     */
    public static Cache.Entry modifyEntryWithCacheAbility(boolean shouldFresh,NetworkResponse response, Cache.Entry entry){
        if (entry == null) {
            long serverDate = 0;
            Map<String, String> headers = response.headers;
            String headerValue = null;
            String serverDateKey = "Date";
            // Without a Date header, serverDate stays 0.
            if ((headerValue = headers.get(serverDateKey)) != null) {
                serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            String serverEtag = headers.get("ETag");
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.etag = serverEtag;
            entry.serverDate = serverDate;
            entry.responseHeaders = headers;
        }
        long nowMillis = System.currentTimeMillis();
        entry.ttl = nowMillis + (Cache_Control_Max_Age * 1000);
        if(shouldFresh){
            entry.softTtl = nowMillis;
        }else{
            entry.softTtl = entry.ttl;
        }
        return entry;
    }

    /**
     * Prefixes the request body with "json=" and URL-encodes it, unless it is
     * already prefixed.
     */
    private static final String validRequestBody(String requestBody) throws IllegalArgumentException {
        // An already-prefixed body is sent unchanged and is not encoded again. For example,
        // {"a":1} becomes json=%7B%22a%22%3A1%7D. If encoding fails, the body is returned without
        // the prefix.
        if (!requestBody.startsWith("json=")) {
            try {
                requestBody = "json=" + URLEncoder.encode(requestBody, PROTOCOL_CHARSET);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return requestBody;
    }
    
    @Override
    public String getCacheKey() {
        // Volley's own key is extended by the body-derived tail.
        return super.getCacheKey() + mKeyTail;
    }
    
    @Override
    protected void deliverResponse(JSONObject response) {
        super.deliverResponse(response);
        // A request that uses the cache gets the cached response and then the fresh one (BRequest
        // counts both). The served Volley does that by itself after a soft-expired cache hit
        // (unless the server answers 304), so mFreshResponseDeliveryMode needs no setting here.
    }
}
