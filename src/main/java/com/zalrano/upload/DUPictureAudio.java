/*
 * Holds the audio upload's result: for each posted audio it maps the request key to the audio
 * item, and the audio's local path to the URL the server returned. RUPictureAudio fills it through
 * addResult while parsing the reply. RUPicture then calls updateURL to put those URLs in place of
 * the local paths inside the tag points JSON.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;
import base.model.BUploadRequest;

import com.zalrano.camera.tagpoint.TagItem;
import base.utils.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DUPictureAudio extends BResponse{
	
	/**
	 * Maps each local path to its returned URL. It is created together with mMediaInfos on the
	 * first addResult, so both maps stay null until then.
	 */
	public HashMap<String, String> mPathUrlHash;
	public HashMap<String, BUploadRequest.USimpleAudio> mMediaInfos;

	public DUPictureAudio(Parcel in) {
		super(in);
	}
	
	public DUPictureAudio(){
		
	}

	public HashMap<String, String> getHashMap(){
		if(mPathUrlHash == null){
			
		}
		return mPathUrlHash;
	} 
	
	/**
	 * Example: key audio0, a file at path p and URL u add audio0 -> file and p -> u. A second
	 * audio with the same path overwrites that path's URL.
	 */
	public void addResult(String key, BUploadRequest.USimpleAudio audioInfo, String uploadAddress){
		if(mPathUrlHash == null){
			mPathUrlHash = new HashMap<String, String>();
			mMediaInfos = new HashMap<String, BUploadRequest.USimpleAudio>();
		}
		mMediaInfos.put(key, audioInfo);
		mPathUrlHash.put(audioInfo.getPath(), uploadAddress);
	}
	public String getNetUrlByLocalUrl(String localUrl){
		return mPathUrlHash.get(localUrl);
	}
	
	/**
	 * Only audio items change, and a path with no entry gets null as its URL. On a JSON error the
	 * input string is returned as it came in.
	 */
	public String updateURL(String tagPoints) {
		Logger.info(TAG, "updateURL  \n"+tagPoints);
		if(!TextUtils.isEmpty(tagPoints)){
			try {
				JSONArray array = new JSONArray(tagPoints);
				int length = array.length();
				JSONArray arrayResult = new JSONArray();
				for(int i = 0; i < length; i++){
					JSONObject t = array.optJSONObject(i);
					Logger.verbose(TAG, "	configure -> "+ t);
					TagItem item = new TagItem();
					item.convert(t);
					switch (item.getType()) {
					case audio:
						Logger.verbose(TAG, "	audio ,update url ...");
						String org = item.getZalranoUrl();
						item.setZalranoUrl(getNetUrlByLocalUrl(item.getZalranoUrl()));
						Logger.verbose(TAG, "	url replaced from "+org+" -> "+item.getZalranoUrl());
						break;
					default:
						Logger.verbose(TAG, "	not audio ,continue.");
						break;
					}
					
					arrayResult.put(item.reconvert());
				}
				
				Logger.info(TAG, "	result -> \n"+ arrayResult);
				tagPoints = arrayResult.toString();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tagPoints;
	}
	
	public static transient Parcelable.Creator<DUPictureAudio> CREATOR = new Parcelable.Creator<DUPictureAudio>() {
		@Override
		public DUPictureAudio createFromParcel(Parcel in) {
			return new DUPictureAudio(in);
		}

		@Override
		public DUPictureAudio[] newArray(int size) {
			return new DUPictureAudio[size];
		}
	};
}
