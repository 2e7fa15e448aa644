/*
 * Records uncaught exceptions as JSON reports and sends any saved reports later. The constructor
 * saves the previous default handler, installs itself in its place, and then sends cached reports
 * if a network is connected. On a crash, uncaughtException builds a report and writes it to
 * crashLog/<request id> under the app files directory, then passes the exception on to the saved
 * handler. Because the file name equals the request id, the upload callback can tell a
 * CrashLogCleanupTask which file belongs to an upload.
 */
package im.fir.sdk.crash;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import im.fir.sdk.FIR;
import im.fir.sdk.data.DataClient;
import im.fir.sdk.module.AppInfo;
import im.fir.sdk.module.CrashInfo;
import im.fir.sdk.utils.DeviceUtils;
import im.fir.sdk.utils.HashUtils;
import im.fir.sdk.utils.LogUtils;
import im.fir.sdk.utils.SignUtils;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context context;

	/**
	 * The previous handler is read before being replaced, so the chain never points back at this
	 * object. Creating a second CrashHandler chains it to the first one.
	 */
	public CrashHandler(Context context) {
		this.context = context;

		// 系统默认的UncaughtException处理类
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);

		this.sendCachedCrashes();
	}

	/**
	 * Null when no default handler existed. uncaughtException then only logs an error after saving
	 * the report.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	/**
	 * Prints tr's trace, then walks getCause until null, printing each cause's trace into the same
	 * writer.
	 */
	private static String stackTraceToString(Throwable tr) {
		StringWriter strWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(strWriter);
		tr.printStackTrace(printWriter);
		Throwable cause = tr.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}

		printWriter.close();

		return strWriter.toString();
	}

	/**
	 * Fills the static fields of AppInfo and CrashInfo, then serializes them together with the
	 * device info. Returns null if JSON building fails or the package is not found. The hash
	 * covers the stack trace plus the version code and name.
	 */
	private String buildReportJson(Throwable ex, String request_id) {
		try {
			JSONObject deviceInfo = DeviceUtils.getDeviceInfo(context);
			AppInfo.packageName = context.getPackageName();
			AppInfo.versionCode = "" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			AppInfo.versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

			JSONObject appInfo = AppInfo.toJson();
			String stackTrace = stackTraceToString(ex);
			CrashInfo.title = ex.toString();
			CrashInfo.stackTrace = stackTrace;
			CrashInfo.hash = HashUtils.hash(stackTrace + AppInfo.versionCode + AppInfo.versionName);
			JSONObject userInfo = CrashInfo.toJson();

			// Seconds since the epoch. The same value goes into "ts" and into the signature.
			long ts = System.currentTimeMillis() / 1000;
			JSONObject obj = new JSONObject();
			obj.put("app", appInfo);
			obj.put("crash", userInfo);
			obj.put("device", deviceInfo);
			obj.put("ts", String.valueOf(ts));
			obj.put("key", FIR.GENERAL_KEY);
			obj.put("request_id", request_id);
			obj.put("sign", SignUtils.sign(String.valueOf(ts), FIR.GENERAL_KEY));
			return obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Maps each file name to its content read as UTF-8. A missing directory gives an empty map,
	 * and an IOException ends the scan with whatever was already read.
	 */
	private HashMap loadCrashLogs() {
		HashMap hashMap = new HashMap();
		try {
			String path = context.getFilesDir() + "/crashLog";
			Log.e("path", path);
			File files = new File(path);
			if (files.exists()) {
				File[] logFiles = files.listFiles();
				if (logFiles.length > 0) {
					for (int i = 0; i < logFiles.length; i++) {
						String fileName = logFiles[i].getName();
						FileInputStream fs = new FileInputStream(path + "/" + fileName);
						DataInputStream dis = new DataInputStream(fs);
						byte[] bytes = new byte[dis.available()];
						dis.read(bytes);
						String str = EncodingUtils.getString(bytes, "utf-8");
						fs.close();
						hashMap.put(fileName, str);
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Only a network in the CONNECTED state triggers sending. Otherwise the files stay on disk for
	 * the next construction.
	 */
	private void sendCachedCrashes() {
		boolean connected = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] nets = mConnectivity.getAllNetworkInfo();
		if (nets != null) {
			for (int i = 0; i < nets.length; i++) {
				if (nets[i].getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
					break;
				}
			}
		}

		if (!connected) {
			LogUtils.debug("CrashHandler", "please check your network");
		} else {
			HashMap crashes = loadCrashLogs();
			Iterator iter = crashes.keySet().iterator();
			DataClient dataCenter = DataClient.getInstance();
			while (iter.hasNext()) {
				// The key is the file name, which is the request id, so the callback can find the
				// right file.
				String requestId = (String) iter.next();
				String reportJson = (String) crashes.get(requestId);
				LogUtils.info(reportJson);
				try {
					final StringEntity entity = new StringEntity(reportJson, "UTF-8");
					dataCenter.sendCrash(this.context, entity, new CrashUploadCallback(this, requestId));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		try {
			if (ex != null) {
				// A fresh UUID per crash is written into the report and also names its file.
				String requestId = UUID.randomUUID().toString();
				String json = this.buildReportJson(ex, requestId);
				LogUtils.info("crash---> " + json);
				try {
					String mFileDir = context.getFilesDir() + "/crashLog/";
					File files = new File(mFileDir);
					if (!files.exists()) {
						files.mkdirs();
					}
					String path = mFileDir + requestId;
					try {
						byte[] data = new String(json).getBytes();
						// Opened in append mode at a path unique to this crash.
						OutputStream os = new BufferedOutputStream(new FileOutputStream(path, true));
						try {
							os.write(data);
							os.flush();
						} finally {
							os.close();
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (Exception e) {
					LogUtils.error("an error occured while writing file... " + e);
				}
			}
			// After saving, the exception always goes on to the previous handler, so the
			// platform's normal crash handling still runs.
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			} else {
				LogUtils.error("FirCrashHandler is disable,please check.");
			}
		} catch (Throwable e) {
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, ex);
			}
		}
	}
}
