package com.zalrano.weibocamera.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.annotation.TargetApi;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves pictures as JPEG files in the camera folder (DCIM/Camera) and registers them in the
 * MediaStore, which gives each one its content Uri.
 */
public class Storage {
	private static final String TAG = "CameraStorage";

	public static final String DCIM = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.toString();
	public static final String DIRECTORY = DCIM + "/Camera";

	public static final long UNAVAILABLE = -1L;
	public static final long UNKNOWN_SIZE = -2L;

	/**
	 * Writes the JPEG as title.jpg in the camera folder and registers it in the MediaStore (the
	 * location, if any, goes into the row too). Returns the row's Uri, or null when the picture
	 * cannot be stored. From Android 10 the media provider places the file (DCIM/Camera) and the
	 * bytes go through the Uri; before, the file is written to DIRECTORY and its path registered.
	 */
	public static Uri addImage(ContentResolver resolver, String title, long date, Location location,
			int orientation, byte[] jpeg, int width, int height) {
		ContentValues values = new ContentValues(11);
		values.put(ImageColumns.TITLE, title);
		values.put(ImageColumns.DISPLAY_NAME, title + ".jpg");
		values.put(ImageColumns.DATE_TAKEN, date);
		values.put(ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(ImageColumns.ORIENTATION, orientation);
		values.put(ImageColumns.SIZE, jpeg.length);
		values.put(ImageColumns.WIDTH, width);
		values.put(ImageColumns.HEIGHT, height);
		if (location != null) {
			values.put(ImageColumns.LATITUDE, location.getLatitude());
			values.put(ImageColumns.LONGITUDE, location.getLongitude());
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			return insertAndWrite(resolver, values, jpeg);
		}

		new File(DIRECTORY).mkdirs();
		String path = DIRECTORY + '/' + title + ".jpg";
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(jpeg);
		} catch (Exception e) {
			Log.e(TAG, "Failed to write image", e);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		values.put(ImageColumns.DATA, path);

		Uri uri = null;
		try {
			uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Throwable th) {
			// The file stays; only the MediaStore row is missing.
			Log.e(TAG, "Failed to write MediaStore" + th);
		}
		return uri;
	}

	/**
	 * Android 10 and later: inserts the row (in DCIM/Camera), then writes the bytes through its
	 * Uri. A row whose bytes cannot be written is removed again.
	 */
	@TargetApi(Build.VERSION_CODES.Q)
	private static Uri insertAndWrite(ContentResolver resolver, ContentValues values, byte[] jpeg) {
		values.put(MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
		Uri uri = null;
		try {
			uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Throwable th) {
			Log.e(TAG, "Failed to write MediaStore" + th);
		}
		if (uri == null) {
			return null;
		}
		OutputStream out = null;
		try {
			out = resolver.openOutputStream(uri);
			out.write(jpeg);
		} catch (Exception e) {
			Log.e(TAG, "Failed to write image", e);
			delImage(resolver, uri);
			return null;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
		return uri;
	}

	/**
	 * Saves a JPEG taken now: named by Util.createJpegName, orientation read from its EXIF.
	 */
	public static Uri saveImage(ContentResolver resolver, byte[] jpeg, Location loc, int width, int height) {
		long dateTaken = System.currentTimeMillis();
		String title = Util.createJpegName(dateTaken);
		int orientation = Exif.getOrientation(jpeg);
		return addImage(resolver, title, dateTaken, loc, orientation, jpeg, width, height);
	}

	/**
	 * Deletes the MediaStore row of a picture; the media provider removes its file with it.
	 */
	public static void delImage(ContentResolver resolver, Uri uri) {
		try {
			resolver.delete(uri, null, null);
		} catch (Throwable th) {
			Log.e(TAG, "Failed to delete image: " + uri, th);
		}
	}

	/**
	 * Creates the directory if needed and returns the free bytes on its volume: UNAVAILABLE when
	 * it cannot be created or written, UNKNOWN_SIZE when the volume cannot be queried.
	 */
	public static long getAvailableSpace(String directory) {
		File dir = new File(directory);
		dir.mkdirs();
		if (!dir.isDirectory() || !dir.canWrite()) {
			return UNAVAILABLE;
		}
		try {
			StatFs stat = new StatFs(directory);
			return stat.getAvailableBlocks() * (long) stat.getBlockSize();
		} catch (Exception e) {
			Log.i(TAG, "Fail to access storage", e);
		}
		return UNKNOWN_SIZE;
	}
}
