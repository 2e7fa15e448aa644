/*
 * Sends a BUploadRequest as a multipart upload on a Volley queue and routes the result back
 * through BModel's delivery and bookkeeping methods. It rejects invalid requests and reuses an
 * in-flight one when reloading is not forced. Otherwise it builds the multipart request, cancels
 * older ones when asked, and registers the new one. It then queues it on the HTTPS or default
 * queue as isUseHttps chooses, marks the request OPERATING and reports the start.
 */
package base.model;

import base.utils.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.zalrano.ZalranoMultiPartRequest;

import org.json.JSONObject;

public class BUploadModel extends BModel {

    static final String TAG_UPLOAD = "NetUpload-BUploadModel";

    public BUploadModel() {
        super(null);
    }

    /**
     * An upload request passed with static type IRequest lands here and takes the generic BModel
     * path; an argument typed BUploadRequest binds to the more specific overloads below.
     */
    @Override
    public void performRequest(IRequest request) {
        super.performRequest(request);
    }

    public void performRequest(final BUploadRequest request) {
        performRequest(request, null);
    }

    /**
     * Perform an upload request.
     * 
     * @param request
     *            the {@link BUploadRequest} needed post to server.
     * @param progressListener
     *            the progressListener.
     */
    public void performRequest(final BUploadRequest request,
            ZalranoMultiPartRequest.IProgressListener progressListener) {
        Logger.verbose(TAG_UPLOAD, "performRequest -> " + request);

        if (request == null || request.isInValid()) {
            Logger.warn(TAG_UPLOAD, "\t Invalid request ,return.");
            return;
        }

        // BRequest returns true from isForceReload, so this reuse branch runs only for subclasses
        // that override it to return false.
        if (!request.isForceReload() && isLoading(request)) {
            Logger.debug(TAG_UPLOAD,
                    "\t !request.isForceReload() && isLoading(request) ,just setStatus ,and return.");
            request.setDataStatus(IRequest.EDataStatus.OPERATING);
            onRequestStart(request);
            return;
        }

        ZalranoMultiPartRequest req = new ZalranoMultiPartRequest(getUIHandler(),  request,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.info(TAG_UPLOAD, "onResponse \n" + response);
                        // Both listeners call deliverResponse: the success one with the JSON and a
                        // null error, the error one with a null JSON and the error.
                        deliverResponse(request, response, null);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.error(TAG_UPLOAD, "onErrorResponse -> " + error.getMessage());
                        error.printStackTrace();
                        deliverResponse(request, null, error);
                    }
                });

        Logger.info(TAG_UPLOAD,  "" + request.getJSONObject());

        if (request.isCancelExitingRequest()) {
            cancelRequest(request, false);
        }

        // Registered before it is queued: the key reads the post items, which the network thread
        // rebuilds while it sends them.
        onRequestAdded(request, req);
        // Either queue gets the request key as tag, built from class, command and post items.
        if (request.isUseHttps()) {
            req.setTag(request.getKey());
            getSSLRequestQueen().add(req);
        } else {
            req.setTag(request.getKey());
            getDefaultRequestQueen().add(req);
        }
        request.setDataStatus(IRequest.EDataStatus.OPERATING);
        onRequestStart(request);
    }
}
