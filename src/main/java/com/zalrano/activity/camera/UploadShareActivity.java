/*
 * Queues picture uploads that still need sharing to WeChat moments or QQ Zone, and works through
 * them one share target at a time inside an activity with an empty view. jumpToThis adds a request
 * to the static queue and starts the activity only when no instance is alive (bIsAlive is set in
 * onCreate and cleared in onDestroy). Each onResume runs performNextTask. It calls
 * performCurrentRequest, which clears one share flag and runs that share. On success it stops and
 * waits for the next resume, on failure it moves straight on, and when the current request is
 * spent it pops the next one or finishes.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import base.utils.ShareApi;
import base.utils.ToastUtils;
import base.view.SimpleWebView;

import com.zalrano.upload.RUPicture;
import base.utils.Logger;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;

public class UploadShareActivity extends WBCameraActivity {
	public static final int REQUEST_CODE = 2143;
	/**
	 * Static FIFO shared by jumpToThis callers and the running instance; pop always takes index 0,
	 * so requests run in the order they were added.
	 */
	static final ArrayList<RUPicture> mQueen = new ArrayList<RUPicture>();
	/**
	 * Return codes of performCurrentRequest; performNextTask switches on them to decide whether to
	 * stop, retry at once or fetch another request.
	 */
	static final int SHARE_RESULT_POST_SUCCESSFUL = 1, SHARE_RESULT_POST_FAILED = 2, SHARE_RESULT_NO_TASK_LEFT = 3;
	/**
	 * True from onCreate until onDestroy; while true, jumpToThis only enqueues and the live
	 * instance reaches the new request when performNextTask hits SHARE_RESULT_NO_TASK_LEFT.
	 */
	static boolean bIsAlive = false;

	public static final void jumpToThis(final Activity act, final RUPicture request) {
		Logger.verbose(UploadShareActivity.class.getSimpleName(), "jumpToThis");
		// A request with neither share flag set is dropped and never queued.
		if (request == null || (!request.isShareToWXFriendCircle() && !request.isShareToQQZone())) {
			// nothing ,no need share
			Logger.verbose(UploadShareActivity.class.getSimpleName(), "\t reqeust need no sharing ");
			return;
		}

		// contains compares with equals, so the same request already waiting is not queued twice.
		if (mQueen.contains(request)) {
			Logger.warn(UploadShareActivity.class.getSimpleName(), "\t reqeust already in queen");
			return;
		}

		// add a task
		mQueen.add(request);

		if (!bIsAlive) {
			Logger.verbose(UploadShareActivity.class.getSimpleName(), "\t start activity ~");
			Intent i = new Intent(act, UploadShareActivity.class);
			act.startActivity(i);
		} else {
			Logger.verbose(UploadShareActivity.class.getSimpleName(), "\t activity is alive !");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Empty content view; tapping anywhere finishes the activity and abandons any requests
		// left in the queue.
		View v = new View(this);
		v.setBackground(null);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(v);
		bIsAlive = true;
		// shareToWXFriendCircle calls iwxapi directly, so this registration must happen before the
		// first onResume.
		iwxapi = ShareApi.registerWX(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume advances the queue. After a successful share the activity stays put until
		// the user comes back from the other app, which triggers the next resume.
		performNextTask();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Logger.info(TAG, "\t onRestart");
	}

	/**
	 * Trace for one request with both flags. The first resume clears the WeChat flag and shares;
	 * on success it stops. The second resume clears the QQ Zone flag and shares; that always
	 * reports success, so it stops again. The third resume finds no flags, sets mReqeust to null,
	 * gets NO_TASK_LEFT, then pops the next request or finishes. A failure recurses at once to the
	 * next target.
	 */
	private void performNextTask() {
		Logger.info(TAG, "performNextTask");
		switch (performCurrentRequest()) {
		case SHARE_RESULT_POST_SUCCESSFUL:
			Logger.info(TAG, "\t SHARE_RESULT_POST_SUCCESSFUL");
			break;

		case SHARE_RESULT_POST_FAILED:
			Logger.info(TAG, "\t SHARE_RESULT_POST_FAILED");
			performNextTask();
			break;

		case SHARE_RESULT_NO_TASK_LEFT:
			Logger.info(TAG, "\t SHARE_RESULT_NO_TASK_LEFT");
			if (findNextRequest()) {
				Logger.info(TAG, "\t find next reqeust successfully");
				performNextTask();
			} else {
				Logger.info(TAG, "\t no reqeust left ,finish activity");
				finish();
			}
			break;
		}
	}

	private IWXAPI iwxapi;
	private RUPicture mReqeust;
	private String mImageUrl, mImageTagUrl;

	/**
	 * Pops the queue head and caches its two image paths, which shareToWXFriendCircle reads later;
	 * leaves the fields untouched when the queue is empty.
	 */
	private boolean findNextRequest() {
		Logger.verbose(TAG, "findNextRequest");
		boolean result = false;
		RUPicture req = pop();
		if (req != null) {
			Logger.verbose(TAG, "\t find a request");
			mReqeust = req;
			mImageUrl = mReqeust.getUPicToSinaRequest().getImagePath();
			mImageTagUrl = mReqeust.getImageTagUriPath();
			Logger.verbose(TAG, "\t imageURI -> " + mImageUrl);
			Logger.verbose(TAG, "\t imageTagURI -> " + mImageTagUrl);
			result = true;
		} else {
			Logger.verbose(TAG, "\t no request found");
		}
		return result;
	}

	/**
	 * WeChat is handled before QQ Zone. Each flag is cleared before its share runs, so a failed
	 * share is not attempted again and every call uses up one target.
	 */
	private int performCurrentRequest() {
		int result = SHARE_RESULT_POST_SUCCESSFUL;
		Logger.verbose(TAG, "performCurrentRequest");
		if (mReqeust != null) {
			if (mReqeust.isShareToWXFriendCircle()) {
				mReqeust.setShareToWXFriendCircle(false);
				if (shareToWXFriendCircle()) {
					result = SHARE_RESULT_POST_SUCCESSFUL;
				} else {
					result = SHARE_RESULT_POST_FAILED;
				}
			} else if (mReqeust.isShareToQQZone()) {
				mReqeust.setShareToQQZone(false);
				if (shareToQQZone()) {
					result = SHARE_RESULT_POST_SUCCESSFUL;
				} else {
					result = SHARE_RESULT_POST_FAILED;
				}
			} else {
				Logger.verbose(TAG, "\t current request complete ");
				result = SHARE_RESULT_NO_TASK_LEFT;
				mReqeust = null;
			}

		} else {
			// no task left
			result = SHARE_RESULT_NO_TASK_LEFT;
		}
		return result;
	}

	/**
	 * Returns null on an empty queue; findNextRequest treats null as nothing left.
	 */
	private RUPicture pop() {
		RUPicture req = null;
		if (mQueen.size() > 0) {
			req = mQueen.remove(0);
		}
		return req;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reset so that the next jumpToThis starts a fresh activity instead of only enqueuing.
		bIsAlive = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean shareToWXFriendCircle() {
		boolean result = false;
		Logger.verbose(TAG, "shareToWXFriendCircle");

		// If WeChat is absent, a toast is shown and false is returned, so performNextTask moves
		// straight on to the next target.
		boolean installed = iwxapi.isWXAppInstalled();
		if (installed) {
			// only share picture
			if (mImageTagUrl != null) {
				result = ShareApi.shareImageURIPathToWX(mImageTagUrl, ShareApi.ShareEnum.wx_timeline_cb, UploadShareActivity.this, true);
			} else if (mImageUrl != null) {
				result = ShareApi.shareImageFilePathToWX(mImageUrl, ShareApi.ShareEnum.wx_timeline_cb, UploadShareActivity.this, true);
			} else {
				ToastUtils.showToast("Invalid picture to share !");
			}

		} else {
			// WeChat is not installed
			ToastUtils.showToast(R.string.value_sns_fail);
		}

		return result;
	}

	private boolean shareToQQZone() {
		Logger.verbose(TAG, "shareToQQZone");
		// Opens the system browser at a fixed address and always returns true, so a QQ Zone target
		// always makes performNextTask wait for the next resume.
		SimpleWebView.jumpToSystemBrowser(UploadShareActivity.this, "http://www.baidu.com");
		return true;
	}
}
