package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.upload.RUPictureAudio;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.camera.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTestCase;
import testsupport.MediaProviderStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The publishing jobs (49-59): a device with a back camera and a media provider, an album photo,
 * and the screens opened as the app opens them.
 */
public abstract class CameraTestCase extends AppTestCase {

	/**
	 * The share queue and the WeChat stand-in's requests are static, so they outlive a test; tag
	 * points pulse forever, so frames only run as the clock moves on.
	 */
	@Before
	public void resetDevice() {
		UploadShareActivity.mQueen.clear();
		UploadShareActivity.bIsAlive = false;
		WXAppStandIn.SENT_REQUESTS.clear();
		ShadowChoreographer.setPaused(true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
	}

	/**
	 * Signs in and gives the device its media provider; returns a photo in the album: a JPEG of
	 * 800 x 600 with the EXIF a phone writes (maker, model, time, and GPS at the Bund, Shanghai).
	 */
	protected static Uri signInWithAlbumPhoto() throws Exception {
		Activity login = signIn();
		// The sign-in goes on to the next screen once the server has answered; that screen isn't used here.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		shadowOf(login).clearNextStartedActivities();
		MediaProviderStandIn.register();
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(jpeg(800, 600));
		out.close();
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_MAKE, "Acme");
		exif.setAttribute(ExifInterface.TAG_MODEL, "X1");
		exif.setAttribute(ExifInterface.TAG_DATETIME, "2024:05:01 10:00:00");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,14/1,2400/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,29/1,2400/100");
		exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
		exif.saveAttributes();
		return Uri.fromFile(photo);
	}

	protected static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** The screen of the given class that from started last, started in turn and laid out. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return laidOut(start(cls, intent));
	}

	/** Lets a frame run, which lays the screen out (frames run only as the clock moves on). */
	protected static <T extends Activity> T laidOut(T activity) {
		idleFor(20);
		return activity;
	}

	/** Hands what the finished screen set as its result to the screen that started it for one. */
	protected static void returnResult(Activity finished, Activity caller) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The first view showing the text; in a list, its row. Null when nothing shows it. */
	protected static View shown(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.isEmpty() ? null : found.get(0);
		while (v != null && v.getParent() instanceof View && !(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Whether the picture is in the media store. */
	protected static boolean inAlbum(Uri uri) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null);
		boolean found = c.moveToFirst();
		c.close();
		return found;
	}

	/** The crop screen the camera opens for an album photo, cropped: the filter screen. */
	protected static FilterActivity cropped(Uri photo) {
		CameraCropActivity crop = laidOut(start(CameraCropActivity.class, new Intent().putExtra("URI", photo.toString())));
		click(crop, R.id.cropok);
		return next(crop, FilterActivity.class);
	}

	/** "Next" on the filter screen: the picture is rendered and the tag point editor opens. */
	protected static TagpointEditorActivity rendered(FilterActivity filter, GLThreadStandIn gl) {
		return renderedInto(filter, gl).get();
	}

	protected static ActivityController<TagpointEditorActivity> renderedInto(FilterActivity filter, GLThreadStandIn gl) {
		click(filter, R.id.camera_filter_top_next);
		gl.drawFrame();
		waitUntil(() -> shadowOf(filter).peekNextStartedActivity() != null);
		Intent intent = shadowOf(filter).getNextStartedActivity();
		assertEquals(TagpointEditorActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<TagpointEditorActivity> editor = Robolectric.buildActivity(TagpointEditorActivity.class, intent).setup();
		idleFor(100);
		return editor;
	}

	private static long sLastTap;

	/**
	 * A tap on the screen where the photo is, a third in from its left, below the tag points put
	 * there before. The photo tells taps from double taps by the wall clock, so a tap comes more
	 * than a double tap's time after the last one, as a user's do.
	 */
	protected static void tapPhoto(TagLayout tags) throws InterruptedException {
		Thread.sleep(Math.max(0, sLastTap + TagLayout.DOUBLE_TAP_TIME + 50 - System.currentTimeMillis()));
		sLastTap = System.currentTimeMillis();
		int[] at = new int[2];
		tags.getLocationInWindow(at);
		float x = at[0] + tags.getWidth() / 3f, y = at[1] + tags.getHeight() * (tags.getChildCount() + 1) / 7f;
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			tags.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
		idleFor(TagLayout.SINGLE_TAP_TIME + 50);
	}

	/** The main screen on its feed, left for the camera as the camera button leaves it. */
	protected static ActivityController<MainActivity> feedLeftForTheCamera() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("key_cmd", MainViewHolder.ECmd.FEED)).setup();
		idleFor(600);
		waitUntil(() -> main.get().mViewHolder.mFeedFragment.mAdapter.getList() != null);
		main.pause().stop();
		return main;
	}

	/**
	 * The publish screen as the tag point editor opens it: for a new picture in the album, and the
	 * picture with its tag points drawn on.
	 */
	protected static CameraUploadActivity publishScreen(Activity from, RUPictureZalrano info, RUPictureAudio audio) {
		Uri picture = Storage.saveImage(from.getContentResolver(), jpeg(720, 720), null, 720, 720);
		Uri tagged = Storage.saveImage(from.getContentResolver(), jpeg(720, 720), null, 720, 720);
		CameraUploadActivity.jumpToThis(from, picture.toString(), null, tagged.toString(), info, audio);
		return next(from, CameraUploadActivity.class);
	}

	/** Publish: the upload is scheduled and the main screen comes back to its feed. */
	protected static void publish(CameraUploadActivity upload, ActivityController<MainActivity> main) {
		click(upload, R.id.actionbar_right_btn_text);
		waitUntil(() -> shadowOf(upload).peekNextStartedActivity() != null);
		main.newIntent(shadowOf(upload).getNextStartedActivity()).restart().resume();
	}

	protected static int uploadTableRows() {
		Cursor c = WBCameraApplication.getInstance().getDataBaseHelper().getReadableDatabase().rawQuery("select count(*) from upload_table", null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Stands in for the GL thread of a FilterGLSurfaceView, which gets no surface under Robolectric
	 * (nor working GL: the calls return nothing, so a render reads back black pixels). The view's
	 * own thread is stopped; the renderer is given its surface here, and drawFrame() runs the GL
	 * events the screen queued, then one frame, as the GL thread does.
	 */
	protected static final class GLThreadStandIn {
		private final Object mThread;
		private final GLSurfaceView.Renderer mRenderer;

		public GLThreadStandIn(FilterActivity filter) {
			FilterGLSurfaceView view = (FilterGLSurfaceView) filter.findViewById(R.id.filter_view);
			mThread = ReflectionHelpers.getField(view, "mGLThread");
			ReflectionHelpers.callInstanceMethod(mThread, "requestExitAndWait");
			mRenderer = ReflectionHelpers.getField(view, "mRender");
			mRenderer.onSurfaceCreated(null, null);
			mRenderer.onSurfaceChanged(null, 720, 720);
		}

		public void drawFrame() {
			List<Runnable> queue = ReflectionHelpers.getField(mThread, "mEventQueue");
			List<Runnable> events = new ArrayList<Runnable>(queue);
			queue.clear();
			for (Runnable r : events) {
				r.run();
			}
			mRenderer.onDrawFrame(null);
		}
	}
}
