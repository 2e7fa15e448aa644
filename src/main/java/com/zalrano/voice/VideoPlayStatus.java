package com.zalrano.voice;

/**
 * Playback states of a video, including its download progress.
 */
public enum VideoPlayStatus {

	 IDLE // 未初始化
	,
	 PLAYING // 正在播放
	,
	 PAUSED //暂停
	,
	 EORROR // 播放异常
	,
	 DOWNLOADING // 视频正在下载
	,
	 DOWNLOADED// 视频下载完成 
}
