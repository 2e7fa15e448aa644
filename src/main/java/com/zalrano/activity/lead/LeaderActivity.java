/*
 * Entry and routing screen that shows the app version and acts on the EAppCmd in its intent. Other
 * screens reach it through jumpToThis with CLEAR_TOP and SINGLE_TOP, so an existing instance gets
 * the command in onNewIntent instead of being recreated. Both paths go through parseIntent.
 * StartApp waits three seconds, then opens AutoLoginActivity if an account exists, otherwise
 * LeadLoginActivity. LogOut wipes account data and opens the login screen with the same bundle;
 * Exit finishes.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import base.speeader.InjectView;
import base.utils.JumpUtils;
import base.utils.Logger;
import base.utils.SystemUtils;

import com.zalrano.account.AccountManager;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraDataBaseHelper;
import com.zalrano.weibocamera.WBCameraSharedPref;

public class LeaderActivity extends WBCameraActivity implements Runnable {
	static final int DELAY_MILLI = 3000;

	public static final String KEY_CMD = "cmd";
	public static final String KEY_ERROR_MSG = "error_msg";

	private EAppCmd mCmd = EAppCmd.StartApp;

	private AccountManager mAccountManager;

	@InjectView(value = R.id.leader_act_version)
	private TextView mVerstion;

	public static enum EAppCmd {
		Exit,
		LogOut,
		Login,
		StartApp,
	}

	public static void jumpToThis(Activity activity, EAppCmd cmd, Bundle params) {
		// A null command is rejected, and a null bundle is replaced so the command can still be
		// stored in it.
		if (cmd == null) {
			throw new IllegalArgumentException("EAppCmd must be valid !");
		}
		if (params == null) {
			params = new Bundle();
		}
		Intent intent = new Intent(activity, LeaderActivity.class);
		params.putSerializable(LeaderActivity.KEY_CMD, cmd);
		intent.putExtras(params);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	public static void jumpToThis(Activity activity, EAppCmd cmd) {
		jumpToThis(activity, cmd, new Bundle());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leader_act);
		injectViews();
		Logger.error(TAG, "created at " + System.currentTimeMillis());
		mAccountManager = WBCameraApplication.getInstance().getAccountManager();
		parseIntent(getIntent().getExtras());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		parseIntent(intent.getExtras());
	}

	private void parseIntent(Bundle bundle) {
		Logger.verbose(TAG, "parseIntent");
		// With no extras or no command, as on a normal launch, the screen falls back to StartApp.
		if (bundle != null && bundle.containsKey(LeaderActivity.KEY_CMD)) {
			mCmd = (EAppCmd) bundle.getSerializable(LeaderActivity.KEY_CMD);
		} else {
			Logger.debug(TAG, "\t No cmd found !");
			mCmd = EAppCmd.StartApp;
		}
		Logger.info(TAG, "\t CMD -> " + mCmd);
		switch (mCmd) {
		case StartApp:
			// run picks the next screen after the 3000 ms delay.
			getHandler().postDelayed(this, DELAY_MILLI);
			break;
		case LogOut:
			onAccontsDesotryed();
			// The incoming bundle is forwarded so KEY_ERROR_MSG reaches
			// LeadLoginActivity.onParseBundle.
			JumpUtils.jumpTo(this, null, LeadLoginActivity.class, bundle);
			break;
		case Exit:
			finish();
			break;
		// Login has no action here.
		default:
			break;
		}
	}							

	/**
	 * Used only for LogOut: removes stored accounts, calls delete(null) on the local tag, user and
	 * upload-request tables, and resets push content before the login screen opens.
	 */
	private void onAccontsDesotryed() {
		Logger.verbose(TAG, "onAccontsDesotryed");
		WBCameraApplication.getInstance().getAccountManager().deleteAccounts();
		WBCameraDataBaseHelper dbHelper = WBCameraApplication.getInstance().getDataBaseHelper();
		dbHelper.getLocalTagTable().delete(null);
		dbHelper.getLocalUserTable().delete(null);
		dbHelper.getUploadRequestTable().delete(null);
		WBCameraSharedPref.getInstance().setPushContent(null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mVerstion.setText(String.format(this.getResources().getString(R.string.leader_act_version), SystemUtils.getVersion(false)));
	}

	@Override
	public void run() {
		// Whether a current account exists decides between auto-login and the login screen.
		if (mAccountManager.getCurrentAccount() != null) {
			Logger.debug(TAG, "\t Current user is -> " + mAccountManager.getCurrentAccount() );
			JumpUtils.jumpTo(this, AutoLoginActivity.class);
		} else {
			JumpUtils.jumpTo(this, LeadLoginActivity.class);
		}
	}
}
