/*
 * Lets the user write a short message and post a picture to Weibo: either a picture item the app
 * already holds, or an image chosen by Uri together with share data. jumpToThis packs the input
 * into a Bundle. onParseBundle reads it back and works out the character limit, and onCreate fills
 * the views from those fields, so parsing must happen first. The edit text's watcher keeps the
 * text within the limit and updates the counter. The action bar button posts in one of two ways,
 * each with its own progress display, and a success closes the screen. The Uri-with-share case
 * uploads directly through the Weibo SDK, and the picture item case goes through the app's request
 * model.
 */
package com.zalrano.activity.share;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.FileUtil;
import base.utils.JumpUtils;

import com.zalrano.model.request.RShareToSina;
import com.zalrano.model.response.DAccount;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSquareDetailList;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomPictureView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.weibo.api.StatusesAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

public class ShareSinaActivity extends WBCameraActivity implements TextWatcher {

	public static final String KEY_PIC = "key_pic";
	public static final String KEY_URI = "key_uri";
	public static final String KEY_SHARE = "key_share";

	/**
	 * Maximum message length before any topic text is reserved.
	 */
	private static final int LENGTH_BASE = 140;

	@InjectView(R.id.actionbar)
	private ActionBar mActionBar;
	@InjectView(R.id.picture)
	private CustomPictureView mPicture;
	@InjectView(R.id.edittext)
	public EditText mEditText;
	@InjectView(R.id.edit_counter)
	private TextView mCounter;
	@InjectView(R.id.tips)
	private View mTipsView;
	@InjectView(R.id.checkbox_layout)
	private View mCheckBoxLayout;
	@InjectView(R.id.upload_bottom_layout)
	private View mUploadBottomLayout;

	@InjectView(R.id.share_third_view)
	private View share_third_view;

	private DPicItem mPictureData;
	private Uri imageUri;
	private DSquareDetailList.DShare share;
	/**
	 * Number of characters the user may type in total; set in onParseBundle and never below zero.
	 */
	private int length = LENGTH_BASE;

	/**
	 * Opens this screen for an existing picture item; the share button then sends it as an
	 * RShareToSina request.
	 */
	public static void jumpToThis(Activity owner, DPicItem pic) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_PIC, pic);
		JumpUtils.jumpTo(owner, null, ShareSinaActivity.class, bundle);
	}

	/**
	 * Opens this screen for an image Uri plus share data; both must be non-null for the button to
	 * take the direct upload path.
	 */
	public static void jumpToThis(Activity owner, Uri uri, DSquareDetailList.DShare share) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_URI, uri);
		bundle.putParcelable(KEY_SHARE, share);
		JumpUtils.jumpTo(owner, null, ShareSinaActivity.class, bundle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_upload_act);
		injectViews();
		mTipsView.setVisibility(View.GONE);
		// Nothing is typed yet, so the counter starts at the full limit.
		mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words), length + 0));
		mActionBar.mRightBtnTextView.setText(R.string.value_event_item_share);

		mUploadBottomLayout.setVisibility(View.GONE);
		mCheckBoxLayout.setVisibility(View.GONE);

		// A picture item wins over a Uri if both are present; with neither, the picture view is
		// left as inflated.
		if (mPictureData != null) {
			mActionBar.setTitle(R.string.value_share_to_weibo);
			mPicture.updateView(mPictureData);
		} else if (imageUri != null) {
			mActionBar.setTitle(R.string.value_sns_weibo_title);
			mPicture.updateViewFile(FileUtil.getPathFromUri(this, imageUri));
		}
		share_third_view.setVisibility(View.GONE);
		mEditText.requestFocusFromTouch();
		// From here on, every edit passes through beforeTextChanged and afterTextChanged.
		mEditText.addTextChangedListener(this);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		mPictureData = bundleToFetchData.getParcelable(KEY_PIC);
		imageUri = bundleToFetchData.getParcelable(KEY_URI);
		share = bundleToFetchData.getParcelable(KEY_SHARE);
		// The topic's length is reserved out of the 140 characters; e.g. a 20-character topic
		// leaves 120, and an empty or missing topic leaves all 140.
		if (share != null) {
			length = LENGTH_BASE - (TextUtils.isEmpty(share.topic) ? 0 : share.topic.length());
		} else {
			length = LENGTH_BASE;
		}
		// A topic longer than 140 characters would give a negative limit; clamping to 0 makes
		// every non-empty input overflow.
		if (length < 0) {
			length = 0;
		}
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		bundleToPutData.putParcelable(KEY_PIC, mPictureData);
		bundleToPutData.putParcelable(KEY_URI, imageUri);
		bundleToPutData.putParcelable(KEY_SHARE, share);
	}

	@Override
	public void onActionBarRightBtnClick(View v) {
		super.onActionBarRightBtnClick(v);
		// The Uri path needs share too. A Uri without share falls through to the picture branch,
		// which shows the waiting dialog while its request runs.
		if (imageUri != null && share != null) {
			showProgressBar();
			// The posted text is the typed text followed directly by the share's topic title and
			// link, with no separator.
			shareToWeibo(imageUri, mEditText.getText().toString() + share.topic_title + share.link);
		} else if (mPictureData != null) {
			// This path relies on the request model callbacks below to show and dismiss the
			// waiting dialog and to close the screen.
			RShareToSina req = RShareToSina.build(mPictureData, mEditText.getText().toString());
			getModel().performRequest(req);
		}
	}

	/**
	 * Posts the text and the decoded bitmap as a new status, using the signed-in account's SDK
	 * token. Both listener callbacks dismiss the progress bar that the caller showed. On success a
	 * toast appears and the screen closes; on failure the exception message is shown and the
	 * screen stays open, so the button can be pressed again. The toasts use the application as
	 * context, so they do not depend on this activity, which finish() ends.
	 */
	private void shareToWeibo(Uri uri, String text) {
		// Needs a signed-in account with SDK info; a null account or mSDKInfo throws here.
		DAccount account = WBCameraApplication.getInstance().getAccount();
		Oauth2AccessToken accessToken = new Oauth2AccessToken(account.mSDKInfo.access_token, account.mSDKInfo.expires_in);
		StatusesAPI statusesAPI = new StatusesAPI(this, "YOUR_WEIBO_APP_KEY", accessToken);
		statusesAPI.upload(text, FileUtil.getBitmapFromUri(imageUri, 1024), null, null, new RequestListener() {

			@Override
			public void onComplete(String arg0) {
				dismissProgressBar();
				Toast.makeText(WBCameraApplication.getInstance(), R.string.value_sns_success, Toast.LENGTH_LONG).show();
				finish();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				dismissProgressBar();
				Toast.makeText(WBCameraApplication.getInstance(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		showWaitingDialog();
	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		dismissWaitingDialog();
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject jsonObject) {
		super.onResponseSuccess(request, jsonObject);
		dismissWaitingDialog();
		finish();
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject jsonObject) {
		super.onResponseFailed(request, jsonObject);
		dismissWaitingDialog();
	}

	/**
	 * The text as it was just before the latest edit, kept so an edit that overflows the limit can
	 * be undone.
	 */
	private String mSaved;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		mSaved = mEditText.getText().toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int inputedLength = s.toString().length();
		if (inputedLength > length) {
			mEditText.setText(mSaved);
			mEditText.setSelection(mEditText.getText().toString().length());
		} else {
			mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words), length - inputedLength));
		}
	}

}
