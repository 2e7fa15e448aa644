package com.zalrano.voice;

import android.media.MediaPlayer;

import base.file.FileManager;

import com.zalrano.voice.callbacks.IVoiceDataCallbacks;
import com.zalrano.voice.callbacks.IVoiceUiCallBacks;

import java.io.File;
import java.io.IOException;

/**
 * Plays downloaded voice data through the shared player, and has the UI updated when a playback
 * starts and when it ends.
 */
public class PlayerManager {

	private final IVoiceUiCallBacks mUiCallBacks;

	public PlayerManager(IVoiceUiCallBacks callBacks) {
		mUiCallBacks = callBacks;
	}

	/**
	 * Plays the file MediaDownloadManager cached for the data's URL; nothing happens when there is
	 * none.
	 */
	public void onPlayButtonClick(final IVoiceDataCallbacks data) {
		File file = FileManager.readCacheFile(data.getDownloadUrl());
		if (file == null) {
			return;
		}
		MediaPlaySingleInstance instance = MediaPlaySingleInstance.getInstance();
		instance.releasePlayer();
		MediaPlayer player = instance.getPlayer();
		try {
			player.setDataSource(file.getPath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					releaseResource();
					mUiCallBacks.updateView(data);
				}
			});
			player.prepare();
			player.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			instance.releasePlayer();
		}
		mUiCallBacks.updateView(data);
	}

	public void releaseResource() {
		MediaPlaySingleInstance.getInstance().releasePlayer();
	}
}
