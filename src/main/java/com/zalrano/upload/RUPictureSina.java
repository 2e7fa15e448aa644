/*
 * Uploads the picture file to the picture server whose URL comes from the app's property config,
 * using the signed-in account's access token. A reply counts as a success only when it is
 * non-empty and has a pic_id key, and the whole reply then becomes the DUPictureSina. A failure
 * reply is converted by Gson into DUPictureSinaFailed.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BUploadRequest;
import base.model.IResponse;
import base.utils.GsonUtils;
import base.utils.JsonUtils;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RUPictureSina extends BUploadRequest{
	public static final transient String KEY_ACCESS_TOKEN = "access_token";
	public static final transient String KEY_PRINT_MARK = "print_mark";
	public static final transient String KEY_ORI = "ori";
	public static final transient String KEY_PIC = "pic";
	
	/**
	 * This is a constant, so the ori part is always sent with the same value.
	 */
	public static final transient boolean bShowOriginalPic = true;

	private USimpleImage mImageItem;
	
	/**是否需要打水印*/
	public boolean bHasMark = false;
	
	@Override
	public String getCommand(){
		return "Powered-By-Sina";
	}
	@Override
	public String getUrl() {
		return WBCameraApplication.getInstance().getPropertyConfig().getSinaPicServerUrl();
	}
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUPictureSina.class;
	}
	public RUPictureSina(Parcel in) {
		super(in);
	}
	public RUPictureSina(){
		
	}

	@Override
	public boolean isUseHttps() {
		return true;
	}
	/**
	 * A null file clears the image, and the pic part is then posted as null.
	 */
	public void setImage(File imageFile){
		if(imageFile != null){
			mImageItem = new USimpleImage(imageFile);
		}else{
			mImageItem = null;
		}
	}
	
	public String getImagePath(){
		return mImageItem != null? mImageItem.getPath() : null;
	}
	
	private LinkedHashMap<String, Object> mPosts;
	@Override
	public LinkedHashMap<String, Object> getPostItems() {
		// With no signed-in account there is nothing to post and null is returned. Otherwise the
		// map is cleared and rebuilt on each call.
		if(WBCameraApplication.getInstance().getAccount() == null){
			return null;
		}
		if(mPosts == null){
			mPosts = new LinkedHashMap<String, Object>();
		}
		mPosts.clear();
		mPosts.put(KEY_ACCESS_TOKEN, WBCameraApplication.getInstance().getAccount().mSDKInfo.access_token);
		mPosts.put(KEY_PRINT_MARK, bHasMark ? "1 " : "0");
		mPosts.put(KEY_ORI, bShowOriginalPic ? "1 ":"0");
		// The USimpleImage object itself is the value, not its path.
		mPosts.put(KEY_PIC, mImageItem);
		return mPosts;
	}
	@Override
	public void onParseFailedResponse(JSONObject json) {
		setFailedResponse(GsonUtils.convert(json, DUPictureSinaFailed.class));
	}
	
	@Override
	public boolean isResponseSuccess(JSONObject response) {
		return !JsonUtils.isEmpty(response) && response.has(DUPictureSina.KEY_PIC_ID);
	}
	@Override
	public JSONObject fetchUsefulJSONObject(JSONObject response) {
		// The reply is returned unchanged, so the success response is built from the top-level
		// reply object.
		return response;
	}
	@Override
	public int getWeight() {
		return 35;
	}
	@Override
	public String getId() {
		return getClass().getSimpleName()+"_"+mImageItem;
	}
	
	public static Parcelable.Creator<RUPictureSina> CREATOR = new Parcelable.Creator<RUPictureSina>() {
		@Override
		public RUPictureSina[] newArray(int size) {
			return new RUPictureSina[size];
		}
		@Override
		public RUPictureSina createFromParcel(Parcel in) {
			return new RUPictureSina(in);
		}
	};
}
