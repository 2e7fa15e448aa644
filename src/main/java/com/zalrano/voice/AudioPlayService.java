package com.zalrano.voice;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.zalrano.camera.tagpoint.TagLayout;

import java.io.IOException;

/**
 * Plays the audio of audio tags, one at a time, through the shared player. ACTION_PLAY plays
 * the path or URL in EXTRA_DATASOURCE; when that playback ends, or fails, the Messenger in
 * EXTRA_MESSENGER gets what = TagLayout.AUIDO_PLAY_COMPLETE. A new ACTION_PLAY replaces the
 * playback without a reply to the earlier messenger, since the layout has already reset that tag.
 * ACTION_STOP stops it. When another user of the shared player releases it, the playback ends as
 * if it had run out.
 */
public class AudioPlayService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {

	private static final String ACTION_PLAY = "com.zalrano.voice.action.PLAY";
	private static final String EXTRA_DATASOURCE = "audio_play_datasource";
	private static final String EXTRA_MESSENGER = "messenger";

	/**
	 * The source being played, or null.
	 */
	private static String sPlayingSource;

	private Messenger mMessenger;

	public static boolean isPlayingAudio(String path) {
		return path != null && path.equals(sPlayingSource);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Any intent but ACTION_PLAY stops the playback.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_PLAY.equals(intent.getAction())) {
			play(intent.getStringExtra(EXTRA_DATASOURCE), (Messenger) intent.getParcelableExtra(EXTRA_MESSENGER));
		} else {
			stop();
			stopSelf();
		}
		return START_NOT_STICKY;
	}

	private void play(String source, Messenger messenger) {
		if (sPlayingSource == null) {
			MediaPlaySingleInstance.getInstance().releasePlayer();
		}
		stop();
		sPlayingSource = source;
		mMessenger = messenger;
		MediaPlayer player = MediaPlaySingleInstance.getInstance().getPlayer();
		MediaPlaySingleInstance.getInstance().setOnRelease(this);
		try {
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.setDataSource(source);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		finish();
		return true;
	}

	/**
	 * Another user of the shared player has released it.
	 */
	@Override
	public void run() {
		finish();
	}

	private void finish() {
		if (mMessenger != null) {
			try {
				mMessenger.send(Message.obtain(null, TagLayout.AUIDO_PLAY_COMPLETE));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		stop();
		stopSelf();
	}

	/**
	 * Frees the shared player only while it plays for this service.
	 */
	private void stop() {
		if (sPlayingSource != null) {
			MediaPlaySingleInstance.getInstance().setOnRelease(null);
			MediaPlaySingleInstance.getInstance().releasePlayer();
			sPlayingSource = null;
		}
		mMessenger = null;
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}
}
