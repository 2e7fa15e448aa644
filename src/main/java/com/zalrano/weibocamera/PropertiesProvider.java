/*
 * Loads a Java Properties file from an Android raw resource and turns it into a ConfigBean of
 * server URLs, a user-agent template, customer and variant ids, an update URL and a debug mode.
 * The constructor loads the stream, closes it even on failure, then has ConfigBean.convert copy
 * each key or its default into fields. getUserAgent fills the template with MessageFormat on each
 * call, so device model, OS release and connection type are read at call time, while the app
 * version is cached once non-empty. After onDestory, getConfig returns null.
 */
package com.zalrano.weibocamera;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import base.utils.DisplayUtils;
import base.utils.SystemUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Properties;

public class PropertiesProvider {
	/**
	 * Fields are filled only by convert; on a bean that has not been converted, every String
	 * getter returns null and getDebugMode returns 0.
	 */
	public static class ConfigBean {
		public static final String KEY_FORMAT_USER_AGENT 		= "user_agent";
		public static final String KEY_SINA_REGISTER_SERVER_URL="sina_register_url";
		public static final String KEY_SINA_PIC_SERVER_URL		="sina_picture_server_url";
		public static final String KEY_DEBUG_ENABLED			="debug_enabled";
		public static final String KEY_FORMAT_CUSTOMER_ID		="custom_id";
		public static final String KEY_OPERATION_LOG_WM			="operation_log_wm";
		
		
		public static final String DEFAULT_CUSTOMER_ID			="ITA_01";
		public static final String KEY_FORMAT_VARIANT_ID		="variant_id";
		public static final String KEY_APPLICATION_UPDATE_URL	="app_download_url";
		
		public static final String DEFAULT_APP_UPDATE_URL	="http://openbox.mobilem.360.cn/index/d/sid/2756239";
		/**
		 * This default has no MessageFormat placeholders, so when user_agent is missing,
		 * getUserAgent returns it exactly as written.
		 */
		public static final String DEFAULT_USER_AGENT="ANDROID_HY/unknown (customerid=WeiboCamera,variant=cots,osversion=unknown,devicetype=unknown,nettype=unknown)";
		
		public static final String KEY_SERVER_URL="json_server_url";
		public static final String KEY_UPLOAD_SERVER_URL="upload_server_url";
		public static final String DEFAULT_JSON_SERVER_URL="https://api.camera.example/app/index.php";
		public static final String DEFAULT_UPLOAD_SERVER_URL="https://api.camera.example/app/index.php";
		public static final String DEFAULT_SINA_REGISTER_SERVER_URL="http://m.weibo.cn";
		
		public static final String DEFAULT_VARIANT_ID="WCA_mera";
		
		public static final String KEY_OPERATION_LOG_FROME_FORB="operation_log_from_release_or_beta";
		public String getOperation_log_from_release_or_beta() {
			return operation_log_from_release_or_beta;
		}

		public void setOperation_log_from_release_or_beta(
				String operation_log_from_release_or_beta) {
			this.operation_log_from_release_or_beta = operation_log_from_release_or_beta;
		}

		private String uploadServerUrl;
		private String jsonServerUrl;
		private String mApplicationVersion;
		private String mUserAgentFormatter;
		private String mSinaRegisterServerUrl;
		private String mSinaPicServerUrl;
		private String mVariantId;
		private String mCustomerId;
		private String mApplicationUpdateUrl;
		/**
		 * Holds whatever integer debug_enabled parses to, not only the three constants below: 1 is
		 * OFF, 2 is ON and 0 is FULL_OFF. WBCameraApplication turns this value into
		 * Logger.mSwitch.
		 */
		private int mDebugMode;
		public static final int DEBUG_MODE_OFF = 1;
		public static final int DEBUG_MODE_ON = 1 << 1;
		public static final int DEBUG_MODE_FULL_OFF = 0;
        private String operation_log_wm;
        private String operation_log_from_release_or_beta;
		
		/**
		 * Most keys fall back to a default. sina_picture_server_url and debug_enabled have none,
		 * so a missing picture URL stays null, and both operation-log keys fall back to an empty
		 * string.
		 */
		public void convert(Properties properties) {
			jsonServerUrl = 			properties.getProperty(KEY_SERVER_URL,DEFAULT_JSON_SERVER_URL);
			uploadServerUrl=            properties.getProperty(KEY_UPLOAD_SERVER_URL,DEFAULT_UPLOAD_SERVER_URL);
			operation_log_wm=properties.getProperty(KEY_OPERATION_LOG_WM,"");
			operation_log_from_release_or_beta=properties.getProperty(KEY_OPERATION_LOG_FROME_FORB,"");
			mUserAgentFormatter = 		properties.getProperty(KEY_FORMAT_USER_AGENT, DEFAULT_USER_AGENT);
			mSinaRegisterServerUrl = 	properties.getProperty(KEY_SINA_REGISTER_SERVER_URL,DEFAULT_SINA_REGISTER_SERVER_URL);
			mSinaPicServerUrl = 		properties.getProperty(KEY_SINA_PIC_SERVER_URL);
			// A missing key gives null here, and Integer.parseInt(null) throws
			// NumberFormatException, which the catch below handles.
			String debug =     properties.getProperty(KEY_DEBUG_ENABLED);
			
			mCustomerId = 		properties.getProperty(KEY_FORMAT_CUSTOMER_ID, 	DEFAULT_CUSTOMER_ID);
			mVariantId = 		properties.getProperty(KEY_FORMAT_VARIANT_ID, 	DEFAULT_VARIANT_ID);
			
			mApplicationUpdateUrl = properties.getProperty(KEY_APPLICATION_UPDATE_URL,DEFAULT_APP_UPDATE_URL);
			
			
			// Example: "2" gives DEBUG_MODE_ON, while a missing key or a value like "true" fails
			// to parse and gives DEBUG_MODE_FULL_OFF.
			try{
				mDebugMode=Integer.parseInt(debug);
			}catch(NumberFormatException e){
				e.printStackTrace();
				mDebugMode=ConfigBean.DEBUG_MODE_FULL_OFF;
			}
		}
		
		/**
		 * Caches the version on first use; while the cached value is null or empty, each call asks
		 * SystemUtils again.
		 */
		private String getAppVersion() {
			if (TextUtils.isEmpty(mApplicationVersion)) {
				mApplicationVersion=SystemUtils.getVersion(true);
			}
			return mApplicationVersion;
		}

		
		public String  getUploadServerUrl(){
			return uploadServerUrl;
		}
		
		public String getJsonServerUrl(){
			return jsonServerUrl;
		}
		
		public int getDebugMode() {
			return mDebugMode;
		}
		
		public String getSinaPicServerUrl() {
			return mSinaPicServerUrl;
		}
		
		public String getSinaRegisterServerUrl() {
			return mSinaRegisterServerUrl;
		}
		
		public String getApplicationUpdateUrl(){
			return mApplicationUpdateUrl;
		}
		
		/**
		 * The template refers to arguments by index: {0} app version, {1} customer id, {2} variant
		 * id, {3} Build.MODEL, {4} OS release, {5} connection type, {6} display width, {7} display
		 * height. For example, "X/{0} ({3})" becomes "X/<version> (<model>)". MessageFormat treats
		 * a single quote as the start of quoted text, so a literal apostrophe in the template must
		 * be written twice.
		 */
		public String getUserAgent() {
			return MessageFormat.format(mUserAgentFormatter, 
					getAppVersion(),
					mCustomerId,
					mVariantId,
					Build.MODEL,
					Build.VERSION.RELEASE, // os version
					SystemUtils.getConnectionType(),
					DisplayUtils.DISPLAY_WIDTH,
					DisplayUtils.DISPLAY_HEIGHT
					);
		}
		
		public String getOperation_log_wm() {
			return operation_log_wm;
		}

		public void setOperation_log_wm(String operation_log_wm) {
		this.operation_log_wm=operation_log_wm;
		}
	}
	
	
	private Properties mProperties = new Properties();
	
	/**
	 * Throws Resources.NotFoundException for an unknown id and IOException if loading fails; in
	 * either case no ConfigBean is built.
	 */
	public PropertiesProvider(Context context, int resourceId) throws Resources.NotFoundException, IOException {
		InputStream in = context.getResources().openRawResource(resourceId);
		try {
			mProperties.load(in);
		} finally {
			in.close();
		}
		mConfigBean = new ConfigBean();
		mConfigBean.convert(mProperties);
	}
	
	private ConfigBean mConfigBean;
	
	public ConfigBean getConfig() {
		return mConfigBean;
	}

	/**
	 * Only the first call has effect, because it sets mProperties to null; after it, getConfig
	 * returns null.
	 */
	public void onDestory() {
		if (mProperties != null) {
			mProperties.clear();
			mProperties = null;
			mConfigBean = null;
		}
	}
}
