/*
 * Downloads audio and video files by URL into the FileManager cache, returning a cached Uri or
 * File at once or queuing an asynchronous download on a miss. On a miss the DownloadQueue worker
 * thread moves at most MAX_TASK entries into taskQueue and posts MSG_ADD_QUEUE to MyHandler, which
 * starts a DownloadTask. When the task finishes, onPostExecute pulls every matching entry out
 * through queueSuccess, fills in status and uri, and posts MSG_OBSERVERS, so Observable observers
 * receive each BaseDownloadData on the handler's thread. The urlQueue monitor guards both queues
 * and the in-flight counter.
 */
package com.zalrano.voice.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.AndroidHttpClient;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import base.file.FileManager;

import com.zalrano.voice.VoiceDownLoadType;
import com.zalrano.voice.callbacks.IVoiceDataCallbacks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 语音下载类
 */
@SuppressLint("NewApi")
public class MediaDownloadManager extends Observable{
	static String TAG = "AudioManager";
	
	private DownloadQueue queue = null;
	private MyHandler mHandler = null;

	/*消息更新类型*/
	static final int MSG_ADD_QUEUE = 1;
	static final int MSG_OBSERVERS = 2;
	
	/*下载状态*/
	public static final int DOWNLOAD_NONE       = 0;//初始状态，或是播放成功后的状态
	/**
	 * onPostExecute sets each finished entry to DOWNLOAD_SUCCESS when the download produced a Uri,
	 * otherwise DOWNLOAD_FAILED.
	 */
	public static final int DOWNLOAD_SUCCESS    = 1;
	public static final int DOWNLOAD_FAILED     = 2;
	public static final int DOWNLOAD_ERROR      = 3;//下载出错，需要重新执行播放
	
	private static MediaDownloadManager instance = null;
	
	/**
	 * The no-argument Handler binds to the looper of the thread calling instance() the first time,
	 * so that thread must have a Looper; the worker thread starts right away.
	 */
	private MediaDownloadManager(){
		mHandler = new MyHandler(this);
		queue = new DownloadQueue();
		queue.start();//异步线程队列开启
	}

	/**
	 * Lazily creates the single manager; after released() the next call builds a fresh handler and
	 * worker thread.
	 */
	public static MediaDownloadManager instance(){
		if(instance == null){
			instance = new MediaDownloadManager();
		}
		return instance;
	}

	/**
	 * Returns the cached Uri, or null when the url is empty or a download was queued; in the
	 * queued case the result arrives later through the observers as a VoiceDownloadData.
	 */
	public Uri downloadAudioUri(String url,VoiceDownLoadType type,IVoiceDataCallbacks voiceData){
		
		Uri uri = null;
		if(TextUtils.isEmpty(url)){
			return uri;
		}

		uri = FileManager.readCacheUri(url);
		if(uri != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, null,type,voiceData);
		}
		return uri;
	}
	
	/**
	 * The progress bar is made INVISIBLE by onPostExecute when the download for this url ends,
	 * whether it succeeded or failed.
	 */
	public Uri downloadAudioUri(String url,ProgressBar progressbar,VoiceDownLoadType type,IVoiceDataCallbacks voiceData){
		
		Uri uri = null;
		if(TextUtils.isEmpty(url)){
			return uri;
		}
		
		uri = FileManager.readCacheUri(url);
		if(uri != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, progressbar,type,voiceData);
		}
		return uri;
	}
	
	/**
	 * Same flow as the Uri variants, but returns the cached File instead.
	 */
	public File downloadAudioFile(String url,VoiceDownLoadType type,IVoiceDataCallbacks voiceData){
		
		File file = null;
		if(TextUtils.isEmpty(url)){
			return file;
		}

		file = FileManager.readCacheFile(url);
		if(file != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, null,type,voiceData);
		}
		return file;
	}
	
	public File downloadAudioFile(String url,ProgressBar progressbar,VoiceDownLoadType type,IVoiceDataCallbacks voiceData){
		
		File file = null;
		if(TextUtils.isEmpty(url)){
			return file;
		}
		
		file = FileManager.readCacheFile(url);
		if(file != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, progressbar,type,voiceData);
		}
		return file;
	}
	
	/**
	 * Video variants differ only in wrapping the callback as a VideoDownloadData, chosen by
	 * addQueueUrl's instanceof check.
	 */
	public Uri downloadVideoUri(String url,VoiceDownLoadType type,IVideoDataCallBack voiceData){
		
		Uri uri = null;
		if(TextUtils.isEmpty(url)){
			return uri;
		}
		
		uri = FileManager.readCacheUri(url);
		if(uri != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, null,type,voiceData);
		}
		return uri;
	}
	
	public Uri downloadVideoUri(String url,ProgressBar progressbar,VoiceDownLoadType type,IVideoDataCallBack voiceData){
		
		Uri uri = null;
		if(TextUtils.isEmpty(url)){
			return uri;
		}
		
		uri = FileManager.readCacheUri(url);
		if(uri != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, progressbar,type,voiceData);
		}
		return uri;
	}
	
	public File downloadVideoFile(String url,VoiceDownLoadType type,IVideoDataCallBack voiceData){
		
		File file = null;
		if(TextUtils.isEmpty(url)){
			return file;
		}

		file = FileManager.readCacheFile(url);
		if(file != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, null,type,voiceData);
		}
		return file;
	}
	
	public File downloadVideoFile(String url,ProgressBar progressbar,VoiceDownLoadType type,IVideoDataCallBack voiceData){
		
		File file = null;
		if(TextUtils.isEmpty(url)){
			return file;
		}
		
		file = FileManager.readCacheFile(url);
		if(file != null){//获得缓存文件目录
		}else{//异步下载
			queue.addQueueUrl(url, progressbar,type,voiceData);
		}
		return file;
	}
	
	/**
	 * On Honeycomb and later, executeOnExecutor with the thread pool lets up to MAX_TASK downloads
	 * run in parallel, because plain execute runs tasks one after another there.
	 */
	private void sendDownloadTask(String url){
		DownloadTask task = new DownloadTask();		
		if(FileManager.VERSION.isSDKHoneyCombLater()){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
		}else{
			task.execute(url);
		}
	}
	
	class DownloadTask extends AsyncTask<String, Integer, Uri> {
		private String url = null;
		@Override
		protected Uri doInBackground(String... urls) {
			url = urls[0];
			
			// The cache is checked again because another task for the same url may have written it
			// after this entry was queued.
			Uri uri = FileManager.readCacheUri(url);
			if(uri == null){
				uri = download(url);
			}
			
			return uri;
		}

		@Override
		protected void onPostExecute(Uri result) {
			super.onPostExecute(result);
			// Called on success and on failure alike, because queueSuccess also frees the slot and
			// wakes the worker; if it were skipped the queue would stall once three slots were
			// taken.
			Vector<BaseDownloadData> tasks = queue.queueSuccess(url);
			// For example, a 404 response makes download return null, so every waiting entry for
			// that url gets DOWNLOAD_FAILED and a null uri.
			int downloadStatus = (result == null?DOWNLOAD_FAILED:DOWNLOAD_SUCCESS);
			for(BaseDownloadData task : tasks){
				task.status = downloadStatus;
				task.uri    = result;

				if(task.progress != null){
					ProgressBar progressBar = task.progress.get();
					if(progressBar != null){
						progressBar.setVisibility(View.INVISIBLE);						
					}
				}
				// This goes through the private overload, which posts to the handler instead of
				// calling Observable directly.
				notifyObservers(task);
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
		
		/**
		 * Issues a GET, follows 301/302 redirects, buffers a 200 body in memory and writes it to
		 * the cache; every other outcome returns null.
		 */
		private Uri download(String url){
			if(url == null){
				return null;
			}
			
			byte[] resource = null;
			AndroidHttpClient client = null;
			InputStream input = null;
			try {
				client = AndroidHttpClient.newInstance("zalrano audio");
				HttpParams params = client.getParams();
				// 20 s to connect, 30 s of socket inactivity before a read fails.
				HttpConnectionParams.setConnectionTimeout(params, 20000);//设置连接超时和请求超时时间
				HttpConnectionParams.setSoTimeout(params, 30000);
				setHttpProxy(params);
				HttpGet getRequest = new HttpGet(url);
				// 最近一次重定向的地址，跨循环保留
				String uriString = null;
				boolean redirected = false;
				int count = 0;
				// Only a followed redirect keeps the loop going; every other branch sets
				// redirected to true to end it.
				while(!redirected){
					try {
						HttpResponse response = client.execute(getRequest);
						int code = response.getStatusLine().getStatusCode();
						switch(code){
						// Each redirect aborts the current request and retries the Location
						// target; count reaches 4 on the fourth redirect, which ends the loop and
						// returns null, so at most three redirects are followed.
						case HttpStatus.SC_MOVED_PERMANENTLY:
						case HttpStatus.SC_MOVED_TEMPORARILY:
							if(getRequest != null && !getRequest.isAborted()){
								getRequest.abort();
							}
							Header h = response.getFirstHeader("Location");
							if(h != null){
								if(h.getValue() != null){
									uriString = h.getValue();
								}

							}
							if (uriString == null) {
								getRequest.abort();
							} else {
								if (getRequest != null) {
									getRequest = null;
								}
								getRequest = new HttpGet(uriString);
								count++;
								if(count > 3){
									redirected = true;
								} else {
									Log.e("","retry MediaDownloadManager -- >" + uriString);
								}
							}
							break;
						// The whole body is held in memory before anything is written to the
						// cache.
						case HttpStatus.SC_OK:
							redirected = true;
							HttpEntity entity = response.getEntity();
							if(entity != null){
								long contentLength = entity.getContentLength();
								try{
									input = entity.getContent();
									if(input != null){
										ByteArrayOutputStream baos = new ByteArrayOutputStream();								
										byte[] buffer = new byte[1024];
										int len;
										int totalLength = 0;
										while((len = input.read(buffer)) != -1){
											baos.write(buffer, 0, len);
										}
										baos.flush();
										totalLength = baos.size();
										resource = baos.toByteArray();
										baos.close();
										
										// With a known length, the data is cached only when fully
										// read: a 5000-byte header with 4800 bytes received falls
										// through and returns null; an unknown length (-1) caches
										// whatever arrived.
										if(contentLength > 0){//大于0时下载是否正确
											if(totalLength == contentLength){//下载完整
												return FileManager.writeCacheUri(url, resource);
											}
										}else{
											return FileManager.writeCacheUri(url, resource);
										}
									}
								}catch(OutOfMemoryError error){
									
								}finally{
									if(input != null){
										input.close();
									}
									// Consuming the entity releases the pooled connection even
									// when reading failed.
									entity.consumeContent();
								}
							}
							
							break;
						// Any other status ends the loop without caching.
						default:
							redirected = true;
							break;
						}
					} catch (IOException e) {
						redirected = true;
						if(getRequest != null && !getRequest.isAborted()){
							getRequest.abort();
						}
					} catch (IllegalStateException e) {//非法的状态转换异常
						e.printStackTrace();
						redirected = true;
						if(getRequest != null && !getRequest.isAborted()){
							getRequest.abort();
						}
					}catch(Exception e){
						e.printStackTrace();
						redirected = true;
						if(getRequest != null && !getRequest.isAborted()){
							getRequest.abort();
						}
					}
				}			
			} finally{
				// The client is closed on every path, including early returns from inside the
				// loop.
				if(client != null){
					client.close();
				}
			}
			
			return null;
		}
	}
	
	/**
	 * Posting through mHandler moves observer notification onto the handler's thread; the handler
	 * is rebuilt if released() cleared it.
	 */
	private void notifyObservers(BaseDownloadData data){
		if(mHandler == null){
			mHandler = new MyHandler(instance());
		}
		Message msg = mHandler.obtainMessage(MSG_OBSERVERS, data);
		mHandler.sendMessage(msg);
	}
	
	
	/**
	 * Stops the worker by closing the queue and drops the singleton; downloads already running can
	 * still finish and post results.
	 */
	public static void released(){
		if(instance != null){
			if(instance.queue != null){
				instance.queue.close();
			}
			
			instance.mHandler = null;
			instance = null;
		}
	}
	
	public static boolean isWifiEnable(){
		return isWifiEnable(FileManager.getContext());
	}
	
	/**
	 * Checks only that the Wi-Fi radio is switched on, not that it is connected.
	 */
	public static boolean isWifiEnable(Context ctx){

		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if(wifiManager != null && wifiManager.isWifiEnabled()){//wifi已打开
			return true;
		}
		
		return false;
	}
	
	/**
	 * 设置代理代理
	 */
	public static void setHttpProxy(HttpParams httpPara) {
		// if Wi-Fi is active, we don't need a proxy.
		if(!isWifiEnable() && httpPara != null){
			Cursor mCursor = null;
			// Reads the proxy and port of the preferred APN so mobile-data requests go through the
			// carrier proxy.
			Uri uri = Uri.parse("content://telephony/carriers/preferapn");
			try {
				mCursor = FileManager.getContext().getContentResolver().query(uri, null, null, null, null);
				if (mCursor != null && mCursor.moveToFirst()) {
					String proxyStr = mCursor.getString(mCursor.getColumnIndex("proxy"));
					String portStr  = mCursor.getString(mCursor.getColumnIndex("port"));
					// Port 80 is kept when the column is blank or not a number.
					int port = 80;	
					if (portStr != null && portStr.trim().length() > 0) {
						try{
							port = Integer.parseInt(portStr);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
					if (proxyStr != null && proxyStr.trim().length() > 0) {
						HttpHost proxy = new HttpHost(proxyStr, port);
						httpPara.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					}
				}
			}catch(Exception e){				
				e.printStackTrace();				
			}finally{
				if (mCursor != null) {
					mCursor.close();
				}
			}
		}
	}
	
	/**
	 * 下载队列，涉及到多个线程，进行同步
	 */
	class DownloadQueue implements Runnable{
		/**
		 * The urlQueue monitor also guards taskQueue and mTask, and is the object the worker waits
		 * on.
		 */
		private Vector<BaseDownloadData> urlQueue = new Vector<BaseDownloadData>();//等待下载url列表
		private boolean mRunnable;
		private Thread mThread;
		private final int MAX_TASK = 3;//最多同时进行3个任务
		private Vector<BaseDownloadData> taskQueue;
		/**
		 * Number of downloads handed to the handler and not yet reported back through
		 * queueSuccess.
		 */
		private int mTask = 0;
		
		DownloadQueue(){
			taskQueue = new Vector<BaseDownloadData>(MAX_TASK);
		}
		
		public void start(){
			mRunnable = true;
			mTask = 0;
			taskQueue.removeAllElements();
			mThread = new Thread(this);
			mThread.start();
		}
		
		/**
		 * Clearing the flag and notifying wakes the worker so its run loop can exit.
		 */
		public void close(){
			urlQueue.removeAllElements();
			taskQueue.removeAllElements();
			mRunnable = false;
			mThread = null;
			notifyQueue();
		}
		
		/**
		 * Requests are pushed to the front, so the newest request is served first; an equal entry
		 * already waiting (by BaseDownloadData equality) is moved to the front instead of added
		 * twice.
		 */
		public void addQueueUrl(String url,ProgressBar progress,VoiceDownLoadType downLoadType,Object downloadObject){
			synchronized (urlQueue) {
				BaseDownloadData data = null;
				if(downloadObject instanceof IVoiceDataCallbacks){
					data = new VoiceDownloadData(url,progress,downLoadType,(IVoiceDataCallbacks)downloadObject);
				}else if(downloadObject instanceof IVideoDataCallBack){
					data = new VideoDownloadData(url,progress,downLoadType,(IVideoDataCallBack)downloadObject);
				}else{//不是支持的回调类型则直接返回
					return;
				}
				
				int index = urlQueue.indexOf(data, 0);
				if(index != -1){
					urlQueue.remove(index);
					urlQueue.add(0, data);//移到队头
				}else{
					urlQueue.add(0, data);//添加到队头
				}
				// Wakes the worker if it is waiting on an empty queue.
				urlQueue.notify();
			}
			
		}
		
		/**
		 * 任务队列中去掉
		 */
		private Vector<BaseDownloadData> queueSuccess(String url){
			synchronized (urlQueue) {
				Vector<BaseDownloadData> tasks = new Vector<BaseDownloadData>();
				for(int i=0;i<taskQueue.size();i++){
					BaseDownloadData task = taskQueue.elementAt(i);
					if(task.compareTo(url)){
						tasks.add(taskQueue.remove(i));
					}
				}
				// The counter drops by one per finished DownloadTask, however many entries shared
				// its url.
				mTask--;
				notifyQueue();
				return tasks;
			}
		}
		
		private void notifyQueue(){
			synchronized (urlQueue) {
				urlQueue.notify();
			}
		}
		
		/*同步等待方法*/
		public void waitQueue(){
			// Holding the monitor is required for wait(); wait releases it, so addQueueUrl and
			// queueSuccess can get in and notify.
			synchronized (urlQueue) {
				try {
					urlQueue.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void run() {
			while(mRunnable){	
				synchronized (urlQueue) {
					// With three downloads in flight the worker sleeps until queueSuccess or
					// addQueueUrl notifies.
					if(mTask >= MAX_TASK){
						waitQueue();
					}
				}
				
				if(mRunnable){
					synchronized (urlQueue) {	
						if(urlQueue.size() > 0){
							BaseDownloadData task = urlQueue.remove(0);
							// An entry equal to one already downloading is dropped rather than
							// started a second time.
							if(taskQueue.indexOf(task, 0)  >= 0){//已经在任务队列中
								continue;
							}
							
							//不在任务队列中，可以进行下载任务
							taskQueue.add(task);
							mTask++;
							// The download is started from the handler's thread, not from this
							// worker thread.
							Message msg = mHandler.obtainMessage(MSG_ADD_QUEUE, task.url);
							mHandler.sendMessage(msg);							
							if(mTask >= MAX_TASK){
								try {
									urlQueue.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}else{
							try {
								urlQueue.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			}
		}
	}
	
	/**
	 * Holds the manager weakly and ignores messages once it has been collected.
	 */
	private static class MyHandler extends Handler{
		WeakReference<MediaDownloadManager> manager = null;
		public MyHandler(MediaDownloadManager audio){
			manager = new WeakReference<MediaDownloadManager>(audio);
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(manager == null || manager.get() == null) return;
			switch(msg.what){
			case MSG_ADD_QUEUE:
				manager.get().sendDownloadTask((String) msg.obj);
				break;
			case MSG_OBSERVERS:
				// setChanged must come first, or Observable.notifyObservers does nothing.
				manager.get().setChanged();
				manager.get().notifyObservers(msg.obj);
				break;
			}
		}
	}
	
}
