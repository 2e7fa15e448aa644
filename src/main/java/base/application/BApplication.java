/*
 * Sets up app-wide networking. The constructor stores the instance as a static singleton, and
 * onCreate builds three running Volley request queues through createRequestQueen. A plain queue
 * and an SSL queue share one 10 MB JSON disk cache, and an image queue has its own 40 MB cache.
 * Subclasses supply the session id, base URL and user agent. Every queue created with async
 * delivery shares one background HandlerThread, which is started lazily by the first such call.
 */
package base.application;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import base.model.ImageDownloader;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.RequestQueue;
import com.android.volley.ssl.ExtHttpClientStack;
import com.android.volley.ssl.SslHttpClient;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.File;

public abstract class BApplication extends Application {

	protected final String TAG = this.getClass().getSimpleName();

	static final String JSON_CACHE_DIR = "VolleyCache/json";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes; the picture cache below is 41,943,040.
	 */
	static final int JSON_DISK_CACHE_IN_BYTE = 10 * 1024 * 1024;

	static final String PICTURE_CACHE_DIR = "VolleyCache/picture";
	static final int PICTURE_DISK_CACHE_IN_BYTE = 40 * 1024 * 1024;

	/**
	 * Shared delivery for every queue built with async delivery enabled. It stays null until the
	 * first such createRequestQueen call.
	 */
	private ExecutorDelivery mNetWorkAsynDelivery;

	protected static BApplication mInstance;

	protected RequestQueue mDefaultRequestQueen;
	protected RequestQueue mSSLRequestQueen;
	protected RequestQueue mImageRequestQueen;

	public static BApplication getInstance() {
		return mInstance;
	}

	public abstract String getSid();

	// Application URL
	public abstract String getUrl();

	// Application User Agent
	public abstract String getUserAgent();

	public BApplication() {
		super();
		// Set at construction, before onCreate. From then on getInstance returns this object, but
		// the queue getters return null until onCreate has run.
		mInstance = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.v(TAG, "onCreate");
		initRequestQueen();
	}

	protected void initRequestQueen() {
		// /////////////////////Json Cache
		// ///////////////////////////////
		File cacheDir = null;

		cacheDir = new File(getCacheDir(), JSON_CACHE_DIR);
		Cache cache = new DiskBasedCache(cacheDir, JSON_DISK_CACHE_IN_BYTE);
		// Both queues get the same DiskBasedCache object, so plain and SSL requests read and write
		// one directory under one size limit.
		mDefaultRequestQueen = createRequestQueen(cache, false, true);
		mSSLRequestQueen = createRequestQueen(cache, true, true);

		// ////////////////////PICTURE Cache//////////////////////////////
		cacheDir = new File(getCacheDir(), PICTURE_CACHE_DIR);
		cache = new DiskBasedCache(cacheDir, PICTURE_DISK_CACHE_IN_BYTE);
		mImageRequestQueen = createRequestQueen(cache, false, true);
		// Runs after all three queues are assigned, so anything it reaches through the getters
		// already sees them.
		ImageDownloader.getInstance();

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.w(TAG, "onLowMemory");
	}

	public RequestQueue getDefaultRequestQueen() {
		return mDefaultRequestQueen;
	}

	public RequestQueue getSSLRequestQueen() {
		return mSSLRequestQueen;
	}

	public RequestQueue getImageRequestQueen() {
		return mImageRequestQueen;
	}

	private Looper mNetWorkAsynThreadLooper;

	public RequestQueue createRequestQueen(Cache cache, boolean enablSSL,
			boolean enablASYN_HANDLER) {

		// Only the first async call creates the thread and delivery; later async calls reuse them.
		// With all three queues built here, one thread delivers every response.
		if (enablASYN_HANDLER && (mNetWorkAsynDelivery == null)) {
			HandlerThread handlerThread = new HandlerThread(
					"Default-RequestQueen-AsynHandler-Thread");
			handlerThread.start();
			mNetWorkAsynThreadLooper = handlerThread.getLooper();
			mNetWorkAsynDelivery = new ExecutorDelivery(new Handler(
					mNetWorkAsynThreadLooper));
		}

		// Four network threads, as in Volley. No cache (null) is a NoCache; without the async
		// delivery, responses come on the main thread.
		RequestQueue queue = new RequestQueue(cache != null ? cache : new NoCache(),
				new BasicNetwork(enablSSL ? new ExtHttpClientStack(new SslHttpClient()) : new HurlStack()), 4,
				enablASYN_HANDLER ? mNetWorkAsynDelivery : new ExecutorDelivery(new Handler(Looper.getMainLooper())));
		// The queue is returned already started, so callers can add requests at once.
		queue.start();
		return queue;
	}
}
