package com.zalrano.weibocamera.opengl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.text.TextUtils;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads bitmaps into GL textures. The texture calls need the GL context current on the calling
 * thread.
 */
public class TextureHelper {
	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final String FILE_PREFIX = "file://";

	/**
	 * Uploads the bitmap into a new texture and returns its name. The bitmap is left as it is.
	 */
	public static int loadTextureFromBitmap(Bitmap bitmap) {
		return loadTextureFromBitmap(bitmap, false);
	}

	/**
	 * Uploads the bitmap into a new texture (linear filtering, clamped edges) and returns its name.
	 * With recycle true the bitmap is recycled afterwards.
	 */
	public static int loadTextureFromBitmap(Bitmap bitmap, boolean recycle) {
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
		if (recycle) {
			bitmap.recycle();
		}
		return textures[0];
	}

	/**
	 * Decodes a picture given as file:///android_asset/&lt;asset&gt;, file://&lt;path&gt; or a plain
	 * path; a plain path that is no file is tried as an asset name. Null when the path is empty or
	 * nothing decodes.
	 */
	public static Bitmap getBitmapFromAssetsOrFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		if (path.startsWith(ASSET_PREFIX)) {
			return decodeAsset(path.substring(ASSET_PREFIX.length()));
		}
		if (path.startsWith(FILE_PREFIX)) {
			return BitmapFactory.decodeFile(path.substring(FILE_PREFIX.length()));
		}
		if (new File(path).isFile()) {
			return BitmapFactory.decodeFile(path);
		}
		return decodeAsset(path);
	}

	/**
	 * A texture from one of the filter SDK's lookup pictures (paths as getBitmapFromAssetsOrFile
	 * takes them), or 0 when the picture cannot be read.
	 */
	public static int loadTextureFromFilterSDKPath(String path) {
		Bitmap bitmap = getBitmapFromAssetsOrFile(path);
		if (bitmap == null) {
			return 0;
		}
		return loadTextureFromBitmap(bitmap, true);
	}

	private static Bitmap decodeAsset(String name) {
		AssetManager assets = WBCameraApplication.getInstance().getApplicationContext().getAssets();
		InputStream in = null;
		try {
			in = assets.open(name);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
