package com.zalrano.voice.callbacks;

/**
 * 声音数据的下载与播放接口（与IVideoDataCallBack对应）
 */
public interface IVoiceDataCallbacks {

	//返回是否需要判断数据有效性
	public abstract boolean isDataInvalid();

	// 获取下载的url
	public abstract String getDownloadUrl();

	// 是否正在下载
	public abstract boolean isDownloading();

	// 设置是否正在下载
	public abstract void setIsDownloading(boolean isDownloading);
}
