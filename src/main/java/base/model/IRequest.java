package base.model;

import org.json.JSONObject;

/**
 * A request sent to the server and the responses parsed for it.
 */
public interface IRequest {
    /**
     * BRequest starts at EMPTY; BUploadModel sets OPERATING once a request is queued or found
     * already loading.
     */
    public static enum EDataStatus {
        EMPTY, // the original status.

        NEW,

        OLD,

        OPERATING,
    }

    /**
     * The {@link IResponse} class a success response is converted to.
     * 
     * @return
     */
    public Class<? extends IResponse> getResponseClassType();

    /**
     * The url of this http request.
     */
    public String getUrl();

    /**
     * The command of this http request will be set to.
     */
    public String getCommand();

    /**
     * The key identifying this request.
     */
    public String getKey();

    /**
     * The request body sent to the server.
     * 
     * @return
     */
    public JSONObject getJSONObject();

    /**
     * Will do before post.
     * <p/>
     * 
     * @return
     */
    public boolean isInValid();

    /**
     * Parses a success response.
     * 
     * @param response
     */
    public void onParseSuccessResponse(JSONObject response);

    /**
     * Should cache the server data?
     */
    public boolean shouldCacheData();

    /**
     * should get data from cache?
     * 
     * @return
     */
    public boolean shouldUseCache();

    /**
     * BUploadModel picks the SSL queue when true and the default queue otherwise.
     */
    public boolean isUseHttps();

    /**
     * cancel existing request with the same key;
     * 
     * @return
     */
    public boolean isCancelExitingRequest();

    /**
     * Release resources.
     */
    public void onDestory();

    /**
     * Parses a failed response.
     * 
     * @param response
     */
    public void onParseFailedResponse(JSONObject response);

    /**
     * The caller chooses the type; BRequest returns null when the stored response is not of
     * getResponseClassType.
     */
    public <Response extends IResponse> Response getSuccessResponse();

    public FailedResponseDS getFailedResponse();

    /**
     * Fetches the useful part of a response.
     * 
     * @param response
     */
    public JSONObject fetchUsefulJSONObject(JSONObject response);

    /**
     * Is response delivered success?
     * 
     * @param response
     * @return
     */
    public boolean isResponseSuccess(JSONObject response);

    /**
     * When false, BUploadModel does not queue a request that isLoading reports as already loading.
     */
    public boolean isForceReload();

    public void setDataStatus(EDataStatus status);

    public EDataStatus getDataStatus();

    public int getFreshResponseDeliveryMode();

}
