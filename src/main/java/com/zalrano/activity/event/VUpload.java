/*
 * Drives a banner that shows a picture upload as it happens. Request callbacks (start, success,
 * failure, error, progress) arrive from the model and are turned into an EUploadStatus passed to
 * updateView, which sets the visibility of the layout, text, icons and progress bar. Success posts
 * this Runnable on the text view so run() hides the banner after DELAY_HIDDEN; failure keeps it on
 * screen with refresh and cancel icons until cancel hides it. mFailedRequest records the last
 * failed upload and is cleared when an upload starts or succeeds.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import base.display.BViewHolder;
import base.model.BUploadRequest;
import base.model.BUploadRequest.EUploadStatus;
import base.model.IModelCallback;
import base.model.IRequest;
import base.speeader.InjectView;

import com.android.volley.zalrano.ZalranoMultiPartRequest;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.upload.RUPicture;
import com.zalrano.upload.UploadService;
import base.utils.Logger;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

import org.json.JSONObject;

public class VUpload extends BViewHolder implements View.OnClickListener,
		IModelCallback,Runnable ,ZalranoMultiPartRequest.IProgressListener{

	/**
	 * Milliseconds between success (or a refresh click with nothing stored) and run() hiding the
	 * banner.
	 */
	static final int DELAY_HIDDEN = 800;
	
	/**
	 * Set by onResponseFailed and onResponseError and cleared by onRequestStart and
	 * onResponseSuccess; the refresh click checks it for null.
	 */
	private BUploadRequest mFailedRequest;
	
	@InjectView(R.id.imageview)
	private CustomUserHeadView mImage;
	
	@InjectView(R.id.post_content)
	private TextView mDes;
	
	@InjectView(R.id.post_refresh)
	private View mRefreshIcon;
	
	@InjectView(R.id.post_cancel)
	private View mCancelIcon;

	@InjectView(R.id.progressbar)
	private ProgressBar mProgressBar;
	@InjectView(R.id.post_click_layout)
	private View mClickLayout;
	
	private MainActivity mActivity;
	
	private UploadService mService;
	
	public VUpload(Context content, Fragment fragment) {
		super(content, R.layout.event_post_item, fragment);
	}

	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		mRefreshIcon.setOnClickListener(this);
		mCancelIcon.setOnClickListener(this);
		// The cast requires the hosting activity to be a MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity)getActivity();
		// The banner starts hidden until an upload callback arrives.
		updateView(EUploadStatus.UPLOAD_FINISH);
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
	}
	
	public void updateView(EUploadStatus status) {
		updateView(status,null);
	}
	
	/**
	 * The request is read only in the UPLOADING branch, where it must be non-null; the
	 * one-argument overload passes null and so is meant for the other states.
	 */
	public void updateView(EUploadStatus status,RUPicture request) {
		switch (status) {
		case UPLOADING:
			mImage.updateViewFile(request.getUPicToSinaRequest().getImagePath());
			mClickLayout.setVisibility(View.VISIBLE);
			mDes.setText(R.string.value_event_posting);
			mCancelIcon.setVisibility(View.INVISIBLE);
			mRefreshIcon.setVisibility(View.INVISIBLE);
			// Starts the bar at 1; onUploadProgressUpdate then sets the real value as data goes
			// out.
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
			mClickLayout.setVisibility(View.VISIBLE);
			mDes.setText(R.string.value_event_post_failed);
			mCancelIcon.setVisibility(View.VISIBLE);
			mRefreshIcon.setVisibility(View.VISIBLE);
			mProgressBar.setProgress(100);
			break;
		// Only hides the click layout; the text, icons and progress keep their last values until
		// the next status overwrites them.
		case UPLOAD_FINISH:
			mClickLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.post_refresh:
			// With no stored failed request the text is replaced and the banner hides itself after
			// the usual delay.
			if (mFailedRequest == null) {
				mDes.setText(" :'(  ");
				// Removing any pending hide first means repeated clicks keep a single timer,
				// measured from the latest click.
				mDes.removeCallbacks(this);
				mDes.postDelayed(this, DELAY_HIDDEN);
			}
			break;
		case R.id.post_cancel:
			updateView(EUploadStatus.UPLOAD_FINISH);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestory() {
		
		super.onDestory();
	}

	@Override
	public void onRequestStart(IRequest request) {
		Logger.verbose(TAG,"onRequestStart");
		// Only RUPicture starts update the banner, since the UPLOADING branch needs its image
		// path.
		if(request instanceof RUPicture) {
			RUPicture req = (RUPicture) request;
			updateView(EUploadStatus.UPLOADING, req);
			mFailedRequest = null;
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		Logger.verbose(TAG,"onResponseSuccess");
		if(request instanceof RUPicture) {
			RUPicture picture = (RUPicture) request;
			updateView(EUploadStatus.UPLOAD_SUCCESS);
			// Same single-timer rule as the refresh click: the hide runs DELAY_HIDDEN after the
			// latest success.
			mDes.removeCallbacks(this);
			mDes.postDelayed(this, DELAY_HIDDEN);
			mFailedRequest = null;
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		Logger.verbose(TAG,"onResponseFailed");
		// Unlike start and success, failure accepts any BUploadRequest, so it is kept for the
		// refresh check.
		if (request instanceof BUploadRequest) {
			this.mFailedRequest = (BUploadRequest) request;
			updateView(EUploadStatus.UPLOAD_FAILED);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		Logger.verbose(TAG,"onResponseError");
		if (request instanceof BUploadRequest) {
			this.mFailedRequest = (BUploadRequest) request;
			updateView(EUploadStatus.UPLOAD_FAILED);
		}
	}

	@Override
	public void run() {
		this.updateView(EUploadStatus.UPLOAD_FINISH);
	}

	@Override
	public void onUploadProgressUpdate(BUploadRequest reqeust, int stepTotal,
			int stepCurrent, int currentStepProgressMax,
			int currentStepProgress, int uploadProgress) {
		Logger.verbose(TAG,"onUploadProgressUpdate -> "+uploadProgress);
		// Success and failure both set 100, so uploadProgress is shown on the same scale as those
		// end points.
		mProgressBar.setProgress(uploadProgress);
	}
}
