// Stand-in for the Weibo SDK (com.sina.weibo.sdk.utils.AidTask): the aid (an id of this app
// install for Weibo statistics) is derived locally from the app key, the package name and the
// device's ANDROID_ID instead of being fetched from Weibo.
package com.sina.weibo.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

/**
 * Hands out the aid of this install.
 */
public class AidTask {

	private static AidTask sInstance;

	private final Context mContext;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	private AidTask(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized AidTask getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AidTask(context);
		}
		return sInstance;
	}

	/**
	 * Answers on the main thread: onAidGenSuccessed with the aid, the MD5 (hex) of app key,
	 * package name and ANDROID_ID; onAidGenFailed if it cannot be computed.
	 */
	public void getAidAsync(final String appKey, final AidResultCallBack callback) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				String aid;
				try {
					String androidId = Settings.Secure.getString(mContext.getContentResolver(),
							Settings.Secure.ANDROID_ID);
					String seed = appKey + "|" + mContext.getPackageName() + "|" + androidId;
					byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
					StringBuilder hex = new StringBuilder(digest.length * 2);
					for (byte b : digest) {
						hex.append(Character.forDigit((b >> 4) & 0xf, 16));
						hex.append(Character.forDigit(b & 0xf, 16));
					}
					aid = hex.toString();
				} catch (Exception e) {
					callback.onAidGenFailed(e);
					return;
				}
				callback.onAidGenSuccessed(new AidInfo(aid));
			}
		});
	}

	public static final class AidInfo {
		private final String mAid;

		AidInfo(String aid) {
			mAid = aid;
		}

		public String getAid() {
			return mAid;
		}
	}

	public interface AidResultCallBack {
		void onAidGenSuccessed(AidInfo info);

		void onAidGenFailed(Exception e);
	}
}
