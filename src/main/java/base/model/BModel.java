/*
 * Sends IRequest objects as JSON POST calls through Volley, using one queue for plain and one for
 * HTTPS traffic, and routes each result back to the request and to one optional callback.
 * performRequest builds the network call, registers it in two maps keyed by request.getKey(), and
 * marks the request OPERATING. The Volley listeners call deliverResponse, which lets the request
 * parse its data; onDeliveryResponse then drops the map entries, marks the data NEW and fires the
 * success, failure or error callback on the UI handler. isLoading, cancelRequest and onDestory all
 * read these maps, so each key stands for one in-flight call.
 */
package base.model;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import base.application.BApplication;
import base.utils.Logger;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.zalrano.ZalraNoJsonRequest;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Sends requests through Volley and delivers the parsed results on the main thread. It can parse
 * the simple data such as
 * <pre>
 * {
 *    data : {}
 * }
 * </pre>
 * But for the complex data such as
 * 
 * <pre>
 * {
 *   success: true ,
 *   data: {
 *   }
 * }
 * </pre>
 * 
 * you may need to override the {@link IRequest#fetchUsefulJSONObject(JSONObject)}
 */
public class BModel implements IModelCallback {
    static final String TAG_BMODEL = "NetJson";

    /** Cache to store which request is process , we use the request key as a unique index . **/
    protected final HashMap<String, IRequest> mWorkingQueen = new LinkedHashMap<String, IRequest>();

    /** Cache to store which request is process , we use the request key as a unique index . **/
    protected final HashMap<String, Request> mWorkingRequestQueen = new LinkedHashMap<String, Request>();

    /** Matches every request, so cancelAll with it empties a queue. **/
    private static final RequestQueue.RequestFilter ALL_REQUESTS = new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
            return true;
        }
    };

    protected RequestQueue mRequestQueue;

    protected RequestQueue mRequestQueueSSL;

    /** Indicate whether it manage the request queen internel . **/
    private boolean mSelfManagedRequestQueen = false;

    private Handler mUIHander;

    private IModelCallback mCustomerCallback;

    /**
     * Creates its own request queues and manages them itself. The handler is not used.
     */
    public BModel(Handler responseDeliveryHandler) {
        // The handler argument is ignored. These queues belong to this model, so onDestory cancels
        // and stops them.
        mRequestQueue = BApplication.getInstance().createRequestQueen(null, false, true);
        mRequestQueueSSL = BApplication.getInstance().createRequestQueen(null, true, true);
        mSelfManagedRequestQueen = true;
    }

    public BModel(RequestQueue defaultRequestQueen, RequestQueue sslRequestQueen) {
        if (defaultRequestQueen == null) {
            throw new IllegalArgumentException("defaultRequestQueen can not be null ");
        }
        if (sslRequestQueen == null) {
            throw new IllegalArgumentException("sslRequestQueen can not be null ");
        }
        mRequestQueue = defaultRequestQueen;
        mRequestQueueSSL = sslRequestQueen;
        // The queues are shared, so onDestory cancels only this model's calls and leaves the
        // queues running.
        mSelfManagedRequestQueen = false;
    }

    public BModel() {
        this(BApplication.getInstance().getDefaultRequestQueen(), BApplication.getInstance()
                .getSSLRequestQueen());
    }

    public void setUIHandler(Handler hander) {
        mUIHander = hander;
    }

    protected Handler getUIHandler() {
        // Created lazily on the main looper, so deliveries land on the main thread unless
        // setUIHandler supplied another handler.
        if (mUIHander == null) {
            mUIHander = new Handler(Looper.getMainLooper());
        }
        return mUIHander;
    }

    public void performRequest(final IRequest request) {
        Logger.verbose(TAG_BMODEL, "performRequest");
        // Check.
        if (request == null || request.isInValid()) {
            Logger.warn(TAG_BMODEL, "\t Invalid request ,return.");
            return;
        }

        // A second call with the same key while one is in flight sends nothing. The caller still
        // sees OPERATING and onRequestStart, but the parsed result goes to the request object
        // captured by the first call.
        if (!request.isForceReload() && isLoading(request)) {
            Logger.debug(TAG_BMODEL,
                    "\t !request.isForceReload() && isLoading(request) ,just setStatus ,and return.");
            request.setDataStatus(IRequest.EDataStatus.OPERATING);
            onRequestStart(request);
            return;
        }

        // The listeners capture this request object, so its parsing hooks and the callbacks get
        // whatever reply this network call produces.
        final ZalraNoJsonRequest req =
                new ZalraNoJsonRequest(Request.Method.POST,
                        request.getUrl(),
                        request.getJSONObject().toString(),
                        request.shouldUseCache(),
                        request.shouldCacheData(),
                        request.getFreshResponseDeliveryMode(),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject json) {
                                Logger.info(TAG_BMODEL, "onResponse \n" + json);
                                deliverResponse(request,
                                        json,
                                        null);
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Logger.error(TAG_BMODEL, "onErrorResponse -> " + error.getMessage());
                                error.printStackTrace();

                                deliverResponse(request, null, error);
                            }
                        });

        // Volley does not deliver replies for cancelled calls, so the old reply never arrives. The
        // old map entries are kept and are then overwritten under the same key by onRequestAdded
        // below.
        if (request.isCancelExitingRequest()) {
            cancelRequest(request, false);
        }

        if (request.isUseHttps()) {
            Logger.verbose(TAG_BMODEL, "\t using https ...");
            req.setTag(request.getKey());
            getSSLRequestQueen().add(req);
        } else {
            req.setTag(request.getKey());
            getDefaultRequestQueen().add(req);
        }
        Logger.info(TAG_BMODEL, "" + request.getJSONObject());
        Logger.info(TAG_BMODEL,
                request.getUrl() + "?json=" + Uri.encode(request.getJSONObject().toString()));
        // Registered before the status change and onRequestStart, so isLoading already reports
        // true inside that callback.
        onRequestAdded(request, req);
        request.setDataStatus(IRequest.EDataStatus.OPERATING);
        onRequestStart(request);
    }

    protected void onRequestAdded(IRequest request, Request req) {
        mWorkingQueen.put(request.getKey(), request);
        mWorkingRequestQueen.put(request.getKey(), req);
    }

    protected void onRequestFinished(IRequest request) {
        // A newer request under the same key that is still running keeps its entries.
        Request working = mWorkingRequestQueen.get(request.getKey());
        // Example: a forced reload B replaces A under one key without cancelling A. When A's reply
        // arrives, B is still pending, so both maps keep pointing at B and isLoading stays true.
        if (working != null && !working.hasHadResponseDelivered() && !working.isCanceled()) {
            return;
        }
        mWorkingQueen.remove(request.getKey());
        mWorkingRequestQueen.remove(request.getKey());
    }

    public void cancelRequest(IRequest request, boolean removeFromQueen) {
        // The working map holds only the Volley request, which cancels itself in whichever queue
        // performRequest used. A key with no working request has nothing to cancel.
        Request working = mWorkingRequestQueen.get(request.getKey());
        if (working != null) {
            working.cancel();
        }

        // With false the entries stay, so isLoading keeps reporting true until the key is reused
        // or the maps are cleared.
        if (removeFromQueen) {
            onRequestFinished(request);
        }
    }

    public boolean isLoading(IRequest request) {
        // Null or invalid requests never count as loading; otherwise only the key's registration
        // is checked, not the state of the Volley call.
        return (request == null || request.isInValid()) ? false : mWorkingQueen.containsKey(request
                .getKey());
    }

    protected RequestQueue getDefaultRequestQueen() {
        return mRequestQueue;
    }

    protected RequestQueue getSSLRequestQueen() {
        return mRequestQueueSSL;
    }

    protected void deliverResponse(IRequest request, JSONObject json, Exception e) {
        // Let the request parse the response.
        if (e == null) {
            // The request parses here on the listener's thread, before the switch to the UI
            // handler, so onParseSuccessResponse has finished before any callback sees the
            // request.
            try {
                if (request.isResponseSuccess(json)) {
                    JSONObject data = request.fetchUsefulJSONObject(json);
                    request.onParseSuccessResponse(data);
                } else {
                    request.onParseFailedResponse(json);
                }
            } catch (JsonSyntaxException jse) {
                // A Gson syntax failure becomes a Volley ParseError, so the delivery step takes
                // the error path and still finishes the request and sets its status.
                e = new ParseError(jse);
                jse.printStackTrace();
            }
        }
        deliverResponseOnMainThread(request, json, e);
    }

    protected void deliverResponseOnMainThread(final IRequest request, final JSONObject json, final Exception e) {
        // On the main thread the callbacks run synchronously; on any other thread they are queued
        // on the UI handler.
        final boolean isNotOnMainThread = Looper.myLooper() != Looper.getMainLooper();
        if (isNotOnMainThread) {
            getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    onDeliveryResponse(request, json, e);
                }
            });
        } else {
            onDeliveryResponse(request, json, e);
        }
    }

    protected void onDeliveryResponse(final IRequest request, JSONObject json, Exception e) {
        // Finish the request and update its status before notifying the callbacks.
        onRequestFinished(request);
        // Finishing first clears isLoading, so a callback may resend the same key. NEW is set
        // before any callback reads the status.
        request.setDataStatus(IRequest.EDataStatus.NEW);
        if (e == null) {
            try {
                // isResponseSuccess and fetchUsefulJSONObject run a second time here, so they must
                // give the same answer they gave in deliverResponse.
                if (request.isResponseSuccess(json)) {
                    onResponseSuccess(request,
                            request.fetchUsefulJSONObject(json));
                } else {
                    onResponseFailed(request,
                            json);
                }
            } catch (JsonSyntaxException jse) {
                Exception jsonError = new ParseError(jse);
                jse.printStackTrace();
                onResponseError(request,
                        jsonError);
            }
        } else {
            onResponseError(request, e);
        }
    }

    /**
     * Set the callback that receives the request events.
     */
    public void setCallback(IModelCallback callback) {
        mCustomerCallback = callback;
    }

    /**
     * This and the three callbacks below forward to the callback set with setCallback, and do
     * nothing when none is set.
     */
    @Override
    public void onResponseSuccess(IRequest request, JSONObject data) {
        if (mCustomerCallback != null) {
            mCustomerCallback.onResponseSuccess(request, data);
        }
    }

    @Override
    public void onResponseFailed(IRequest request, JSONObject json) {
        if (mCustomerCallback != null) {
            mCustomerCallback.onResponseFailed(request, json);
        }
    }

    @Override
    public void onResponseError(IRequest request, Exception e) {
        if (mCustomerCallback != null) {
            mCustomerCallback.onResponseError(request, e);
        }
    }

    @Override
    public void onRequestStart(IRequest request) {
        if (mCustomerCallback != null) {
            mCustomerCallback.onRequestStart(request);
        }
    }

    public void onDestory() {
        // Owned queues are cancelled and stopped; shared queues only lose the calls this model
        // registered.
        if (mSelfManagedRequestQueen) {
            // Clean up
            if (mRequestQueue != null) {
                mRequestQueue.cancelAll(ALL_REQUESTS);
                mRequestQueue.stop();
            }
            if (mRequestQueueSSL != null) {
                mRequestQueueSSL.cancelAll(ALL_REQUESTS);
                mRequestQueueSSL.stop();
            }
        } else {
            // cancelRequest with false does not change the map, so iterating its keys while
            // cancelling is allowed.
            for (String key : mWorkingQueen.keySet()) {
                cancelRequest(mWorkingQueen.get(key), false);
            }
        }
        // Cleared afterwards, so isLoading reports false for every key once the model is
        // destroyed.
        mWorkingQueen.clear();
        mWorkingRequestQueen.clear();
    }
}
