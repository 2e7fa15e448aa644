package base.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import base.application.BApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures no larger than a given size and finds the file behind a picture Uri.
 */
public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	/**
	 * Decodes through the ContentResolver, so content://, file:// and android.resource:// all
	 * work. The longer side is reduced by a power of two until it fits maxSize; null when the Uri
	 * cannot be read or decoded.
	 */
	public static Bitmap getBitmapFromUri(Uri uri, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decodeUri(uri, options);
			options.inSampleSize = getSampleSize(options, maxSize);
			options.inJustDecodeBounds = false;
			return decodeUri(uri, options);
		} catch (IOException e) {
			Logger.warn(TAG, "getBitmapFromUri -> " + uri + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * Same as getBitmapFromUri, for a file; null for a missing or undecodable file.
	 */
	public static Bitmap getBitmapFromFile(File file, int maxSize) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			decode(new FileInputStream(file), options);
			options.inSampleSize = getSampleSize(options, maxSize);
			options.inJustDecodeBounds = false;
			return decode(new FileInputStream(file), options);
		} catch (IOException e) {
			Logger.warn(TAG, "getBitmapFromFile -> " + file + " " + e.getMessage());
			return null;
		}
	}

	/**
	 * A content:// Uri resolves through the MediaStore _data column, a file:// Uri gives its path.
	 * Null for anything else, or when the row has no path.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equals(uri.getScheme())) {
			String path = null;
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				try {
					int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column);
					}
				} finally {
					cursor.close();
				}
			}
			return path;
		}
		return null;
	}

	/**
	 * The matrix that turns the stored pixels upright according to the file's EXIF orientation.
	 * Null when the picture is already upright, has no orientation, or cannot be read.
	 */
	public static Matrix getExifInterfaceMatrix(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		int orientation;
		try {
			orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			Logger.warn(TAG, "getExifInterfaceMatrix -> " + path + " " + e.getMessage());
			return null;
		}
		Matrix matrix = new Matrix();
		switch (orientation) {
			case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
				matrix.setScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.setRotate(180);
				break;
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				matrix.setScale(1, -1);
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				matrix.setRotate(90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.setRotate(90);
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				matrix.setRotate(-90);
				matrix.postScale(-1, 1);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.setRotate(270);
				break;
			default:
				return null;
		}
		return matrix;
	}

	private static Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws IOException {
		InputStream in = BApplication.getInstance().getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("no stream");
		}
		return decode(in, options);
	}

	private static Bitmap decode(InputStream in, BitmapFactory.Options options) throws IOException {
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	/**
	 * E.g. a 4000x3000 picture and maxSize 1024 give 4, so it decodes at 1000x750.
	 */
	private static int getSampleSize(BitmapFactory.Options bounds, int maxSize) {
		int longer = Math.max(bounds.outWidth, bounds.outHeight);
		int sampleSize = 1;
		while (maxSize > 0 && longer / sampleSize > maxSize) {
			sampleSize *= 2;
		}
		return sampleSize;
	}
}
