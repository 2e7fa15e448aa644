/*
 * Runs one picture upload made of three requests, each sent through this object while mCurrentTask
 * points at it. Every overridden request method except getId and onDestory forwards to the current
 * task, so the network layer sees whichever sub-request is active. The detail request stays
 * invalid until setPicInfoFromSina has run after the picture upload. setAudioInfoFromZalrano must
 * run after the audio upload and before the detail request is sent, so that the audio URLs are in
 * the detail request's tag points.
 */
package com.zalrano.upload;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BUploadRequest;
import base.model.FailedResponseDS;
import base.model.IRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Wraps three uploads: picture to Sina, audio to Zalrano and picture detail to Zalrano. The caller
 * points mCurrentTask at one sub-request at a time, and most request methods then delegate to it.
 */
public class RUPicture extends BUploadRequest {
	
	private String mImageTagUriPath;

	public void setImageTagUriPath(String value){
		mImageTagUriPath = value;
	}
	public String getImageTagUriPath() {
		return mImageTagUriPath;
	}

	private RUPictureSina uPicToSina;
	private RUPictureZalrano uPicToZalrano;
	private RUPictureAudio uAudioToZalrano;
	
	/**
	 * These flags are only stored here for the caller to read back; no upload in this class uses
	 * them.
	 */
	private boolean bShareToWXFriendCircle;
	private boolean bShareToQQZone;
	
	public boolean isShareToWXFriendCircle(){
		return bShareToWXFriendCircle;
	}
	public boolean isShareToQQZone(){
		return bShareToQQZone;
	}
	
	public void setShareToWXFriendCircle(boolean value){
		bShareToWXFriendCircle = value;
	}
	public void setShareToQQZone(boolean value){
		bShareToQQZone = value;
	}
	
	public RUPicture(Parcel in) {
		super(in);
	}
	
	/**
	 * The audio files replace any on the default audio request. A null array leaves it empty, so
	 * that request reports isInValid true. A null picZalranoRequest keeps the default detail
	 * request.
	 */
	public static RUPicture build(File picture, File[] audio, RUPictureZalrano picZalranoRequest) {
		RUPicture req = new RUPicture();
		req.uPicToSina.setImage(picture);
		req.uAudioToZalrano.addAudio(audio);
		if(picZalranoRequest != null)
			req.uPicToZalrano = picZalranoRequest;
		return req;
	}

	/**
	 * Works like the File-array build, but a given audio request replaces the default one. A null
	 * keeps the default audio request, which has no files and so reports isInValid true.
	 */
	public static RUPicture build(File picture, RUPictureAudio audioZalranoRequest, RUPictureZalrano picZalranoRequest){
		RUPicture req = new RUPicture();
		req.uPicToSina.setImage(picture);
		if(audioZalranoRequest != null){
			req.uAudioToZalrano = audioZalranoRequest;
		}
		if(picZalranoRequest != null)
			req.uPicToZalrano = picZalranoRequest;
		return req;
	}
	
	/**
	 * Creates the three default sub-requests so that build can configure them at once. The Parcel
	 * constructor does not create them.
	 */
	private RUPicture(){
		uPicToSina = new RUPictureSina();
		uPicToZalrano = new RUPictureZalrano();
		uAudioToZalrano = new RUPictureAudio();
	}
	
	public static Parcelable.Creator<RUPicture> CREATOR = new Parcelable.Creator<RUPicture>() {
		@Override
		public RUPicture[] newArray(int size) {
			return new RUPicture[size];
		}
		@Override
		public RUPicture createFromParcel(Parcel in) {
			return new RUPicture(in);
		}
	};
	
	/**
	 * Null until setCurrentTask is called. While it is null, the forwarding methods use
	 * BUploadRequest's behaviour, except getCommand, getResponseClassType and getPostItems, which
	 * return null.
	 */
	private transient BUploadRequest mCurrentTask;
	
	public BUploadRequest getCurrentTask(){
		return mCurrentTask;
	}
	
	public void setCurrentTask(BUploadRequest request){
		mCurrentTask = request;
	}
	
	@Override
	public String getCommand() {
		return mCurrentTask==null?null:mCurrentTask.getCommand();
	}
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return mCurrentTask==null?null:mCurrentTask.getResponseClassType();
	}
	
	@Override
	public LinkedHashMap<String, Object> getPostItems() {
		return mCurrentTask==null?null:mCurrentTask.getPostItems();
	}
	
	@Override
	public String getUrl() {
		return mCurrentTask==null?super.getUrl():mCurrentTask.getUrl();
	}
	
	@Override
	public boolean isInValid() {
		return mCurrentTask==null?super.isInValid():mCurrentTask.isInValid();
	}
	
	@Override
	public int getWeight() {
		return mCurrentTask==null?super.getWeight():mCurrentTask.getWeight();
	}
	
	@Override
	public String getKey() {
		return mCurrentTask==null?super.getKey():mCurrentTask.getKey();
	}
	
	/**
	 * Not forwarded: the id is built from the three sub-requests' string forms, so it stays the
	 * same whichever task is current.
	 */
	@Override
	public String getId() {
		return uPicToSina+"_" + uAudioToZalrano + "_" + uPicToZalrano;
	}
	
	@Override
	public void onParseSuccessResponse(JSONObject json) {
		if(mCurrentTask == null){
			super.onParseSuccessResponse(json);
			return;
		}
		mCurrentTask.onParseSuccessResponse(json);
	}
	
	@Override
	public void onParseFailedResponse(JSONObject json) {
		if(mCurrentTask == null){
			super.onParseFailedResponse(json);
			return;
		}
		mCurrentTask.onParseFailedResponse(json);
	}
	
	@Override
	public void setDataStatus(IRequest.EDataStatus status) {
		if(mCurrentTask == null){
			super.setDataStatus(status);
			return;
		}
		mCurrentTask.setDataStatus(status);
	}
	
	@Override
	public boolean isUseHttps() {
		return mCurrentTask==null?super.isUseHttps():mCurrentTask.isUseHttps();
	}
	
	@Override
	public boolean isForceReload() {
		return mCurrentTask==null?super.isForceReload():mCurrentTask.isForceReload();
	}
	
	@Override
	public boolean isResponseSuccess(JSONObject response) {
		return mCurrentTask==null?super.isResponseSuccess(response):mCurrentTask.isResponseSuccess(response);
	}
	
	@Override
	public JSONObject fetchUsefulJSONObject(JSONObject response) {
		return mCurrentTask==null?super.fetchUsefulJSONObject(response):mCurrentTask.fetchUsefulJSONObject(response);
	}
	
	@Override
	public void setResponse(IResponse response) {
		if(mCurrentTask == null){
			super.setResponse(response);
			return;
		}
		mCurrentTask.setResponse(response);
	}
	
	@Override
	public void setFailedResponse(FailedResponseDS response) {
		if(mCurrentTask == null){
			super.setFailedResponse(response);
			return;
		}
		mCurrentTask.setFailedResponse(response);
	}
	
	@Override
	public <Response extends IResponse> Response getSuccessResponse() {
		// Returns only the current task's response, so after switching tasks an earlier task's
		// response must be read from that sub-request itself.
		return mCurrentTask==null?super.getSuccessResponse():mCurrentTask.getSuccessResponse();
	}
	
	@Override
	public FailedResponseDS getFailedResponse() {
		return mCurrentTask==null?super.getFailedResponse():mCurrentTask.getFailedResponse();
	}
	
	@Override
	public IRequest.EDataStatus getDataStatus() {
		return mCurrentTask==null?super.getDataStatus(): mCurrentTask.getDataStatus();
	}
	
	@Override
	public void onDestory() {
		super.onDestory();
	}
	@Override
	public JSONObject getJSONObject() {
		return mCurrentTask==null?super.getJSONObject():mCurrentTask.getJSONObject();
	}
	
	/**
	 * The sub-requests are returned as they are, so callers configure them through these getters
	 * and pass them to setCurrentTask.
	 */
	public RUPictureSina getUPicToSinaRequest(){
		return uPicToSina;
	}
	public RUPictureZalrano getUPicToZalranoRequest(){
		return uPicToZalrano;
	}
	public RUPictureAudio getUAudioToZalranoRequest(){
		return uAudioToZalrano;
	}
	
	/**
	 * Sina's pic_id links the detail request to the uploaded picture. Without it,
	 * RUPictureZalrano.isInValid is true. A null data throws.
	 */
	public void setPicInfoFromSina(DUPictureSina data) {
		uPicToZalrano.pic_id = data.pic_id;
	}
	
	public void setAudioInfoFromZalrano(DUPictureAudio data) {
		if(data != null){
			// Rewrites the detail request's tag_points in place, swapping audio tag URLs for the
			// uploaded ones. A null data leaves tag_points unchanged.
			uPicToZalrano.tag_points = data.updateURL(uPicToZalrano.tag_points);
		}
	}
	
	public void setUploadedPicture(DUPictureZalrano data) {
		if(data != null){
			// Only Place is kept. A null data leaves any earlier picture in place.
			mUploadedPicture = data.Place;
		}
	}
	
	public DPicItem getUploadedPicture() {
		return mUploadedPicture;
	}
	
	private DPicItem mUploadedPicture;
}
