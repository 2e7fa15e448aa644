/*
 * Application entry point. At startup it loads server config from R.raw.server, or builds a
 * default-only config if loading fails, and maps the config's debug mode onto Logger.mSwitch. It
 * then creates the database helper and the account manager, and calls onLoginSuccess when a stored
 * account with a user id exists. onLoginSuccess sets up the watermark and filter SDKs on a
 * separate HandlerThread, and refreshes the user, tag and database tables on the calling thread.
 * The account getters read the AccountManager's current account, and getUserAgent and getUrl fall
 * back to the ConfigBean defaults when no config exists.
 */
package com.zalrano.weibocamera;

import android.content.res.Resources;
import android.os.HandlerThread;
import android.text.TextUtils;

import base.application.BApplication;
import base.model.BRequest;
import base.utils.Logger;

import com.zalrano.account.AccountManager;
import com.zalrano.effect.store.wbcamera.SCFilterStore;
import com.zalrano.effect.store.wbcamera.SCWaterMarkStore;
import com.zalrano.model.SearchModel;
import com.zalrano.model.response.DAccount;
import com.zalrano.model.response.DUser;

import im.fir.sdk.FIR;

import java.io.IOException;
import java.util.Properties;

import org.json.JSONException;

public class WBCameraApplication extends BApplication {
	static final String DB_NAME = "weibocamera.db";
	
	@Override
	public void onCreate() {
		FIR.init(this);
		super.onCreate();
		Logger.error(TAG, "Application started at " + System.currentTimeMillis());
		// If R.raw.server fails to load, the config is made from no properties, so every setting
		// takes its default.
		try {
			PropertiesProvider mProperties = new PropertiesProvider(this, R.raw.server);
			mPropertiesConfig = mProperties.getConfig();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (mPropertiesConfig == null) {
			mPropertiesConfig = new PropertiesProvider.ConfigBean();
			mPropertiesConfig.convert(new Properties());
		}
		
		// debug_enabled=1 gives switch 2, 2 gives 0, and 0 or any other number (for example 5)
		// gives 3. The config is read through getInstance(), which casts BApplication's mInstance.
		switch (getInstance().getPropertyConfig().getDebugMode()) {
		case PropertiesProvider.ConfigBean.DEBUG_MODE_OFF:
			Logger.mSwitch = 2;
			break;
		case PropertiesProvider.ConfigBean.DEBUG_MODE_ON:
			Logger.mSwitch = 0;
			break;
		case PropertiesProvider.ConfigBean.DEBUG_MODE_FULL_OFF:
		default:
			Logger.mSwitch = 3;
			break;
		}
		
		// Both objects must exist before onLoginSuccess, which reads the account and calls
		// getDataBaseHelper().onInitializeTables().
		mDataBaseHelper = new WBCameraDataBaseHelper(getApplicationContext(), DB_NAME);
		mAccountManager = new AccountManager();
		
		// Initialization needs both a current account and a non-empty user id.
		if (getAccount() == null ||TextUtils.isEmpty(getUserId_2())) {
			Logger.error(TAG, "\t Can not found any account , init market failed ~");
		}else {
			onLoginSuccess();
		}
	}
	
	/**
	 * Set to true before the thread starts, so repeated calls while setup runs are ignored. It is
	 * reset only when the SDK setup throws JSONException, which lets a later call try again.
	 */
	private boolean bInitiated = false;
	public void onLoginSuccess() {
		Logger.info(TAG, "onLoginSuccess");
		if (bInitiated) {
			Logger.info(TAG, "\t objects has been initiated ~");
		} else {
			Logger.info(TAG, "\t start initiate market ...");
			bInitiated = true;
			// The SDK setup runs in onLooperPrepared on this new thread. The SearchModel updates
			// and table initialization below run on the caller's thread without waiting for it.
			new HandlerThread("Market-Initiate-Thread"){
				@Override
				protected void onLooperPrepared() {
					super.onLooperPrepared();
					// The first step replaces the Logger.mSwitch value chosen from the debug mode
					// in onCreate with Logger.getLoggerMode(). Both stores get the user id, sid,
					// server URL and request header read at this moment.
					try {
						Logger.info(TAG, "\t market initiating ...");
						//init
						Logger.mSwitch = Logger.getLoggerMode();
						
						//水印SDK
						SCWaterMarkStore.getInstance(WBCameraApplication.getInstance().getApplicationContext(),
								WBCameraApplication.getInstance().getUserId_2(), 
								WBCameraApplication.getInstance().getSid(), 
								WBCameraApplication.getInstance().getUrl(), 
								BRequest.getHeader());
						//滤镜SDK
						SCFilterStore.getInstance(WBCameraApplication.getInstance().getApplicationContext(),
								WBCameraApplication.getInstance().getUserId_2(), 
								WBCameraApplication.getInstance().getSid(), 
								WBCameraApplication.getInstance().getUrl(), 
								BRequest.getHeader());
						
					}catch (JSONException exception) {
						exception.printStackTrace();
						bInitiated = false;
						Logger.error(TAG, "\t market initiate failed !");
					}
				}
			}.start();
			
			Logger.verbose(TAG, "\t start initiate user followers");
			SearchModel.getInstance().doUpdateUserTable();
			SearchModel.getInstance().doUpdateTagTable();
			getDataBaseHelper().onInitializeTables();
		}
	}
	
	//************************************/
	/** Instance */
	//************************************/
	
	public static final WBCameraApplication getInstance() {
		return ((WBCameraApplication)mInstance);
	}
	
	private PropertiesProvider.ConfigBean mPropertiesConfig;
	public PropertiesProvider.ConfigBean getPropertyConfig() {
		return mPropertiesConfig;
	};
	
	private AccountManager mAccountManager;

	public AccountManager getAccountManager() {
		return mAccountManager;
	}

	/**
	 * Returns null when there is no current account.
	 */
	public String getUserId_2() {
		return mAccountManager.getCurrentAccount() != null ? 
				mAccountManager.getCurrentAccount().getUserId() : null;
	}
	
	/**
	 * Makes no null check, so it throws NullPointerException when no account is current; callers
	 * must check getAccount first.
	 */
	public DUser getUser_2(){
		return mAccountManager.getCurrentAccount().getUser();
	}
	private WBCameraDataBaseHelper mDataBaseHelper;
	public WBCameraDataBaseHelper getDataBaseHelper() {
		return mDataBaseHelper;
	}
	
	/**
	 * Safe to call before onCreate has created the AccountManager; it returns null then.
	 */
	public DAccount getAccount() {
		return mAccountManager == null ? null : mAccountManager.getCurrentAccount();
	}
	
	@Override
	public String getSid() {
		return getAccount() == null ? null : mAccountManager.getCurrentAccount().getSid();
	}
	
	@Override
	public String getUserAgent() {
		// Falls back to the unformatted default when no config exists yet.
		return getPropertyConfig() != null ? getPropertyConfig().getUserAgent() : PropertiesProvider.ConfigBean.DEFAULT_USER_AGENT;
	}
	
	@Override
	public String getUrl() {
		return getPropertyConfig()!=null ? getPropertyConfig().
				getJsonServerUrl() :PropertiesProvider.ConfigBean.DEFAULT_JSON_SERVER_URL;
	}
	
	/**
	 * Stays null until setAid is called.
	 */
	private String aid;//应用号
	public String getAid() {
		return aid;
	}
	
	public void setAid(String aid) {
		this.aid = aid;
	}

}
