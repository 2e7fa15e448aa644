package base.model;

import org.json.JSONObject;

/**
 * Callbacks for the lifecycle of a request:
 * <li>onRequestStart
 * <li>onResponseSuccess
 * <li>onResponseFailed
 * <li>onResponseError
 */
public interface IModelCallback {

    /**
     * when the request start operating
     * 
     * @param request
     */
    public void onRequestStart(IRequest request);

    /**
     * <li>
     * 通知http 请求成功.
     * 
     * @param request
     * @param response
     */
    public void onResponseSuccess(IRequest request, JSONObject response);

    /**
     * <li>
     * 通知http 请求失败<br/>
     * The failed method will be only called when the http get a failed response.
     * 
     * @param request
     * @param response
     */
    public void onResponseFailed(IRequest request, JSONObject response);

    /**
     * <li>
     * Called when the request ends with an error.
     * 
     * @param request
     * @param e
     */
    public void onResponseError(IRequest request, Exception e);
}
