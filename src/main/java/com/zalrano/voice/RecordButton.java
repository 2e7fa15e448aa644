package com.zalrano.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import java.io.File;
import java.io.IOException;

/**
 * Records while it is held down, with the encoder, format, sample rate and channel count of
 * Settings. A recording ends when the button is released, at the maximum time, or on
 * stopRecording. The first recording goes to the file set with setFileName; when that file
 * exists already, a new name beside it is used, so a recording an audio tag points to is not
 * overwritten by the next one.
 */
public class RecordButton extends Button {

	/**
	 * Recording states: onRecording when a recording starts, onRecordFished when it has ended,
	 * onError and then onIdle when it could not start.
	 */
	public interface IOnRecordActionStatusChangedListener {
		void onRecording(RecordButton button);

		void onIdle(RecordButton button);

		void onRecordFished(RecordButton button);

		void onError(RecordButton button);
	}

	/**
	 * Updates during a recording: the elapsed whole seconds whenever they change, and the
	 * amplitude every frame.
	 */
	public interface IOnRecordingFrameUpdateListener {
		void onRecordTimeChanged(int time);

		void onRecordFrameStart();

		void onRecordFrameFinish(int totalTime, boolean isFromError);

		void onVioceAmplitudeChanged(int amplitude);
	}

	private static final int FRAME_INTERVAL_MS = 100;

	private String mFileName;
	private String mRecordFilePath;
	private int mRecordMaxTime = 60;
	private MediaRecorder mRecorder;
	private long mStartTime;
	private long mRecordTime;
	private int mLastSecond;
	private IOnRecordActionStatusChangedListener mActionListener;
	private IOnRecordingFrameUpdateListener mFrameListener;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			if (mRecorder == null) {
				return;
			}
			mRecordTime = System.currentTimeMillis() - mStartTime;
			int second = (int) (mRecordTime / 1000);
			if (mFrameListener != null) {
				mFrameListener.onVioceAmplitudeChanged(mRecorder.getMaxAmplitude());
				if (second != mLastSecond) {
					mLastSecond = second;
					mFrameListener.onRecordTimeChanged(second);
				}
			}
			if (second >= mRecordMaxTime) {
				finishRecording();
			} else {
				postDelayed(this, FRAME_INTERVAL_MS);
			}
		}
	};

	public RecordButton(Context context) {
		super(context);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFileName(String path) {
		mFileName = path;
	}

	/**
	 * In seconds.
	 */
	public void setRecordMaxTime(int seconds) {
		mRecordMaxTime = seconds;
	}

	/**
	 * The length of the running or the last recording, in milliseconds or in whole seconds.
	 */
	public long getRecordTime(boolean inMillis) {
		return inMillis ? mRecordTime : mRecordTime / 1000;
	}

	/**
	 * The file of the running or the last recording.
	 */
	public String getRecordFilePath() {
		return mRecordFilePath;
	}

	public void setOnRecordActionChangedListener(IOnRecordActionStatusChangedListener listener) {
		mActionListener = listener;
	}

	public void setRecordingFrameUpdateListener(IOnRecordingFrameUpdateListener listener) {
		mFrameListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecording();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopRecording();
			break;
		}
		super.onTouchEvent(event);
		return true;
	}

	/**
	 * Ends a running recording; it is reported as finished.
	 */
	public void stopRecording() {
		if (mRecorder != null) {
			finishRecording();
		}
	}

	/**
	 * Drops a running recording without a report.
	 */
	public void releaseMediaResources() {
		removeCallbacks(mFrame);
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void startRecording() {
		if (mRecorder != null) {
			return;
		}
		mRecordFilePath = nextFilePath();
		File parent = new File(mRecordFilePath).getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		mRecordTime = 0;
		Settings.setParameters();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(Settings.mFormatValue);
			mRecorder.setAudioEncoder(Settings.mEncoderValue);
			mRecorder.setAudioSamplingRate(Settings.SAMPLE_RATE);
			mRecorder.setAudioChannels(Settings.CHANNEL_COUNT);
			mRecorder.setOutputFile(mRecordFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			mRecorder.release();
			mRecorder = null;
			if (mActionListener != null) {
				mActionListener.onError(this);
				mActionListener.onIdle(this);
			}
			return;
		}
		mStartTime = System.currentTimeMillis();
		mLastSecond = 0;
		if (mActionListener != null) {
			mActionListener.onRecording(this);
		}
		if (mFrameListener != null) {
			mFrameListener.onRecordFrameStart();
			mFrameListener.onRecordTimeChanged(0);
		}
		postDelayed(mFrame, FRAME_INTERVAL_MS);
	}

	/**
	 * A recording too short to hold any audio makes MediaRecorder.stop fail; it is reported as
	 * finished with length 0, which the caller rejects as too short.
	 */
	private void finishRecording() {
		removeCallbacks(mFrame);
		mRecordTime = System.currentTimeMillis() - mStartTime;
		boolean failed = false;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			failed = true;
			mRecordTime = 0;
		}
		mRecorder.release();
		mRecorder = null;
		if (mFrameListener != null) {
			mFrameListener.onRecordFrameFinish((int) (mRecordTime / 1000), failed);
		}
		if (mActionListener != null) {
			mActionListener.onRecordFished(this);
		}
	}

	private String nextFilePath() {
		if (!new File(mFileName).exists()) {
			return mFileName;
		}
		int dot = mFileName.lastIndexOf('.');
		if (dot <= mFileName.lastIndexOf('/')) {
			dot = mFileName.length();
		}
		return mFileName.substring(0, dot) + "_" + System.currentTimeMillis() + mFileName.substring(dot);
	}
}
