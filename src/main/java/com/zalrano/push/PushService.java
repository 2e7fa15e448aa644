/*
 * Background service that polls the push model on a Timer and reacts to each successful response.
 * It shows notifications for each non-null result and broadcasts PUSH_MESSAGE_CHANGED when the
 * message differs from the cached result. When the filter or sticker version changes, it asks the
 * matching store to refresh, and then it stores the JSON and caches the result. A static reference
 * to the live instance lets tryPulse and tryClearPushLocalData reach it from elsewhere.
 * clearPushLocalData zeroes counters in the cached result, stores it again and broadcasts the
 * command.
 */
package com.zalrano.push;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import base.model.IModelCallback;
import base.model.IRequest;

import com.zalrano.effect.store.wbcamera.SCFilterStore;
import com.zalrano.effect.store.wbcamera.SCWaterMarkStore;
import com.zalrano.model.PushModel;
import com.zalrano.model.response.DPush;
import com.zalrano.push.PushBroadCast.EPushCmd;
import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraSharedPref;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PushService extends Service implements IModelCallback {

	static final String TAG = PushService.class.getName();

	/**
	 * The first pulse runs 100 ms after onCreate.
	 */
	static final long PLUSE_FIRST_DELAY = 100;
	static final long PULSE_FREQUENCE_DISPLAY_OFF = 60 * 10 * 1000;// 10min
	static final long PULSE_FREQUENCE = 60 * 1 * 1000;// 60s

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this instance; the
	 * static helpers do nothing while it is null.
	 */
	private static PushService mInstance;

	private PushModel mModel;
	private PowerManager mPowerManager;
	private Timer mTimer;
	/**
	 * Runs on the Timer's own background thread, so pluse is called off the main thread here.
	 */
	private TimerTask mTimerTask = new TimerTask() {

		@Override
		public void run() {

			pluse();
		}
	};
	private Handler mHander;
	private IPushDB mPushDB;
	private PushNotificationManager mNotificationManager;
	private DPush mPushLocalData;

	public static void bindThis(Activity activity,
			ServiceConnection serviceConnection) {
		Intent intent = new Intent(activity, PushService.class);
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	public static void unbindThis(Activity activity,
			ServiceConnection serviceConnection) {
		activity.unbindService(serviceConnection);
	}

	public static void startThis(Activity activity) {
		Intent intent = new Intent(activity, PushService.class);
		activity.startService(intent);
	}

	public static void stopThis(Activity activity) {
		Intent intent = new Intent(activity, PushService.class);
		activity.stopService(intent);
	}

	/**
	 * JSONException from re-serializing is only printed.
	 */
	public static void tryClearPushLocalData(EPushCmd cmd) {
		if (mInstance != null) {
			try {
				mInstance.clearPushLocalData(cmd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts a pulse 500 ms later on the service's Handler; onDestroy removes the pending runnable
	 * if the service stops first.
	 */
	public static void tryPulse() {
		Logger.verbose(TAG, "tryPulse");
		if (mInstance != null) {
			mInstance.mHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					mInstance.pluse();
				}
			}, 500);
		}
	}

	/**
	 * Local binding hands callers the service object itself, so they can reach getModel directly.
	 */
	public class ServiceBinder extends Binder {

		public PushService getService() {
			return PushService.this;
		}

	}

	private IBinder mBinder = new ServiceBinder();

	public PushModel getModel() {
		return mModel;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.error(TAG, "PushService started at "
				+ System.currentTimeMillis());

		mInstance = this;
		// Created in onCreate, so the Handler is bound to the main thread's Looper.
		mHander = new Handler();
		// manager
		mNotificationManager = new PushNotificationManager(this);
		mModel = PushModel.getInstance();
		// Registers this service as the model's callback, so the onResponse methods below receive
		// the results of pulse().
		mModel.setCallback(this);
		mModel.setUIHandler(new Handler());

		mPushDB = WBCameraSharedPref.getInstance();
		mPowerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		mTimer = new Timer();
		// Timer.schedule with a period is fixed-delay: the first run comes after 100 ms, and each
		// later run comes 60 s after the previous one started.
		mTimer.schedule(mTimerTask, PLUSE_FIRST_DELAY, PULSE_FREQUENCE);

		// No cached result yet, so clearPushLocalData does nothing until the first successful
		// response sets it.
		mPushLocalData = null;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		mPowerManager = null;
		// Stops future pulses; a pulse already running still finishes.
		mTimer.cancel();
		mTimer = null;
		mNotificationManager.onDestory();
		mNotificationManager = null;
		// Drops pending tryPulse runnables.
		mHander.removeCallbacksAndMessages(null);
		if (mInstance == this) {
			mInstance = null;
		}

		Logger.error(TAG, "PushService destoryed.");
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	public void pluse() {
		Logger.info(TAG, "pluse");

		getModel().pulse();
	}

	@Override
	public void onRequestStart(IRequest request) {

	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject responseJSON) {
		Logger.verbose(TAG, "onResponseSuccess -> " + responseJSON);
		// A null manager means onDestroy has already run, so late responses are ignored.
		if (mNotificationManager == null) {
			return;
		}

		DPush result = (DPush) request.getSuccessResponse();
		if (result != null) {
			// Notifications are shown before the comparisons below and do not depend on their
			// outcome.
			mNotificationManager.showNotification(result);
			
			// Compares with the previous cached result and the stored state; the broadcast is sent
			// before this method stores the new JSON below.
			if (result.equalsMessage(mPushLocalData, mPushDB)) {
				Logger.info(TAG, "	 No new message come !");
			} else {
				Logger.info(TAG,
						"	 New message , refresh local push data and send broadcast ...");
				doPush(EPushCmd.PUSH_MESSAGE_CHANGED);
			}

			if (result.equalsFilterVersion(mPushLocalData)) {
				Logger.info(TAG, "	 Filter version not changed");
			} else {
				if (SCFilterStore.getInstance() != null) {
					Logger.info(TAG,
							"	 SCFilterStore has update ,start update ...");
					SCFilterStore.getInstance().doRefresh();
				} else {
					Logger.warn(TAG, "	 SCFilterStore has no been initiated yet ");
				}

			}
			if (result.equalsStickVersion(mPushLocalData)) {
				Logger.info(TAG, "	 Sticker version not changed ");
			} else {
				if (SCWaterMarkStore.getInstance() != null) {
					Logger.info(TAG,
							"	 SCWaterMarkStore has update ,start update ...");
					SCWaterMarkStore.getInstance().doRefresh();
				} else {
					Logger.warn(TAG,
							"	 SCWaterMarkStore has no been initiated yet ");
				}
			}

			// Stores the raw response and then caches the parsed result; the next response is
			// compared against this cached result.
			mPushDB.setPushContent(responseJSON);
			mPushLocalData = result;
			
		} else {
			Logger.error(TAG,
					"	 Empty push result ?! Please check for this unusua response !!!");
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject responseJSON) {

	}

	@Override
	public void onResponseError(IRequest request, Exception e) {

	}

	public void doPush(EPushCmd cmd) {
		Logger.verbose(TAG, "doPush -> " + cmd);
		PushBroadCast.sendBroadCast(this, cmd);
	}

	/**
	 * Each case acts only when there is something to clear; it then stores the re-serialized cache
	 * and broadcasts the same command, and it does nothing at all while no result is cached.
	 */
	public void clearPushLocalData(EPushCmd cmd) throws JSONException {
		Logger.verbose(TAG, "clearPushLocalData -> " + cmd);
		if (mPushLocalData != null) {
			// cmd must not be null, because switching on a null enum throws NullPointerException.
			switch (cmd) {
			case CLEAR_EVENT_NEW:
				// With feed_badge 3 and is_new_event false, both are reset and a broadcast goes
				// out; with 0 and false nothing happens.
				if (mPushLocalData.feed_badge > 0
						|| mPushLocalData.is_new_event) {
					Logger.verbose(
							TAG,
							"	 clear mPushLocalData.feed_badge -> "
									+ mPushLocalData.feed_badge
									+ " mPushLocalData.is_new_event -> "
									+ mPushLocalData.is_new_event);
					mPushLocalData.is_new_event = false;
					mPushLocalData.feed_badge = 0;
					mPushDB.setPushContent(mPushLocalData
							.reconvertJSONObject());
					doPush(cmd);
				} else {
					Logger.verbose(TAG, "	 no need clear ");
				}
				break;

			case CLEAR_UNREAD_MESSAGE:
				if (mPushLocalData.unread_message > 0) {
					Logger.verbose(TAG, "	 clear -> "
							+ mPushLocalData.unread_message);
					mPushLocalData.unread_message = 0;
					mPushDB.setPushContent(mPushLocalData
							.reconvertJSONObject());
					doPush(cmd);
				} else {
					Logger.verbose(TAG, "	 no need clear ");
				}
				break;
			case CLEAR_NEW_FRIENDS:

				if (mPushLocalData.sina_friends_count > 0) {
					Logger.verbose(TAG, "	 clear -> "
							+ mPushLocalData.sina_friends_count);
					mPushLocalData.sina_friends_count = 0;
					mPushDB.setPushContent(mPushLocalData
							.reconvertJSONObject());
					doPush(cmd);
				} else {
					Logger.verbose(TAG, "	 no need clear ");
				}
				break;
			// The cached version is kept; with cached "5" and stored "4", the stored value becomes
			// "5" and a broadcast goes out, and a repeat call then finds them equal.
			case CLEAR_ACTIVITY_VERSION:

				if (!TextUtils.isEmpty(mPushLocalData.activity_version)) {
					if (!mPushLocalData.activity_version.equals(mPushDB
							.getLocalActivityVersion())) {
						Logger.verbose(TAG,
								"	 clear  [local:"
										+ mPushDB.getLocalActivityVersion()
										+ " -> newest:"
										+ mPushLocalData.activity_version
										+ "]");
						mPushDB.setLocalActivityVersion(mPushLocalData.activity_version);
						doPush(cmd);
					} else {
						Logger.verbose(TAG, "	 no need clear");
					}
				} else {
					Logger.verbose(TAG, "	 no need clear");
				}

				break;

			// Other commands, such as PUSH_MESSAGE_CHANGED or UNKNOWN, change nothing.
			default:
				break;
			}
		}
	}
}
