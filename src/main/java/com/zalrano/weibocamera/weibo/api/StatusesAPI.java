package com.zalrano.weibocamera.weibo.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.zalrano.weibocamera.WBCameraApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The Weibo statuses API the app uses: posting a status with a picture. Requests go to
 * statuses/upload on the host of the app's JSON server (json_server_url in res/raw/server).
 */
public class StatusesAPI {
	private static final String URL_PATH = "/weibo/statuses/upload";
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private final Context mContext;
	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mContext = context.getApplicationContext();
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/**
	 * Posts a status with a picture as a multipart form: access_token, source (the app key),
	 * status, pic (JPEG) and, when given, lat and long. Runs on its own thread; listener gets
	 * onComplete(body) for a 2xx answer, otherwise onWeiboException, on the main thread.
	 */
	public void upload(final String status, final Bitmap pic, final String lat, final String lon,
			final RequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File picFile = null;
				try {
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("access_token", new StringBody(mAccessToken.getToken(), UTF_8));
					entity.addPart("source", new StringBody(mAppKey, UTF_8));
					entity.addPart("status", new StringBody(status, UTF_8));
					if (lat != null && lon != null) {
						entity.addPart("lat", new StringBody(lat, UTF_8));
						entity.addPart("long", new StringBody(lon, UTF_8));
					}
					// A file part has a known length, so the request is not sent chunked.
					if (pic != null) {
						picFile = File.createTempFile("weibo_upload", ".jpg", mContext.getCacheDir());
						OutputStream os = new FileOutputStream(picFile);
						try {
							pic.compress(Bitmap.CompressFormat.JPEG, 90, os);
						} finally {
							os.close();
						}
						entity.addPart("pic", new FileBody(picFile, "image/jpeg"));
					}

					HttpPost post = new HttpPost(getUploadUrl());
					post.setEntity(entity);
					DefaultHttpClient client = new DefaultHttpClient();
					try {
						HttpResponse response = client.execute(post);
						int code = response.getStatusLine().getStatusCode();
						String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
						if (code >= 200 && code < 300) {
							deliverComplete(listener, body);
						} else {
							deliverError(listener, new WeiboException(body));
						}
					} finally {
						client.getConnectionManager().shutdown();
					}
				} catch (IOException e) {
					deliverError(listener, new WeiboException(e.toString()));
				} finally {
					if (picFile != null) {
						picFile.delete();
					}
				}
			}
		}).start();
	}

	/** The JSON server's scheme, host and port with the upload path. */
	private String getUploadUrl() {
		Uri server = Uri.parse(WBCameraApplication.getInstance().getUrl());
		return new Uri.Builder().scheme(server.getScheme()).encodedAuthority(server.getEncodedAuthority())
				.path(URL_PATH).build().toString();
	}

	private void deliverComplete(final RequestListener listener, final String body) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(body);
			}
		});
	}

	private void deliverError(final RequestListener listener, final WeiboException e) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onWeiboException(e);
			}
		});
	}
}
