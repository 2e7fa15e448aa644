/*
 * Shows one progress row per picture upload, newest at the top, and sends upload callbacks to the
 * matching row. The outer view implements the same callback and progress interfaces as its rows.
 * Each callback accepts only RUPicture requests, finds or creates the row through getUploadItem,
 * and forwards to it. Rows are inner VUploadItem holders mapped by request in mCurrentViews. A row
 * sets its own look from the upload status and removes itself from the map and the layout at
 * UPLOAD_FINISH. Retry and cancel go to the UploadService, which is taken lazily from a
 * FeedFragment.
 */
package com.zalrano.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.display.BViewHolder;
import base.model.BUploadRequest;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.Logger;

import com.android.volley.zalrano.ZalranoMultiPartRequest;
import com.zalrano.activity.event.FeedFragment;
import com.zalrano.upload.RUPicture;
import com.zalrano.upload.UploadService;
import com.zalrano.weibocamera.R;

import java.util.HashMap;

import org.json.JSONObject;

public class CustomUploadView extends LinearLayout implements IModelCallback, ZalranoMultiPartRequest.IProgressListener {
	private final static String TAG = CustomUploadView.class.getSimpleName();

	private Fragment mFragment;
	private UploadService mUploadService;
	/**
	 * Keyed by the request object, so lookup depends on RUPicture's equals and hashCode. A row
	 * added here is also a child of this layout until removeUploadItem drops both.
	 */
	private HashMap<BUploadRequest, VUploadItem> mCurrentViews = new HashMap<BUploadRequest, VUploadItem>();

	public CustomUploadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CustomUploadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CustomUploadView(Context context) {
		super(context);
		initialize();
	}

	protected void initialize() {
		setOrientation(LinearLayout.VERTICAL);
		// Keeps at least 3 pixels of bottom padding while keeping any larger padding from XML.
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), Math.max(3, getPaddingBottom()));
	}

	/**
	 * Cached once found. While no FeedFragment is set it returns null, and retry and cancel taps
	 * then do nothing.
	 */
	private UploadService getUploadService() {
		if (mUploadService == null) {
			if (mFragment instanceof FeedFragment) {
				mUploadService = ((FeedFragment) mFragment).getUploadService();
			}
		}
		return mUploadService;
	}

	public void setFragment(Fragment fragment) {
		mFragment = fragment;
	}

	public Fragment getFragment() {
		return mFragment;
	}

	/**
	 * Get-or-create: a callback for a request with no row, including one whose row was already
	 * removed, adds a new row. A null request gives null.
	 */
	public VUploadItem getUploadItem(RUPicture request) {
		Logger.info(TAG, "getUploadItem -> " + request);

		VUploadItem item = null;
		if (request != null) {
			if (!mCurrentViews.containsKey(request)) {
				item = addUploadItem(request);
			} else {
				item = mCurrentViews.get(request);
			}
		}
		return item;
	}

	public VUploadItem addUploadItem(RUPicture request) {
		Logger.verbose(TAG, "addUploadItem -> " + request);

		VUploadItem item = null;
		if (request != null) {
			// Each row gets the fragment set at this moment; a later setFragment does not reach
			// existing rows.
			item = new VUploadItem(getContext(), getFragment());
			item.setUploadRequest(request);
			mCurrentViews.put(request, item);
			// Index 0 puts the newest upload above the older ones in this vertical layout.
			addView(item.getRootView(), 0);
		}
		return item;
	}

	public void removeUploadItem(BUploadRequest request) {
		Logger.verbose(TAG, "removeUploadItem -> " + request);

		// Null and unknown requests are ignored, so a second UPLOAD_FINISH for the same row does
		// nothing.
		if (request != null && mCurrentViews.containsKey(request)) {
			VUploadItem item = mCurrentViews.remove(request);
			removeView(item.getRootView());
		}
	}

	@Override
	public void onUploadProgressUpdate(BUploadRequest request, int stepTotal, int stepCurrent, int currentStepProgressMax, int currentStepProgress,
			int uploadProgress) {
		// Requests that are not RUPicture are ignored here and in every callback below.
		if (request instanceof RUPicture) {
			RUPicture iRequest = (RUPicture) request;
			VUploadItem item = getUploadItem(iRequest);
			if (item != null) {
				item.onUploadProgressUpdate(request, stepTotal, stepCurrent, currentStepProgressMax, currentStepProgress, uploadProgress);
			}
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		if (request instanceof RUPicture) {
			RUPicture iRequest = (RUPicture) request;
			VUploadItem item = getUploadItem(iRequest);
			if (item != null) {
				item.onRequestStart(request);
			}
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject responseData) {
		if (request instanceof RUPicture) {
			RUPicture iRequest = (RUPicture) request;
			VUploadItem item = getUploadItem(iRequest);
			if (item != null) {
				item.onResponseSuccess(request, responseData);
			}
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject responseData) {
		if (request instanceof RUPicture) {
			RUPicture iRequest = (RUPicture) request;
			VUploadItem item = getUploadItem(iRequest);
			if (item != null) {
				item.onResponseFailed(request, responseData);
			}
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		if (request instanceof RUPicture) {
			RUPicture iRequest = (RUPicture) request;
			VUploadItem item = getUploadItem(iRequest);
			if (item != null) {
				item.onResponseError(request, e);
			}
		}
	}

	/**
	 * A non-static inner class, so a row can call the enclosing view's removeUploadItem and
	 * getUploadService directly. Beyond the type check, its callbacks act on the request stored by
	 * setUploadRequest, not on the argument.
	 */
	class VUploadItem extends BViewHolder implements View.OnClickListener, IModelCallback, Runnable, ZalranoMultiPartRequest.IProgressListener {
		private RUPicture mReqeust;
		/**
		 * Milliseconds, through postDelayed, before a succeeded or unretryable row removes itself.
		 */
		static final int DELAY_HIDDEN = 800;

		@InjectView(R.id.imageview)
		private CustomUserHeadView mImage;
		@InjectView(R.id.progressbar)
		private ProgressBar mProgressBar;
		@InjectView(R.id.post_content)
		private TextView mDes;
		@InjectView(R.id.post_refresh)
		private View mRefreshIcon;
		@InjectView(R.id.post_cancel)
		private View mCancelIcon;
		@InjectView(R.id.post_click_layout)
		private View mClickLayout;

		public VUploadItem(Context content, Fragment fragment) {
			super(content, R.layout.event_post_item, fragment);
		}

		public void setUploadRequest(RUPicture request) {
			this.mReqeust = request;
		}

		public RUPicture getUploadRequest() {
			return mReqeust;
		}

		@Override
		protected void onInitiateViews() {
			super.onInitiateViews();

			mRefreshIcon.setOnClickListener(this);
			mCancelIcon.setOnClickListener(this);
			// Starts through the UPLOAD_FINISH branch, which hides the click layout and calls
			// removeUploadItem. That removal acts only if this row's request is already a key in
			// mCurrentViews.
			updateView(BUploadRequest.EUploadStatus.UPLOAD_FINISH);
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> void updateView(T data) {
			super.updateView(data);
			// The generic data must be an EUploadStatus, or this cast throws ClassCastException.
			updateView((BUploadRequest.EUploadStatus) data, getUploadRequest());
		}

		public void updateView(BUploadRequest.EUploadStatus status, RUPicture request) {
			Logger.verbose(TAG, "updateView -> " + request + " status -> " + status);

			// UPLOADING and UPLOAD_FAILED reload the thumbnail from the upload's image path. Only
			// UPLOAD_FAILED shows the retry and cancel icons. UPLOAD_FINISH removes the row from
			// the map and the layout.
			switch (status) {
			case UPLOADING:
				mImage.updateViewFile(request.getUPicToSinaRequest().getImagePath());
				mClickLayout.setVisibility(View.VISIBLE);
				mDes.setText(R.string.value_event_posting);
				mCancelIcon.setVisibility(View.INVISIBLE);
				mRefreshIcon.setVisibility(View.INVISIBLE);
				mProgressBar.setProgress(1);
				break;
			case UPLOAD_SUCCESS:
				mClickLayout.setVisibility(View.VISIBLE);
				mDes.setText(R.string.value_event_post_success);
				mCancelIcon.setVisibility(View.INVISIBLE);
				mRefreshIcon.setVisibility(View.INVISIBLE);
				mProgressBar.setProgress(100);
				break;
			case UPLOAD_FAILED:
				mImage.updateViewFile(request.getUPicToSinaRequest().getImagePath());
				mClickLayout.setVisibility(View.VISIBLE);
				mDes.setText(R.string.value_event_post_failed);
				mCancelIcon.setVisibility(View.VISIBLE);
				mRefreshIcon.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(100);
				break;
			case UPLOAD_FINISH:
				mClickLayout.setVisibility(View.GONE);
				removeUploadItem(request);
				break;
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.post_refresh:
				if (getUploadService() != null) {
					if (getUploadRequest() != null) {
						// Turns off the QQ Zone and WeChat friend-circle share flags on the
						// request before handing it back to the service.
						prePerfromFailedReqeust();
						getUploadService().notifyRequest(getUploadRequest(), 3);
					} else {
						// With no request to retry, the row shows a short notice and removes
						// itself after DELAY_HIDDEN.
						mDes.setText(" :'(  ");
						// Removing any pending run first keeps at most one delayed removal queued
						// on mDes.
						mDes.removeCallbacks(this);
						mDes.postDelayed(this, DELAY_HIDDEN);
					}
				}
				break;
			case R.id.post_cancel:
				if (getUploadService() != null) {
					getUploadService().cancelReqeust(getUploadRequest());
					// The row is removed right after cancelling, without waiting for a callback.
					updateView(BUploadRequest.EUploadStatus.UPLOAD_FINISH, getUploadRequest());
				}
				break;
			}
		}

		private void prePerfromFailedReqeust() {
			getUploadRequest().setShareToQQZone(false);
			getUploadRequest().setShareToWXFriendCircle(false);
		}

		@Override
		public void onDestory() {
			super.onDestory();
		}

		@Override
		public void onRequestStart(IRequest request) {
			Logger.verbose(TAG, "onRequestStart");
			if (request instanceof RUPicture) {
				updateView(BUploadRequest.EUploadStatus.UPLOADING, getUploadRequest());
			}
		}

		@Override
		public void onResponseSuccess(IRequest request, JSONObject responseData) {
			Logger.verbose(TAG, "onResponseSuccess");
			if (request instanceof RUPicture) {
				updateView(BUploadRequest.EUploadStatus.UPLOAD_SUCCESS, getUploadRequest());

				// The success state shows for DELAY_HIDDEN (800 ms); then run removes the row.
				mDes.removeCallbacks(this);
				mDes.postDelayed(this, DELAY_HIDDEN);
			}
		}

		@Override
		public void onResponseFailed(IRequest request, JSONObject responseData) {
			Logger.verbose(TAG, "onResponseFailed");
			if (request instanceof RUPicture) {
				updateView(BUploadRequest.EUploadStatus.UPLOAD_FAILED, getUploadRequest());
			}
		}

		@Override
		public void onResponseError(IRequest request, Exception e) {
			Logger.verbose(TAG, "onResponseError");
			if (request instanceof RUPicture) {
				updateView(BUploadRequest.EUploadStatus.UPLOAD_FAILED, getUploadRequest());
			}
		}

		/**
		 * The delayed removal posted by onClick and onResponseSuccess.
		 */
		@Override
		public void run() {
			updateView(BUploadRequest.EUploadStatus.UPLOAD_FINISH, getUploadRequest());
		}

		@Override
		public void onUploadProgressUpdate(BUploadRequest request, int stepTotal, int stepCurrent, int currentStepProgressMax, int currentStepProgress,
				int uploadProgress) {
			Logger.verbose(TAG, "onUploadProgressUpdate -> " + uploadProgress);
			// Only uploadProgress reaches the bar; the step counts are ignored. The success and
			// failure states later set the bar to 100.
			mProgressBar.setProgress(uploadProgress);
		}
	}

}
