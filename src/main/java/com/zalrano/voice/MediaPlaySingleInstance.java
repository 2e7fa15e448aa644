package com.zalrano.voice;

import android.media.MediaPlayer;

/**
 * The one MediaPlayer of the app, shared by AudioPlayService and PlayerManager, so a new playback
 * ends the one before.
 */
public class MediaPlaySingleInstance {

	private static MediaPlaySingleInstance mInstance;

	private MediaPlayer mPlayer;

	/**
	 * Run once at the next release, unless cleared before it; AudioPlayService sets it so that a
	 * tag's playback that another user of the player ends is answered as ended.
	 */
	private Runnable mOnRelease;

	public static synchronized MediaPlaySingleInstance getInstance() {
		if (mInstance == null) {
			mInstance = new MediaPlaySingleInstance();
		}
		return mInstance;
	}

	/**
	 * The player, created when there is none.
	 */
	public synchronized MediaPlayer getPlayer() {
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		return mPlayer;
	}

	public synchronized void setOnRelease(Runnable onRelease) {
		mOnRelease = onRelease;
	}

	/**
	 * Stops and frees the player; the next getPlayer creates a new one.
	 */
	public synchronized void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		Runnable onRelease = mOnRelease;
		mOnRelease = null;
		if (onRelease != null) {
			onRelease.run();
		}
	}
}
