/*
 * Base for JSON requests: it builds the request body, derives identity and cache keys, and stores
 * the parsed success or failure response. getData serializes the request itself with Gson, which
 * skips transient fields. All response, cache and status state is transient, so it stays out of
 * both the body and the parcel. Each stored response, success or failed, advances a counter that
 * the cache checks read.
 */
package base.model;

import android.os.Parcel;
import android.text.TextUtils;

import base.application.BApplication;
import base.utils.GsonUtils;
import base.utils.JsonUtils;
import base.utils.Utils;

import com.google.gson.Gson;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BRequest extends BParcelableDS implements IRequest {

    static interface VALUE {
        public static final String LANG_EN = "en-us";
        public static final String LANG_ZH = "zh-chs";
        public static final String DEFAULT_LANG = LANG_ZH;

        final static int MODE_GPRS = 0;
        final static int MODE_WIFI = 1;

    }

    static interface KEY extends IKey.KEY {
        public static final String UID = "uid";
        public static final String HEADERS = "headers";
        public static final String HEADERS_LANG = "lang";
        public static final String HEADERS_UA = "ua";
    }

    protected static final String SPLITER = "_";

    private transient IResponse mSuccessResponse;

    private transient FailedResponseDS mFailedResponse;

    /**
     * 缓存控制开关.<br>
     * 默认值只=false,意味着不开启缓存功能。在必要时要根据情况打开此开关
     */
    private transient boolean mCacheSwitch = false;

    /**
     * Counts responses stored through setSuccessResponse or setFailedResponse; with caching on, 0
     * means none delivered yet and 1 means exactly one.
     */
    private transient int mCacheCounter = 0;

    private transient EDataStatus mStatus = EDataStatus.EMPTY;

    public BRequest() {
        super();
    }

    public BRequest(Parcel source) {
        super(source);
    }

    public static String getLang() {
        // Returns zh-chs only when the default locale's language equals Chinese, otherwise en-us.
        return !Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())
                && !Locale.getDefault().getLanguage().equals(Locale.CHINA) ? VALUE.LANG_EN : VALUE.LANG_ZH;
    }

    @Override
    public String toString() {
        return getKey();
    }

    public static String getUserId(){
        return WBCameraApplication.getInstance().getUserId_2();
    }
    
    /**
     * Builds the request body: headers, command, sid and data.
     *
     * @return the request object, or null if it could not be built
     */
    public JSONObject getJSONObject() {
        JSONObject out = new JSONObject();
        try {
            out.put(KEY.HEADERS, getHeader());
            out.put(IKey.KEY.CMD, getCommand());
            out.put(IKey.KEY.SID, BApplication.getInstance().getSid());
            out.put(IKey.KEY.DATA, getData());
        } catch (JSONException e) {
            e.printStackTrace();
            out = null;
        }
        return out;
    }
    /**
     * Cache key built from the request's data, command and the current user id.
     * @param postData
     * @return
     */
    public static String getKeyForCache(String  postData){
         // Parses the body, joins the data object's text, the command and the current user id,
         // then hashes the result. Example: data {"a":1}, cmd x and user u hash the string
         // {"a":1}xu and return "--" followed by the hash. Empty or unparsable input returns null.
         if(!TextUtils.isEmpty(postData)){
        	 try {
				JSONObject  j = new JSONObject(postData);
                                JSONObject data = j.optJSONObject(IKey.KEY.DATA);
                                String cmd = j.optString(IKey.KEY.CMD);
				 String key = data+cmd+getUserId();
				 if(!TextUtils.isEmpty(key)){
	        		 return "--" + Utils.getMd5Hash(key);
	        	 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
         }
         return null;
    }
    
    /**
     * 获取请求对性的key
     * @return
     */
    public String getKey() {
        // Two instances of the same class with the same command share this key, whatever their
        // data.
        return this.getClass().getName() + SPLITER + getCommand();
    }

    public static JSONObject getHeader() throws JSONException {
        JSONObject headers = new JSONObject();
        headers.put(KEY.HEADERS_UA, BApplication.getInstance().getUserAgent());
        headers.put(KEY.HEADERS_LANG, getLang());
        return headers;
    }

    protected JSONObject getData() throws JSONException{
        // Gson skips transient fields by default, so only the subclass's non-transient fields
        // become the data object.
        Gson g = new Gson();

        String data = g.toJson(this);
        return data == null ? new JSONObject() : new JSONObject(data);
    }
    
    

    @Override
    public JSONObject fetchUsefulJSONObject(JSONObject response) {
        // Unwraps the data member when present, otherwise returns the response unchanged; if data
        // exists but is not an object, optJSONObject yields null.
        return (response != null && response.length() > 0 && response.has("data")) ? response
                .optJSONObject("data") : response;
    }

    @Override
    public boolean isResponseSuccess(JSONObject response) {
        // Success needs an rsp member whose integer value is 1; a null or empty response counts as
        // failure.
        return response != null && response.length() > 0 && response.has("rsp")
                && response.optInt("rsp") == 1;
    }

    @Override
    public <Response extends IResponse> Response getSuccessResponse() {
        if (mSuccessResponse != null) {
            try {
                // A stored response that is not of getResponseClassType fails the cast, which is
                // printed, and null is returned.
                return (Response) getResponseClassType().cast(mSuccessResponse);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onParseSuccessResponse(JSONObject json) {
        // The result is stored even when conversion yields null, and the counter advances either
        // way.
        IResponse response = GsonUtils.convert(json, getResponseClassType());
        if (response != null) {
            response.onConverted(this, json);
        }
        setSuccessResponse(response);
    }

    protected void onResponseUpdate(IResponse response) {
        ++mCacheCounter;
    }

    protected void setSuccessResponse(IResponse response) {
        mSuccessResponse = response;
        onResponseUpdate(response);
    }

    public void setResponse(IResponse response) {
        setSuccessResponse(response);
    }

    public void setFailedResponse(FailedResponseDS response) {
        mFailedResponse = response;
        onResponseUpdate(response);
    }

    @Override
    public void onParseFailedResponse(JSONObject json) {
        FailedResponseDS data = GsonUtils.convert(json, FailedResponseDS.class);
        if (data != null) {
            data.onConverted(this, json);
        }
        setFailedResponse(data);
    }

    @Override
    public FailedResponseDS getFailedResponse() {
        return mFailedResponse;
    }

    @Override
    public void setDataStatus(EDataStatus status) {
        this.mStatus = status;
    }

    @Override
    public EDataStatus getDataStatus() {
        return mStatus;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Runs after the superclass has emptied list fields; the success response is fetched
        // through getSuccessResponse, so one of the wrong type is skipped.
        if(getFailedResponse() != null){
            getFailedResponse().onDestory();
        }
        
        if(getSuccessResponse() != null){
            getSuccessResponse().onDestory();
        }
    }
    
    public String getUrl() {
        return BApplication.getInstance().getUrl();
    }
    
    @Override
    public boolean isUseHttps() {
        return true;
    }
    
    public boolean isForceReload() {
        return true;
    }

    public boolean isCancelExitingRequest() {
        return false;
    }

    @Override
    public boolean isInValid() {
        // Invalid when the command is empty or JsonUtils.isEmpty judges the built body empty;
        // every call rebuilds the full body, Gson data included.
        return TextUtils.isEmpty(getCommand())
                || JsonUtils.isEmpty(getJSONObject());
    }

    /**
     * Should get data from cache?
     *
     * @return
     */
    public boolean shouldUseCache() {
        // Example with caching on: at counter 0 this is true; after the first delivery the counter
        // is 1, so this is false and isDataFromCache is true; after a second delivery both are
        // false.
        return mCacheSwitch && mCacheCounter == 0;
    }

    /**
     * Should cache the server data?
     */
    public boolean shouldCacheData() {
        return mCacheSwitch;
    }

    /**
     * Turns caching for this request on or off.
     *
     * @param isOn
     */
    protected void setCacheSwitch(boolean isOn) {
        this.mCacheSwitch = isOn;
    }

    /**
     * The validity of data maybe not earliest, just a reference.
     *
     * @return
     */
    public boolean isDataFromCache() {
        return mCacheSwitch && mCacheCounter == 1;
    }

    @Override
    public int getFreshResponseDeliveryMode() {
        return 3;
    }
}
