/*
 * Sends and receives an in-app broadcast that carries one EPushCmd, restricted by a signature
 * permission. Constructing an instance registers it with the given context right away, and
 * onDestory unregisters it from that same context. Each received command is passed, together with
 * the shared IPushDB, to the optional callback.
 */
package com.zalrano.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class PushBroadCast extends BroadcastReceiver {

	static final String TAG = PushBroadCast.class.getSimpleName();

	/**
	 * The broadcast action is this class's fully qualified name.
	 */
	static final String FILTER_RECEIVE_PUSH = PushBroadCast.class.getName();
	static final String KEY_CMD = "cmd";
	/** Signature permission of the app's manifest: only this app sends and receives the action. */
	static final String PERMISSION_PUSH = "com.zalrano.weibocamera.permission.PUSH";
	/**
	 * One filter instance is shared by every receiver registered here.
	 */
	static final IntentFilter IntentFilterReceivePush = new IntentFilter(
			FILTER_RECEIVE_PUSH);

	public interface IPushBroadCastCallback {
		public void onPushed(EPushCmd cmd, IPushDB pushDB);
	}

	public enum EPushCmd {
		PUSH_MESSAGE_CHANGED,
		PUSH_SWITCH_CHANGED,
		CLEAR_EVENT_NEW,
		CLEAR_ACTIVITY_VERSION,
		CLEAR_UNREAD_MESSAGE,
		CLEAR_NEW_FRIENDS,
		UNKNOWN,
	}

	/**
	 * A null command is sent as UNKNOWN, so receivers never get a null from this sender.
	 */
	public static void sendBroadCast(Context context, EPushCmd cmdType) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_CMD, cmdType == null ? EPushCmd.UNKNOWN
				: cmdType);
		Intent intent = new Intent(FILTER_RECEIVE_PUSH);
		intent.putExtras(bundle);

		// Only receivers holding PERMISSION_PUSH are delivered this intent.
		context.sendBroadcast(intent, PERMISSION_PUSH);
	}

	private IPushBroadCastCallback mCustomerCallback;
	private Context mContext;
	private IPushDB mPushDB;

	public PushBroadCast(Context context) {
		this(context, null);
	}

	public PushBroadCast(Context context, IPushBroadCastCallback callback) {
		mContext = context;
		mPushDB = WBCameraSharedPref.getInstance();
		setCallback(callback);
		// Registration happens in the constructor, so every instance must later be paired with
		// onDestory or unRegisterThis.
		registerThis(context);
	}

	public void registerThis(Context context) {
		// The permission argument limits senders to holders of the permission; the null scheduler
		// makes onReceive run on the main thread.
		context.registerReceiver(this, IntentFilterReceivePush, PERMISSION_PUSH, null);
	}

	public void unRegisterThis(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.error(TAG, "onReceive");
		onParsingBundle(intent.getExtras());
	}

	protected void onParsingBundle(Bundle bundle) {
		// Expects the extras written by sendBroadCast; the command is read back as the serialized
		// enum.
		EPushCmd cmd = (EPushCmd) bundle.getSerializable(KEY_CMD);

		onPushed(cmd);
	}

	public void setCallback(IPushBroadCastCallback callback) {
		mCustomerCallback = callback;
	}

	/**
	 * Without a callback the command is dropped; subclasses can override this to react directly.
	 */
	protected void onPushed(EPushCmd cmd) {
		if (mCustomerCallback != null) {
			mCustomerCallback.onPushed(cmd, mPushDB);
		}
	}

	/**
	 * Unregisters from the context saved at construction.
	 */
	public void onDestory() {
		unRegisterThis(mContext);
	}
}
