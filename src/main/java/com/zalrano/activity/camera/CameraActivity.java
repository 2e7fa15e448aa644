package com.zalrano.activity.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.zalrano.model.response.DTagSystem;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.camera.CameraDisabledException;
import com.zalrano.weibocamera.camera.CameraHardwareException;
import com.zalrano.weibocamera.camera.Exif;
import com.zalrano.weibocamera.camera.LocationManager;
import com.zalrano.weibocamera.camera.PreviewFrameLayout;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.camera.Util;

import java.io.IOException;
import java.util.List;

/**
 * The camera screen: a live preview, the shutter, and the album button. A shot is saved with
 * Storage; the shot or the picture picked from the album then goes to CameraCropActivity, which
 * leads on through the filter, tag and upload steps. An optional DTagSystem ("IMAGETAGSYSTEMAUTO")
 * travels with it as the automatic tag.
 */
public class CameraActivity extends ActivityBase implements SurfaceHolder.Callback, View.OnClickListener {
	private static final String TAG = "CameraActivity";

	private static final String KEY_URI = "URI";
	private static final String KEY_TAG_SYSTEM_AUTO = "IMAGETAGSYSTEMAUTO";
	private static final String KEY_SHOT_URI = "SHOTURI";

	private static final int REQUEST_CODE_ALBUM = 2010;
	private static final int REQUEST_CODE_CROP = 2011;

	private DTagSystem mTagSystemAuto;
	private PreviewFrameLayout mPreviewFrameLayout;
	private SurfaceHolder mSurfaceHolder;
	private boolean mSurfaceReady;
	private boolean mPreviewing;
	private boolean mSnapshotInProgress;
	private int mCameraId;
	private int mPictureWidth, mPictureHeight;
	private LocationManager mLocationManager;
	/**
	 * Content Uri of the shot handed to the crop step. The shot is only that step's input: it is
	 * deleted when the step is backed out of, or when this screen finishes.
	 */
	private String mShotUri;

	public static void jumpToThis(Activity activity) {
		jumpToThis(activity, null);
	}

	/**
	 * @param tag the automatic tag for the new picture, or null
	 */
	public static void jumpToThis(Activity activity, DTagSystem tag) {
		Intent intent = new Intent(activity, CameraActivity.class);
		if (tag != null) {
			intent.putExtra(KEY_TAG_SYSTEM_AUTO, tag);
		}
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.camera_preview);
		if (icicle == null) {
			mTagSystemAuto = getIntent().getParcelableExtra(KEY_TAG_SYSTEM_AUTO);
		} else {
			mTagSystemAuto = icicle.getParcelable(KEY_TAG_SYSTEM_AUTO);
			mShotUri = icicle.getString(KEY_SHOT_URI);
		}

		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.frame);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		mSurfaceHolder = preview.getHolder();
		mSurfaceHolder.addCallback(this);

		findViewById(R.id.shutter_button).setOnClickListener(this);
		findViewById(R.id.thumbnail).setOnClickListener(this);
		findViewById(R.id.camera_topbar_cancel).setOnClickListener(this);

		mLocationManager = new LocationManager(this, null);
	}

	@Override
	protected void doOnResume() {
		try {
			mCameraDevice = openCamera();
		} catch (CameraHardwareException e) {
			showErrorAndFinish(R.string.cannot_connect_camera);
			return;
		} catch (CameraDisabledException e) {
			showErrorAndFinish(R.string.camera_disabled);
			return;
		}
		setCameraParameters();
		if (mSurfaceReady) {
			startPreview();
		}
		mLocationManager.recordLocation(true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
		mLocationManager.recordLocation(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			deleteShot();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mTagSystemAuto != null) {
			outState.putParcelable(KEY_TAG_SYSTEM_AUTO, mTagSystemAuto);
		}
		outState.putString(KEY_SHOT_URI, mShotUri);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shutter_button:
			takePicture();
			break;
		case R.id.thumbnail:
			pickFromAlbum();
			break;
		case R.id.camera_topbar_cancel:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_ALBUM) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				startCrop(data.getData().toString());
			}
		} else if (requestCode == REQUEST_CODE_CROP) {
			// CameraCropActivity sets no result, so it comes back here only when it is backed
			// out of (a published picture ends the pipeline in MainActivity, which clears this
			// screen). The shot made for it goes; a picture from the album stays.
			deleteShot();
		}
	}

	// SurfaceHolder.Callback: the preview runs only while the surface exists.
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
		mSurfaceReady = true;
		if (mCameraDevice != null && !mPreviewing) {
			startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		stopPreview();
	}

	/**
	 * Opens the first back camera (the first camera if none faces back).
	 */
	private Camera openCamera() throws CameraHardwareException, CameraDisabledException {
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		if (dpm != null && dpm.getCameraDisabled(null)) {
			throw new CameraDisabledException();
		}
		int count = Camera.getNumberOfCameras();
		if (count == 0) {
			throw new CameraHardwareException(new RuntimeException("No camera"));
		}
		mCameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < count; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				mCameraId = i;
				break;
			}
		}
		try {
			return Camera.open(mCameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "fail to connect Camera", e);
			throw new CameraHardwareException(e);
		}
	}

	private void closeCamera() {
		if (mCameraDevice != null) {
			stopPreview();
			mCameraDevice.release();
			mCameraDevice = null;
		}
		mSnapshotInProgress = false;
	}

	/**
	 * Continuous focus where the camera has it; the JPEG is rotated for the portrait screen; the
	 * preview frame takes the preview's aspect ratio.
	 */
	private void setCameraParameters() {
		Camera.Parameters params = mCameraDevice.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		params.setRotation(info.orientation);
		mCameraDevice.setParameters(params);

		Camera.Size picture = params.getPictureSize();
		mPictureWidth = picture.width;
		mPictureHeight = picture.height;
		Camera.Size preview = params.getPreviewSize();
		// Sensor sizes are landscape; on the portrait screen the frame is height / width.
		mPreviewFrameLayout.setAspectRatio((double) preview.width / preview.height);
	}

	private void startPreview() {
		try {
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			Log.e(TAG, "setPreviewDisplay failed", e);
			closeCamera();
			showErrorAndFinish(R.string.cannot_connect_camera);
			return;
		}
		mCameraDevice.setDisplayOrientation(getDisplayOrientation());
		mCameraDevice.startPreview();
		mPreviewing = true;
	}

	private void stopPreview() {
		if (mCameraDevice != null && mPreviewing) {
			mCameraDevice.stopPreview();
		}
		mPreviewing = false;
	}

	/**
	 * How far to turn the preview so that it stands upright on the current screen rotation.
	 */
	private int getDisplayOrientation() {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// The front preview is mirrored, so the turn is compensated the other way.
			return (360 - (info.orientation + degrees) % 360) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Takes one picture, with the current location in its EXIF when there is one. Ignored unless
	 * the preview runs and no other shot is on its way.
	 */
	private void takePicture() {
		if (mCameraDevice == null || !mPreviewing || mSnapshotInProgress) {
			return;
		}
		mSnapshotInProgress = true;
		final Location location = mLocationManager.getCurrentLocation();
		Camera.Parameters params = mCameraDevice.getParameters();
		params.removeGpsData();
		if (location != null) {
			params.setGpsLatitude(location.getLatitude());
			params.setGpsLongitude(location.getLongitude());
			params.setGpsAltitude(location.hasAltitude() ? location.getAltitude() : 0);
			params.setGpsTimestamp(location.getTime() / 1000);
			params.setGpsProcessingMethod(location.getProvider().toUpperCase());
		}
		mCameraDevice.setParameters(params);
		mCameraDevice.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] jpeg, Camera camera) {
				// The preview stops by itself once a picture is taken.
				mPreviewing = false;
				mSnapshotInProgress = false;
				savePicture(jpeg, location);
			}
		});
	}

	private void savePicture(byte[] jpeg, Location location) {
		long dateTaken = System.currentTimeMillis();
		String title = Util.createJpegName(dateTaken);
		int orientation = Exif.getOrientation(jpeg);
		int width = mPictureWidth;
		int height = mPictureHeight;
		// The stored size is the upright one.
		if (orientation % 180 != 0) {
			width = mPictureHeight;
			height = mPictureWidth;
		}
		Uri uri = Storage.addImage(getContentResolver(), title, dateTaken, location, orientation, jpeg, width, height);
		if (uri == null) {
			Toast.makeText(this, R.string.access_sd_fail, Toast.LENGTH_SHORT).show();
			if (mCameraDevice != null && mSurfaceReady) {
				startPreview();
			}
			return;
		}
		mShotUri = uri.toString();
		startCrop(mShotUri);
	}

	/**
	 * The system picture picker; a plain "get an image" request where there is none.
	 */
	private void pickFromAlbum() {
		Intent pick = new Intent(Intent.ACTION_PICK);
		pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		try {
			startActivityForResult(pick, REQUEST_CODE_ALBUM);
		} catch (ActivityNotFoundException e) {
			Intent content = new Intent(Intent.ACTION_GET_CONTENT);
			content.setType("image/*");
			try {
				startActivityForResult(content, REQUEST_CODE_ALBUM);
			} catch (ActivityNotFoundException e2) {
				Toast.makeText(this, R.string.ablum_not_found, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Hands the picture to CameraCropActivity with the extras it reads: "URI" and, when set,
	 * "IMAGETAGSYSTEMAUTO".
	 */
	private void startCrop(String uri) {
		Intent intent = new Intent(this, CameraCropActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URI, uri);
		if (mTagSystemAuto != null) {
			bundle.putParcelable(KEY_TAG_SYSTEM_AUTO, mTagSystemAuto);
		}
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	private void deleteShot() {
		if (mShotUri != null) {
			Storage.delImage(getContentResolver(), Uri.parse(mShotUri));
			mShotUri = null;
		}
	}

	private void showErrorAndFinish(int msgId) {
		new AlertDialog.Builder(this)
				.setCancelable(false)
				.setTitle(R.string.camera_error_title)
				.setMessage(msgId)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}
}
