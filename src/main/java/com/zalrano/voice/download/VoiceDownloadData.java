/*
 * Queue entry for a voice download that wraps its IVoiceDataCallbacks in a WeakReference alongside
 * the url, progress bar and type, so a queued download does not keep the callback alive.
 */
package com.zalrano.voice.download;

import android.widget.ProgressBar;

import com.zalrano.voice.VoiceDownLoadType;
import com.zalrano.voice.callbacks.IVoiceDataCallbacks;

import java.lang.ref.WeakReference;

/**
 * 
 *此类 将voice回调封装到WeakReference中
 *
 */
public class VoiceDownloadData extends BaseDownloadData{
	public WeakReference<IVoiceDataCallbacks> voiceData;
	public VoiceDownloadData(String url ,VoiceDownLoadType type, IVoiceDataCallbacks callBack){
		this(url, null ,type, callBack);
	}
	public VoiceDownloadData(String url,ProgressBar progress,VoiceDownLoadType type, IVoiceDataCallbacks callBack){
		super(url, progress ,type);
		voiceData = new WeakReference<IVoiceDataCallbacks>(callBack);
	}

}
