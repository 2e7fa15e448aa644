package base.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import base.application.BApplication;
import base.utils.ImageLocal;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Puts pictures on ImageViews through Volley's ImageLoader on the application's image queue, with
 * an in-memory LRU cache in front of the queue's disk cache. Local pictures (the URIs that
 * LocalURIUtils builds) are read locally and never go through the network.
 */
public class ImageDownloader {

	static final String FILE_SCHEME = "file://";

	static final String RESOURCE_SCHEME = "android.resource://";

	private static ImageDownloader sInstance;

	public ImageLoader mImageLoader;

	private final RequestQueue mRequestQueue;

	/**
	 * The url each plain ImageView asked for last, so an answer for an older url (a recycled list
	 * row) is not put on it.
	 */
	private final Map<ImageView, String> mRequestedUrls = new WeakHashMap<ImageView, String>();

	/**
	 * Built on the image queue of the running application, so it must be called after
	 * BApplication has created its queues. A new application, with a new queue, gets a new one.
	 */
	public static ImageDownloader getInstance() {
		if (sInstance == null
				|| sInstance.mRequestQueue != BApplication.getInstance().getImageRequestQueen()) {
			sInstance = new ImageDownloader();
		}
		return sInstance;
	}

	public ImageDownloader() {
		mRequestQueue = BApplication.getInstance().getImageRequestQueen();
		mImageLoader = new MainThreadImageLoader(mRequestQueue, new LruImageCache());
	}

	public void download(ImageView view, String url) {
		download(view, url, 0, 0);
	}

	public void download(ImageView view, String url, int defaultResId, int errorResId) {
		download(view, url, defaultResId, errorResId, null);
	}

	/**
	 * Shows defaultResId while loading and errorResId on failure (0: leave the view as it is),
	 * and also tells extra how the load went. A resource URI is shown at once and extra is not
	 * called.
	 */
	public void download(ImageView view, String url, int defaultResId, int errorResId,
			ImageLoader.ImageListener extra) {
		if (url != null && url.startsWith(RESOURCE_SCHEME)) {
			downloadResource(view, Integer.parseInt(Uri.parse(url).getLastPathSegment()));
			return;
		}
		if (view instanceof NetworkImageView) {
			// A NetworkImageView loads again on every layout pass from its own url, so the url is
			// handed to it rather than setting the bitmap from outside.
			NetworkImageView networkImageView = (NetworkImageView) view;
			networkImageView.setDefaultImageResId(defaultResId);
			networkImageView.setErrorImageResId(errorResId);
			networkImageView.setImageUrl(url, mImageLoader);
		} else if (TextUtils.isEmpty(url)) {
			mRequestedUrls.remove(view);
			if (defaultResId != 0) {
				view.setImageResource(defaultResId);
			}
		} else {
			mRequestedUrls.put(view, url);
			mImageLoader.get(url, new ViewImageListener(view, url, defaultResId, errorResId));
		}
		if (extra != null && !TextUtils.isEmpty(url)) {
			mImageLoader.get(url, extra);
		}
	}

	/**
	 * The listener is called at once when the picture is cached or local, later otherwise.
	 */
	public ImageLoader.ImageContainer download(String url, ImageLoader.ImageListener listener) {
		return mImageLoader.get(url, listener);
	}

	public void downloadResource(ImageView view, int resId) {
		if (view instanceof NetworkImageView) {
			// Without a url a NetworkImageView shows its default image on every layout pass.
			((NetworkImageView) view).setDefaultImageResId(resId);
			((NetworkImageView) view).setImageUrl(null, mImageLoader);
		} else {
			mRequestedUrls.remove(view);
		}
		view.setImageResource(resId);
	}

	/**
	 * Builds the URI strings that download() reads locally.
	 */
	public static class LocalURIUtils {

		/**
		 * Null for a null file.
		 */
		public static String getFileURI(File file) {
			return file == null ? null : FILE_SCHEME + file.getAbsolutePath();
		}

		/**
		 * Null for an empty path; a path that already is a file:// URI (file:///android_asset/
		 * too) is returned as it is.
		 */
		public static String getFileURI(String path) {
			if (TextUtils.isEmpty(path)) {
				return null;
			}
			return path.startsWith(FILE_SCHEME) ? path : FILE_SCHEME + path;
		}

		public static String getResourceURI(int resId) {
			return RESOURCE_SCHEME + BApplication.getInstance().getPackageName() + "/" + resId;
		}
	}

	private class ViewImageListener implements ImageLoader.ImageListener {
		private final ImageView mView;
		private final String mUrl;
		private final int mDefaultResId;
		private final int mErrorResId;

		ViewImageListener(ImageView view, String url, int defaultResId, int errorResId) {
			mView = view;
			mUrl = url;
			mDefaultResId = defaultResId;
			mErrorResId = errorResId;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			if (!mUrl.equals(mRequestedUrls.get(mView))) {
				return;
			}
			if (response.getBitmap() != null) {
				mView.setImageBitmap(response.getBitmap());
			} else if (mDefaultResId != 0) {
				mView.setImageResource(mDefaultResId);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			if (mUrl.equals(mRequestedUrls.get(mView)) && mErrorResId != 0) {
				mView.setImageResource(mErrorResId);
			}
		}
	}

	/**
	 * The image queue delivers its answers on a background thread, while ImageLoader keeps its
	 * batches for the main thread alone: the answers are handed on to the main thread.
	 */
	private static class MainThreadImageLoader extends ImageLoader {
		private final Handler mMainHandler = new Handler(Looper.getMainLooper());

		MainThreadImageLoader(RequestQueue queue, ImageCache cache) {
			super(queue, cache);
		}

		@Override
		protected void onGetImageSuccess(final String cacheKey, final Bitmap response) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					MainThreadImageLoader.super.onGetImageSuccess(cacheKey, response);
				}
			});
		}

		@Override
		protected void onGetImageError(final String cacheKey, final VolleyError error) {
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					MainThreadImageLoader.super.onGetImageError(cacheKey, error);
				}
			});
		}
	}

	/**
	 * Up to an eighth of the heap, counted in bitmap bytes. ImageLoader asks it first for every
	 * url, so a local URI is answered here by reading the file or asset, and ImageLoader never
	 * sends it to the queue. Local pictures are read anew each time (a file may be written again
	 * under the same name), so they take no room in the cache.
	 */
	private static class LruImageCache extends LruCache<String, Bitmap> implements
			ImageLoader.ImageCache {

		LruImageCache() {
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}

		@Override
		public Bitmap getBitmap(String key) {
			String url = getUrl(key);
			if (url.startsWith(FILE_SCHEME)) {
				return ImageLocal.getInstance().getBitmapLocal(url);
			}
			return get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			put(key, bitmap);
		}

		/**
		 * ImageLoader's keys are "#W" width "#H" height "#S" scale type, then the url.
		 */
		private static String getUrl(String key) {
			int index = key.indexOf("#S") + 2;
			while (index < key.length() && Character.isDigit(key.charAt(index))) {
				index++;
			}
			return key.substring(index);
		}
	}
}
