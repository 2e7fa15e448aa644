/*
 * Couples the proximity sensor, wired-headset broadcasts and the AudioManager to turn the
 * speakerphone on or off during voice playback. Callers use registerSensor and unRegisterSensor,
 * which post runnables to a Handler, so registration and audio-mode changes run in call order on
 * the constructing thread's looper. Registering sets the audio mode, applies a route and starts
 * listening for headset plug events. After that, each proximity reading or plug broadcast re-runs
 * setAudioRoute from the two shared fields mIsCloseToScreen and mHeadsetPlugState. Unregistering
 * stops both sources, turns the speaker off and restores the audio mode saved at construction.
 */
package com.zalrano.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

public class SensorHelper implements SensorEventListener {
	private static final String TAG = "VoiceSensorHelper";

	/**
	 * Held weakly so this helper does not keep the context alive; every use goes through
	 * getContext, which yields null once the context is collected.
	 */
	private WeakReference<Context> mContextWeakRefrence;
	
	private SensorManager mSensorManager;
	private Sensor mProximitySensor;
	private AudioManager mAudioManager;
	private IntentFilter mIntentFilter;
	private HeadSetPlugReceiver mHeadSetPlugReceiver;
	/**
	 * Captured once, in the constructor. Each unregister restores this construction-time mode, not
	 * the mode that was in force when registration started.
	 */
	private int mBackupAudioManagerMode;

	/**
	 * Starts as far, so until a sensor event arrives and with no headset connected, the route is
	 * speakerphone on.
	 */
	private boolean mIsCloseToScreen  = false;
	
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_INIT = 0;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING = 1;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS = 2;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_START_FAILED = 3;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_STARTING = 4;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_SUCCESS = 5;
	private static final int COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_FAILED = 6;
	/**
	 * Static, so all instances share one state. In manageProximitySensorState the register steps
	 * assign it, while the other steps move it by +1/-1 and rely on the value they start from.
	 */
	private static int mProximitySensorState = COMMAND_MANAGE_PROXIMITY_STATE_INIT;
	
	/**
	 * Guards both directions, since Context.unregisterReceiver throws IllegalArgumentException for
	 * a receiver that is not registered.
	 */
	private boolean bIsHeadsetPlugReceiverRegistered = false;
	/**
	 * Holds INIT (-1) or a HeadSetPlugReceiver value; in setAudioRoute only CONNECT forces the
	 * speaker off.
	 */
	private int mHeadsetPlugState = HeadSetPlugReceiver.HEADSET_PLUG_RECEIVER_COMMAND_INIT;
	
	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that constructs
	 * this helper, and both runnables run there.
	 */
	private Handler mHandler = new Handler();
	private Runnable mRunnableRegisterSensor = new Runnable() {		
		@Override
		public void run() {
			// Proceeds only from INIT or REGISTER_SUCCESS. A second registerSensor while
			// registered re-registers the listener and re-applies the audio settings, while the
			// receiver flag keeps the headset receiver registered once.
			if(getIsProximitySensorInited() && getManageProximityControlAccess(COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING)) {
				manageProximitySensorState(COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING);
				if(mSensorManager.registerListener(SensorHelper.this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL)) {
					initAudioSettings();
					registerHeadsetPlugReceiver();
					manageProximitySensorState(COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS);
				} else {
					// Moves the state from STARTING (1) back to INIT (0), so a later
					// registerSensor may retry.
					manageProximitySensorState(COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_START_FAILED);
				}
			}
		}
	};
	private Runnable mRunnableUnRegisterSensor = new Runnable() {				
		@Override
		public void run() {
			// Allowed only from REGISTER_SUCCESS (2); the two decrements that follow take the
			// state 2 → 1 → 0, back to INIT.
			if(getIsProximitySensorInited() && getManageProximityControlAccess(COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_STARTING)) {		
				manageProximitySensorState(COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_STARTING);		
				mSensorManager.unregisterListener(SensorHelper.this, mProximitySensor);
				unregisterHeadsetPlugReceiver();
				restoreAudioSettings();		
				manageProximitySensorState(COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_SUCCESS);
			}
		}
	};
	
	private PowerManager mPowerManager;
	private PowerManager.WakeLock mWakeLock;

	public SensorHelper(final Context _context) {
		mContextWeakRefrence = new WeakReference<Context>(_context);
		if(getContext()!=null)
			initSensors();
	}

	/**
	 * Order matters: initHeadSetReceiver reads mAudioManager to seed the plug state, so
	 * initAudioManager must run before it.
	 */
	private void initSensors() {
		initProximitySensor();
		initAudioManager();
		initHeadSetReceiver();
		initPowerManager();
	}
	
	private void initHeadSetReceiver() {
		mHeadSetPlugReceiver  = new HeadSetPlugReceiver();
		mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);	
		// Seeds the plug state from the current hardware, so the route applied at registration
		// already accounts for a headset that is plugged in.
		if(mAudioManager.isWiredHeadsetOn()) {
			mHeadsetPlugState = HeadSetPlugReceiver.HEADSET_PLUG_RECEIVER_COMMAND_CONNECT;
		}
		else {
			mHeadsetPlugState = HeadSetPlugReceiver.HEADSET_PLUG_RECEIVER_COMMAND_INIT;
		}
		
	}

	private Context getContext() {
		return mContextWeakRefrence!=null && mContextWeakRefrence.get()!=null ? 	mContextWeakRefrence.get() : null;
	}

	private void backupVoiceCurrentModel() {
		if(getIsAudioManagerInited()) {
			mBackupAudioManagerMode = mAudioManager.getMode();
		}
	}

	private void initAudioManager() {
		if(getContext()!=null) {
			mAudioManager  =  (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
			backupVoiceCurrentModel();
		}
	}
	
	private void initPowerManager() {
		if(getContext()!=null) {
			mPowerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
			mWakeLock = mPowerManager.newWakeLock(PowerManager.ON_AFTER_RELEASE | PowerManager.PARTIAL_WAKE_LOCK, "com.zalrano.voice.wakelock");
		}
	}
	
	private void initProximitySensor() {
		if(getContext()!=null) {
			mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
			mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		}
	}
	
	/**
	 * needSGSWorkaround is true for every model not starting with "ME", so those models get
	 * MODE_IN_CALL and the rest get MODE_NORMAL.
	 */
	private void initAudioModeByDevices() {
		if(VoiceDevicesConfig.needSGSWorkaround()) {
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		} else {
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}		
	}
	
	private void restoreAudioSettings() {
		if (getIsAudioManagerInited()) {	
			// The forced route with isSpeaker false turns the speakerphone off regardless of
			// headset or proximity state, before the saved mode is written back.
			setAudioRoute(true, false);	
			mAudioManager.setMode(mBackupAudioManagerMode);
		} 		
	}
	
	/**
	 * The register steps assign their state and the other steps move it by +1/-1. INIT resets it
	 * to 0, and unknown commands leave it alone.
	 */
	private void manageProximitySensorState(int command) {
		switch (command) {
		case COMMAND_MANAGE_PROXIMITY_STATE_INIT:
			mProximitySensorState = COMMAND_MANAGE_PROXIMITY_STATE_INIT;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING:
			mProximitySensorState = COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS:
			mProximitySensorState = COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_START_FAILED:
			// Traced example: a failed register moves the state from REGISTER_STARTING (1) to INIT
			// (0).
			--mProximitySensorState;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_STARTING:
			--mProximitySensorState;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_SUCCESS:
			--mProximitySensorState;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_FAILED:
			++mProximitySensorState;
			break;
		default:
			break;
		}
		
		
		
		if(mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_INIT) {
		}
		else if(mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING) {
		} else if(mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS) {
		}
		
	}
	
	/**
	 * Returns true for a register from INIT or REGISTER_SUCCESS and for an unregister only from
	 * REGISTER_SUCCESS. Any other command gets false.
	 */
	private boolean getManageProximityControlAccess(int command) {
		boolean bRet = false;
		switch(command) {
		case COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_STARTING:
			bRet =  mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_INIT
					|| mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS;
			break;
		case COMMAND_MANAGE_PROXIMITY_STATE_UNREGISTER_STARTING:
			bRet = mProximitySensorState==COMMAND_MANAGE_PROXIMITY_STATE_REGISTER_SUCCESS;
			break;		
		}
		
		return bRet;
	}
	
	/**
	 * Returns at once; the state changes only when the Handler later runs the runnable.
	 */
	public void registerSensor() {	
		mHandler.post(mRunnableRegisterSensor);
	}

	public void unRegisterSensor() {			
			mHandler.post(mRunnableUnRegisterSensor);
	}

	/**
	 * False when the device has no proximity sensor, because getDefaultSensor returned null. In
	 * that case both runnables do nothing.
	 */
	private boolean getIsProximitySensorInited() {
		return mSensorManager !=null && mProximitySensor!=null;
	}
	
	private boolean getIsAudioManagerInited() {
		return mAudioManager!=null;
	}

	/**
	 * Sets the mode first, then applies the route from the current headset and proximity fields.
	 */
	private void initAudioSettings() {
		if(getIsAudioManagerInited()) {
			//此处加了SGS的一点hardcode 应该放到配置文件中 或许需要rom修改
			initAudioModeByDevices();
			setAudioRoute();
		}
	}
	
	
	/**
	 * Returns the STREAM_VOICE_CALL volume, or 0 when no AudioManager was obtained.
	 */
	public int getCurrentColume() {
		return getIsAudioManagerInited() ? mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : 0;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {	
	}


	@Override
	public void onSensorChanged(SensorEvent event) {
		final float[] values=event.values;
		// Ignores events that carry no values; values[0] is the reading passed to
		// isCloseToDisplay.
		if(mProximitySensor!=null && values!=null && values.length>0) {				
			if(VoiceDevicesConfig.isCloseToDisplay(values[0])) {				
				setCloseToScreenState(true);
			} else {		
				setCloseToScreenState(false);
			}
		}
	}
	
	private void setAudioRoute() {  
		setAudioRoute(false, false);
	}
	
	/**
	 * Precedence: a forced route wins, then a connected headset keeps the speaker off, otherwise
	 * the speaker is on only when the device is not near the screen. Example: plug state
	 * DISCONNECT with a far reading gives setSpeakerphoneOn(true).
	 */
	private void setAudioRoute(boolean bIsForceSetSpeakRoute, boolean isSpeaker) {  
		if(getIsAudioManagerInited()) {
			if (bIsForceSetSpeakRoute) {
				setAudioRouteActually(isSpeaker);
			} 
			else if(mHeadsetPlugState==HeadSetPlugReceiver.HEADSET_PLUG_RECEIVER_COMMAND_CONNECT) {
				setAudioRouteActually(false);
			} 
			else {
				setAudioRouteActually(!mIsCloseToScreen);
			} 
		}
	}
	
	private void setAudioRouteActually(boolean isSpeaker) {
		mAudioManager.setSpeakerphoneOn(isSpeaker);
	}
	
	/**
	 * Re-routes at once, so plugging or unplugging switches output without waiting for a proximity
	 * event.
	 */
	private void setHeadsetPlugState(int state) {			
		mHeadsetPlugState = state;
		setAudioRoute();
	}
	

	private void setCloseToScreenState(boolean isCloseToScreen) {
		mIsCloseToScreen = isCloseToScreen;
		setAudioRoute();
	}
	
	/**
	 * Declared as an inner class so onReceive can call the outer helper's setHeadsetPlugState.
	 */
	public class HeadSetPlugReceiver extends BroadcastReceiver {
		public static final int HEADSET_PLUG_RECEIVER_COMMAND_INIT = -1;
		public static final int HEADSET_PLUG_RECEIVER_COMMAND_DISCONNECT = 1;
		public static final int HEADSET_PLUG_RECEIVER_COMMAND_CONNECT = 2;
		public static final int HEADSET_PLUG_RECEIVER_COMMAND_ELSE = 3;
		
		private static final String TAG_RECEIVER = "VoiceSensorHelperHeadSetPlugReceiver";
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast without the "state" extra changes nothing. Otherwise 0 maps to
			// DISCONNECT, 1 to CONNECT and anything else to ELSE, which routes the same as
			// DISCONNECT.
			if (intent.hasExtra("state")) {
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					setHeadsetPlugState(HEADSET_PLUG_RECEIVER_COMMAND_DISCONNECT);
					break;
				case 1:
					setHeadsetPlugState(HEADSET_PLUG_RECEIVER_COMMAND_CONNECT);
					break;
				default:
					setHeadsetPlugState(HEADSET_PLUG_RECEIVER_COMMAND_ELSE);
					break;
				}
			}		
		}

	}
	

	
	private void registerHeadsetPlugReceiver() {
		// Skipped when the receiver is already registered or the context is gone; in the second
		// case the flag stays false.
		if(getContext() != null && !bIsHeadsetPlugReceiverRegistered) {
			getContext().registerReceiver(mHeadSetPlugReceiver, mIntentFilter);
			bIsHeadsetPlugReceiverRegistered = true;
		}
			
	}
		
	private void unregisterHeadsetPlugReceiver() {		
		// If the context was collected first, this is skipped and the flag stays true.
		if(getContext() != null && bIsHeadsetPlugReceiverRegistered) {
			getContext().unregisterReceiver(mHeadSetPlugReceiver);
			bIsHeadsetPlugReceiverRegistered = false;
		}

	}

	private void setScreenOn(boolean isOn) {
		if(mWakeLock!=null&&mPowerManager!=null) {
			if(isOn) {
				if(!mWakeLock.isHeld()) {
				}
			} else {
				// Released only when held, since releasing an unheld reference-counted wake lock
				// throws a RuntimeException.
				if(mWakeLock.isHeld()) {
					mWakeLock.release();
				}
			}
		}
	}
}
