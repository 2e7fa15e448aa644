/*
 * Screen where the user writes a caption for a captured picture, picks share targets and publishes
 * it. jumpToThis packs the image URIs and two parcelable upload requests into extras.
 * onParseBundle reads them back, resolves the image file and combines everything into one
 * RUPicture request, and onPackingBundle writes the same keys out again. Publishing needs a
 * connected UploadService: the right action-bar button binds it on first use, and
 * onServiceConnected continues into doSubmit, which fills the request and schedules it. A
 * TextWatcher caps the caption at LENGTH characters and keeps the counter current.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import base.speeader.InjectView;
import base.utils.BitmapUtils;
import base.utils.ImageLocal;
import base.utils.JumpUtils;
import base.utils.ShareApi;
import base.utils.Utils;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.activity.settings.SettingsLocalValue;
import com.zalrano.activity.square.SearchActivity;
import com.zalrano.upload.RUPicture;
import com.zalrano.upload.RUPictureAudio;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.upload.UploadService;
import base.utils.Logger;
import com.zalrano.view.CustomPictureView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraSharedPref;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;

public class CameraUploadActivity extends WBCameraActivity implements View.OnClickListener, ServiceConnection, Runnable, TextWatcher {

	static final long DELAY_MILLI = 300L;

	/**
	 * These extras keys must stay identical across jumpToThis, onParseBundle and onPackingBundle,
	 * since all three read or write them.
	 */
	public static final String KEY_IMAGE_URL = "key_image_uri";
	public static final String KEY_IMAGE_URL_ORIGINAL = "key_image_uri_original";
	public static final String KEY_IMAGE_URL_TAGS = "key_image_uri_tags";
	public static final String KEY_REQUEST_ZALRANO = "key_picture_request_zalrano";
	public static final String KEY_REQUEST_AUDIO = "key_picture_request_audio";

	/**
	 * Maximum caption length in characters; afterTextChanged enforces it and the counter shows how
	 * many remain.
	 */
	private static final int LENGTH = 140;
	
	@InjectView(R.id.edit_counter)
	private TextView mCounter;
	/**
	 * Caption text captured before each edit, so an edit that goes over LENGTH can be rolled back
	 * to it.
	 */
	private String mSaved;

	@InjectView(R.id.upload_sns_to_weibo_checkbox)
	private CheckBox mSnsWeiboCheckbox;
	@InjectView(R.id.sns_qqzone)
	private View mSnsToQQZoneBtn;
	@InjectView(R.id.sns_weixin_friend_circle)
	private View mSnsToWeixinFriendCircleBtn;
	/**
	 * Preference key that records the WeChat circle tip as dismissed; once it is set, onCreate
	 * keeps the tip hidden.
	 */
	static final String SHARE_WX_CIRCLE_KEY = "share_wx_friend_circle";
	
	@InjectView(R.id.picture)
	private CustomPictureView mPicture;
	@InjectView(R.id.edittext)
	public EditText mEditText;
	
	@InjectView(R.id.emotion_btn)
	private View mEmotionBtn;
	@InjectView(R.id.at_btn)
	private View mAtBtn;
	@InjectView(R.id.tag_btn)
	private View mAtTagBtn;
	
	@InjectView(R.id.tips)
	private View mCustomTips;
	@InjectView(R.id.right_icon)
	private View mCustomTipsCloseIcon;
	
	private File mImageFile;
	private String mImageUri;
	private String mImageUri_Original;
	private String mImageUri_Tags;
	
	/**
	 * Only mImageUri_Original is excluded from these rebuilt request fields; mRequest is not
	 * packed but rebuilt by onParseBundle from the file and these two parcelables.
	 */
	private transient RUPictureZalrano mPicZalranoRequest;
	private transient RUPictureAudio mAudioZalranoRequest;
	private transient RUPicture mRequest;
	private UploadService mUploadService;
	/**
	 * Set once a bind has been started, so onDestroy unbinds exactly once.
	 */
	private boolean mBound;
	
	private IWXAPI iwxapi;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.camera_upload_act);
		injectViews();

		if( WBCameraSharedPref.getInstance().isTipsShown(SHARE_WX_CIRCLE_KEY) ) {
			mCustomTips.setVisibility(View.GONE);
		} else {
			mCustomTips.setVisibility(View.VISIBLE);
			mCustomTipsCloseIcon.setOnClickListener(this);
		}
		// Counter starts at the full LENGTH, 140 remaining.
		mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words), LENGTH));

		iwxapi = ShareApi.registerWX(this);

		 // Relies on mImageFile having been set by onParseBundle before this point.
		 mPicture.updateViewFile(mImageFile);
		
		mEditText.requestFocusFromTouch();
		mEditText.addTextChangedListener(this);

		// Share buttons mirror the stored preferences; onClick toggles the preference and re-reads
		// it into the button.
		mSnsToWeixinFriendCircleBtn.setSelected(WBCameraSharedPref.getInstance().isUploadShareWXFriendCircle());
		mSnsToQQZoneBtn.setSelected(WBCameraSharedPref.getInstance().isUploadShareToQQZone());
	}

	/**
	 * image_uri must be non-null because toString is called on it; request code 202 is the one
	 * that receives RESULT_CANCELED from setCancelResult.
	 */
	public static void jumpToThis(Activity activity, String image_uri,String image_uri_original,String image_uri_tags, RUPictureZalrano data, RUPictureAudio dataAudio) {
		Bundle extras = new Bundle();
		extras.putString(KEY_IMAGE_URL, image_uri.toString());
		extras.putString(KEY_IMAGE_URL_ORIGINAL, image_uri_original);
		extras.putString(KEY_IMAGE_URL_TAGS, image_uri_tags);
		extras.putParcelable(KEY_REQUEST_ZALRANO, data);
		extras.putParcelable(KEY_REQUEST_AUDIO, dataAudio);
		JumpUtils.jumpTo(activity, null, CameraUploadActivity.class, extras, 202);
	}
	
	@Override
	protected void onParseBundle(Bundle extras) {
		super.onParseBundle(extras);

		mImageUri = extras.getString(KEY_IMAGE_URL);
		mImageUri_Original = extras.getString(KEY_IMAGE_URL_ORIGINAL);
		mImageUri_Tags = extras.getString(KEY_IMAGE_URL_TAGS);
		mImageFile = BitmapUtils.getBitmapFileFromUri(Uri.parse(mImageUri));
		mPicZalranoRequest = extras.getParcelable(KEY_REQUEST_ZALRANO);
		mAudioZalranoRequest = extras.getParcelable(KEY_REQUEST_AUDIO);

		// Merges the local file with the audio and picture requests; doSubmit later adds the
		// caption, sync flag, tag image and share flags to it.
		mRequest = RUPicture.build(mImageFile, mAudioZalranoRequest, mPicZalranoRequest);

		Logger.verbose(TAG, "\t Image -> " + mImageUri);
		Logger.verbose(TAG,	"\t ImageFile -> " + mImageFile);
	}

	@Override
	protected void onPackingBundle(Bundle extras) {
		super.onPackingBundle(extras);
		extras.putString(KEY_IMAGE_URL, mImageUri);
		extras.putString(KEY_IMAGE_URL_ORIGINAL, mImageUri_Original);
		extras.putString(KEY_IMAGE_URL_TAGS, mImageUri_Tags);
		extras.putParcelable(KEY_REQUEST_ZALRANO, mPicZalranoRequest);
		extras.putParcelable(KEY_REQUEST_AUDIO, mAudioZalranoRequest);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.at_btn:
			// Request codes 10001 (mention) and 10002 (tag) tell the searches apart when results
			// come back through onActivityResult.
			SearchActivity.jumpToThis(this, null, 10001);
			break;
		case R.id.tag_btn:
			SearchActivity.jumpToThis(this, null, 10002);
			break;
		case R.id.sns_weixin_friend_circle:
			hideShareFriendCircleTips();
			// Stores the inverse of the current selection, then re-reads it, so the button follows
			// the stored value: selected true stores false and the button deselects.
			WBCameraSharedPref.getInstance().setUploadShareToWXFriendCircle(mSnsToWeixinFriendCircleBtn.isSelected() ? false : true);
			mSnsToWeixinFriendCircleBtn.setSelected(WBCameraSharedPref.getInstance().isUploadShareWXFriendCircle());
			break;
		case R.id.sns_qqzone:
			WBCameraSharedPref.getInstance().setUploadShareToQQZone(mSnsToQQZoneBtn.isSelected() ? false : true);
			mSnsToQQZoneBtn.setSelected(WBCameraSharedPref.getInstance().isUploadShareToQQZone());
			break;
		case R.id.right_icon:
			hideShareFriendCircleTips();
			break;
		default:
			break;
		}
		
	}
	// Deletes the original image unless the user chose to keep pictures in the album
	private void needSaveOriginalImage(){
		// Only acts when an original URI was passed in.
		if (!SettingsLocalValue.getPictureSaveToAlbumState(WBCameraApplication.getInstance().getApplicationContext()) && mImageUri_Original!=null) {
			Storage.delImage(getContentResolver(), Uri.parse(mImageUri_Original));
		}
	}
	private void doSubmit() {

		Logger.verbose(TAG, "doSubmit");
		
		// Submitting also counts as dismissing the tip.
		hideShareFriendCircleTips();
		WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_CAMERA_PUBLISH_UPLOAD).finsh();

		needSaveOriginalImage();
		
		// Sync flag is "1" when the Weibo checkbox is ticked, else "0".
		mRequest.getUPicToZalranoRequest().sync = mSnsWeiboCheckbox.isChecked() ? "1" : "0";
		mRequest.getUPicToZalranoRequest().desc = mEditText.getText().toString();
		mRequest.setImageTagUriPath(mImageUri_Tags);
		mRequest.setShareToWXFriendCircle(WBCameraSharedPref.getInstance().isUploadShareWXFriendCircle());
		mRequest.setShareToQQZone(WBCameraSharedPref.getInstance().isUploadShareToQQZone());

		// mUploadService must be non-null here; doSubmit is only reached after a connected service
		// is known.
		mUploadService.scheduleReqeust(mRequest);

		// After scheduling, the user is sent to the main feed and the local image cache is
		// cleared.
		MainActivity.jumpToThis(this, null, MainViewHolder.ECmd.FEED);
		ImageLocal.getInstance().clearCache();

	}

	private void hideShareFriendCircleTips() {
		// Only a visible tip writes the preference, so the key is written at most once per screen.
		if( mCustomTips.getVisibility() == View.VISIBLE ) {

			WBCameraSharedPref.getInstance().setTipsShown(SHARE_WX_CIRCLE_KEY);
			mCustomTips.setVisibility(View.GONE);
		}
	}
	@Override
	public void onActionBarRightBtnClick(View view) {
		super.onActionBarRightBtnClick(view);
		// First tap binds and shows a waiting dialog; submission then continues in
		// onServiceConnected rather than here.
		if( mUploadService == null ) {
			showWaitingDialog();
			UploadService.bindThis(this, this);
			mBound = true;
		} else {
			doSubmit();
		}
	}
	
	@Override
	public void onActionBarLeftBtnClick(View view) {
		// Cancelling removes the tagged image file; setCancelResult removes the same URI as well.
		if (mImageUri_Tags !=null) {
			Storage.delImage(getContentResolver(), Uri.parse(mImageUri_Tags));
		}
		setCancelResult();
		super.onActionBarLeftBtnClick(view);
	}
	private void setCancelResult(){
		if (mImageUri_Tags !=null) {
			Storage.delImage(getContentResolver(), Uri.parse(mImageUri_Tags));
		}
		// The activity that started this screen with request code 202 receives RESULT_CANCELED.
		setResult(Activity.RESULT_CANCELED);
	}
	@Override
	public void onBackPressed() {
		setCancelResult();
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unbinds whenever a binding was started, even if it never connected or was disconnected.
		if( mBound ) {
			UploadService.unbindThis(this, this);
			mBound = false;
		}
	}

	@Override
	public void run() {

		// When this Runnable is run, it opens the soft keyboard for the caption field.
		Utils.showKeyBoard(mEditText);
	}

	@Override
	public void onServiceDisconnected(ComponentName componentname) {
		Logger.info(TAG, "onServiceDisconnected");
		// With the service cleared, the next right-button tap goes through bindThis again instead
		// of doSubmit.
		mUploadService = null;
	}
	
	@Override
	public void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		Logger.info(TAG, "onServiceConnected");
		
		dismissWaitingDialog();
		// The cast assumes the binder comes from UploadService.
		UploadService.UploadServiceBinder binder = (UploadService.UploadServiceBinder) ibinder;
		mUploadService = binder.getService();
		doSubmit();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is forwarded to SearchActivity with this activity as the target; super is
		// not called.
		SearchActivity.onActivityResult(requestCode, resultCode, data, this, null);
	}

	/**
	 * Public entry for appending text to the caption; the null guard covers calls made before the
	 * views are injected.
	 */
	public void appendInput(String input) {
		if (mEditText!=null) {
			mEditText.append(input);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		mSaved = mEditText.getText().toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int before) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {

		int length = s.toString().length();
		// Input over the limit is reverted to the text before the change
		if( length > LENGTH ) {
			// Example: pasting 5 characters into a 140-character caption gives 145, so the
			// 140-character snapshot is restored and the cursor moves to its end; setText fires
			// the watcher again, which then takes the else branch.
			mEditText.setText(mSaved);
			mEditText.setSelection(mEditText.getText().toString().length());
		} else {
			int remain = LENGTH - length;
			// Example: a 100-character caption shows 40 remaining.
			mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words), LENGTH - length));
		}
	}

	@Override
	public String getPageCode() {
		// Page code that identifies this screen in statistics.
		return StatsConstants.PAGE_CODE_CAMERA_PROCESS_PUBLISH;
	}

}
