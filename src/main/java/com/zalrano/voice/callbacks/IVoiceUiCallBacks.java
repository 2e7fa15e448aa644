/*
 * PlayerManager calls updateView after each play attempt, and again when playback completes.
 */
package com.zalrano.voice.callbacks;

/**
 * 声音数据状态变化（下载、播放）时刷新界面
 */
public interface IVoiceUiCallBacks {

	/**
	 * On completion it runs after the shared player is released.
	 */
	public abstract void updateView(IVoiceDataCallbacks data);
}
