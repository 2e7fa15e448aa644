/*
 * Turns push items into system notifications on behalf of a Service. Only buildNotification2 is
 * called from the showNotification methods, and it configures the builder through
 * onCustomizeNotification. Each notification id comes from a static counter that cycles through 50
 * slots starting at 100, so the 51st notification reuses the first one's slot. The same counter
 * also sets each PendingIntent's request code, which ties the tap action to the slot.
 */
package com.zalrano.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.zalrano.activity.com.URIParserActivity;
import com.zalrano.activity.com.URIParserActivity.ECmd;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DPush.DPushItem;
import base.utils.Logger;
import com.zalrano.weibocamera.R;

public class PushNotificationManager {
	private static final String TAG = PushNotificationManager.class
			.getSimpleName();

	private Service mService;
	private NotificationManager mNotificationManager;

	static int AUTO_NOTIFICATION_ID_BASE = 100;
	/**
	 * Static, so the slot sequence is shared by every instance and survives onDestory.
	 */
	static int COUNTER = 0;
	// ids cycle through this many slots above the base
	static int MAX_NOTIFICATION_COUNT = 50;

	public PushNotificationManager(Service service) {
		mService = service;
		mNotificationManager = (NotificationManager) mService
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * After this call the instance must not post notifications, because the manager reference is
	 * gone.
	 */
	public void onDestory() {
		mNotificationManager = null;
	}

	public void showNotification(DPushItem pushItem) {
		showNotification(pushItem, true);
	}

	private void showNotification(DPushItem pushItem, boolean showSound) {
		Logger.verbose(TAG, "showNotification -> " + pushItem);
		if (pushItem != null) {
			// Order matters: building reads COUNTER for the request code before getNotificationId
			// increments it, so request code and id use the same slot.
			Notification notification = buildNotification2(pushItem, showSound);
			int id = getNotificationId(pushItem);
			// Clears whatever still occupies the reused slot, so the new notification is posted
			// fresh rather than updating the old one.
			mNotificationManager.cancel(id);
			mNotificationManager.notify(id, notification);
		}
	}

	public void showNotification(DPush push) {
		Logger.verbose(TAG, "showNotification -> " + push);
		if (push != null && push.push != null) {
			int size = push.push.size();
			int i = 0;
			// only the last item plays a sound
			for (; i < size; i++) {
				// For three items the first two are silent and only the third plays a sound.
				showNotification(push.push.get(i), i == size - 1);
			}
		}
	}

	/**
	 * Builds a tap action that uses a back stack whose parent is MainActivity; request code 0 with
	 * FLAG_UPDATE_CURRENT makes every notification built here share one PendingIntent, which the
	 * newest extras overwrite.
	 */
	protected Notification buildNotification1(DPushItem pushItem,
			boolean showSound) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mService);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(mService.getResources().getString(
				R.string.app_name));
		builder.setContentText(pushItem.message);

		// action intent
		Intent resultIntent = URIParserActivity.getIntentForPush(mService,
				null, ECmd.PARCE_ZALRANO_URI, pushItem);

		TaskStackBuilder staskBuilder = TaskStackBuilder.create(mService);
		staskBuilder.addNextIntent(resultIntent);
		staskBuilder.addParentStack(MainActivity.class);
		PendingIntent resultPendingIntent = staskBuilder.getPendingIntent(0,
				PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(resultPendingIntent);
		builder.setAutoCancel(true);

		Notification notification = builder.build();
		return notification;
	}

	protected Notification buildNotification2(DPushItem pushItem,
			boolean showSound) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				mService);
		// top label
		builder.setSmallIcon(R.drawable.notification_icon);

		// notification body
		builder.setContentTitle(mService.getResources().getString(
				R.string.app_name));
		builder.setContentText(pushItem.message);

		// customizing
		onCustomizeNotification(builder, showSound);

		// action intent; the request code matches the id slot taken next by getNotificationId
		Intent resultIntent = URIParserActivity.getIntentForPush(mService,
				null, ECmd.PARCE_ZALRANO_URI, pushItem);
		// With COUNTER at 52 the request code is 2, matching id 102; distinct codes keep the 50
		// slots' PendingIntents apart, because intents differing only in extras otherwise map to
		// the same PendingIntent and FLAG_UPDATE_CURRENT would overwrite them.
		PendingIntent notifyIntent = PendingIntent.getActivity(mService,
				COUNTER % MAX_NOTIFICATION_COUNT, resultIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(notifyIntent);
		return builder.build();
	}

	/**
	 * Override point for alerts: the notification is auto-cancelled on tap, the LED is green with
	 * 1000 ms on and 300 ms off, and sound is either the default or none.
	 */
	protected void onCustomizeNotification(NotificationCompat.Builder builder,
			boolean showSound) {
		builder.setAutoCancel(true);

		// light
		builder.setLights(Color.GREEN, 1000, 300);

		// sound
		if (showSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else {
			builder.setSound(null);
		}
	}

	/**
	 * Same content built with the framework builder and a magenta LED; request code 0 with flags 0
	 * returns the existing PendingIntent unchanged when an equal intent is already registered.
	 */
	protected Notification buildNotification3(DPushItem pushItem,
			boolean showSound) {
		Notification.Builder builder = new Notification.Builder(mService);
		// top label
		builder.setSmallIcon(R.drawable.ic_launcher);

		// notification body
		builder.setContentTitle(mService.getResources().getString(
				R.string.app_name));
		builder.setContentText(pushItem.message);

		// customizing
		builder.setAutoCancel(true);

		// light
		builder.setLights(Color.MAGENTA, 1000, 300);

		// sound
		if (showSound) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else {
			builder.setSound(null);
		}

		// action intent
		Intent resultIntent = URIParserActivity.getIntentForPush(mService,
				null, ECmd.PARCE_ZALRANO_URI, pushItem);
		PendingIntent notifyIntent = PendingIntent.getActivity(mService, 0,
				resultIntent, 0);
		builder.setContentIntent(notifyIntent);
		return builder.build();
	}

	/**
	 * Fills Notification fields directly and sets the text and intent through setLatestEventInfo
	 * instead of a builder.
	 */
	@Deprecated
	protected Notification buildNotification4(DPushItem pushItem,
			boolean showSound) {
		Notification notification = new Notification();

		// top label
		notification.icon = R.drawable.ic_launcher;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.ledARGB = Color.MAGENTA;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.ledOffMS = 1000;
		notification.ledOnMS = 300;

		// sound
		if (showSound) {
			notification.defaults = Notification.DEFAULT_SOUND;
		} else {
			notification.sound = null;
		}

		// action intent
		Intent resultIntent = URIParserActivity.getIntentForPush(mService,
				null, ECmd.PARCE_ZALRANO_URI, pushItem);
		PendingIntent notifyIntent = PendingIntent.getActivity(mService, 0,
				resultIntent, 0);
		notification.setLatestEventInfo(mService, mService.getResources()
				.getString(R.string.app_name), pushItem.message, notifyIntent);
		return notification;
	}

	protected int getNotificationId(DPushItem item) {
		// The remainder is taken before adding, and the post-increment uses the old value: COUNTER
		// 0 gives 100, 49 gives 149 and 50 gives 100 again.
		return AUTO_NOTIFICATION_ID_BASE + COUNTER++ % MAX_NOTIFICATION_COUNT;
	}
}
