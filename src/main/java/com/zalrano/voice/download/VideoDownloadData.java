/*
 * Queue entry for a video download that holds its IVideoDataCallBack through a WeakReference, so a
 * queued download does not keep the callback alive.
 */
package com.zalrano.voice.download;

import android.widget.ProgressBar;

import com.zalrano.voice.VoiceDownLoadType;

import java.lang.ref.WeakReference;

/**
 * 
 *此类 将回调对象封装到WeakReference中
 *
 */
public class VideoDownloadData extends BaseDownloadData{
	public WeakReference<IVideoDataCallBack> mVideoWeakRef;
	public VideoDownloadData(String url ,VoiceDownLoadType type, IVideoDataCallBack callBack){
		this(url, null ,type, callBack);
	}
	public VideoDownloadData(String url,ProgressBar progress,VoiceDownLoadType type, IVideoDataCallBack videoData){
		super(url, progress ,type);
		mVideoWeakRef = new WeakReference<IVideoDataCallBack>(videoData);
	}
	
	/**
	 * Returns null once the callback has been garbage collected, so callers must check it.
	 */
	public IVideoDataCallBack getVideoData(){
		if (mVideoWeakRef == null || mVideoWeakRef.get() == null)
			return null;
		
		return mVideoWeakRef.get();
	}

}
