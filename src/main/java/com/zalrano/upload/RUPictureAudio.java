/*
 * Uploads a picture's audio files as one multipart request: a json part, then one part per file
 * named audio0, audio1 and so on. The reply is expected to carry each returned URL under the same
 * key, and onParseSuccessResponse pairs the URLs with the files into a DUPictureAudio.
 * getPostItems must run before the reply is parsed, because parsing walks the map it builds.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BUploadRequest;
import base.model.FailedResponseDS;
import base.model.IResponse;
import base.utils.JsonUtils;

import base.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class RUPictureAudio extends BUploadRequest{
	
	private ArrayList<USimpleAudio> mAudios;
	private String user_id = getUserId();
	protected transient LinkedHashMap<String, Object> mPostMap;
	
	public RUPictureAudio(Parcel in) {
		super(in);
	}
	public RUPictureAudio(){
	}
	
	/**
	 * Replaces the whole list. A null array leaves it empty, which makes the request invalid.
	 */
	public void addAudio(File[] audio) {
		if(mAudios == null){
			mAudios = new ArrayList<USimpleAudio>();
		}
		mAudios.clear();
		if(audio != null){
			for (File file : audio) {
				mAudios.add(new USimpleAudio(file));
			}
		}
	}

	@Override
	public void onParseSuccessResponse(JSONObject json) {
		Logger.info(TAG, "onParseSuccessResponse -> "+json);
		if(!JsonUtils.isEmpty(json)){
			DUPictureAudio response = new DUPictureAudio();
			if(mPostMap != null){
				// Example: posted keys json, audio0 and audio1 with a reply of {audio0: u0,
				// audio1: u1} give two results. A key missing from the reply yields an empty URL,
				// and with no post map the response has no results.
				for (String key : mPostMap.keySet()) {
					if(!key.equals("json")){
						Logger.info(TAG, "	parse -> "+ key);
						String url = json.optString(key);
						response.addResult(key, (USimpleAudio) mPostMap.get(key), url);
					}
				}
			}
			setSuccessResponse(response);
		}else{
			setFailedResponse(new FailedResponseDS("Invalid response -> "+json));
		}
	}
	
	@Override
	public int getWeight() {
		return 35;
	}
	@Override
	public String getUrl() {
		return super.getUrl();
	}
	@Override
	public boolean isUseHttps() {
		return true;
	}
	@Override
	public String getCommand() {
		return "camera_place_uploadaudio";
	}
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUPictureAudio.class;
	}
	
	@Override
	public LinkedHashMap<String, Object> getPostItems() {
		if(mPostMap == null){
			mPostMap = new LinkedHashMap<String, Object>();
		}
		mPostMap.clear();
		// The json part goes in first, and onParseSuccessResponse skips it by this name.
		mPostMap.put("json", getJSONObject().toString());
		int size = mAudios == null? 0: mAudios.size();
		for(int i = 0; i < size; i++){
			USimpleAudio audio = mAudios.get(i);
			mPostMap.put("audio"+i, audio);
		}
		return mPostMap;
	}
	
	@Override
	public boolean isInValid() {
		return mAudios == null || mAudios.size() == 0;
	}
	@Override
	public String getId() {
		return getClass().getSimpleName() + "_" + mAudios;
	}
	
	public static transient Parcelable.Creator<RUPictureAudio> CREATOR = new Parcelable.Creator<RUPictureAudio>() {
		@Override
		public RUPictureAudio createFromParcel(Parcel in) {
			return new RUPictureAudio(in);
		}

		@Override
		public RUPictureAudio[] newArray(int size) {
			return new RUPictureAudio[size];
		}
	};
}
