/*
 * Hosts the app's main screen. On create it inflates the main layout, wraps it in a MainViewHolder
 * that starts the feed fragment, starts the push service, binds a push broadcast to the holder and
 * initializes stats. The upgrade dialog shows at once unless an auto-login activity exists; in
 * that case it waits for a successful RLogin response. jumpToThis packs a fragment command into
 * the intent, and onParseBundle routes that command to the view holder.
 */
package com.zalrano.activity.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import base.model.IRequest;
import base.utils.Utils;
import base.view.SimpleWebView;

import com.zalrano.activity.lead.AutoLoginActivity;
import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.model.request.RLogin;
import com.zalrano.model.response.DUpgrade;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushService;
import base.utils.Logger;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraFragmentActivity;
import com.zalrano.weibocamera.statistics.StatsApi;

import org.json.JSONObject;

public class MainActivity extends WBCameraFragmentActivity  {
	public MainViewHolder mViewHolder;
	private PushBroadCast mPushBroasCast;

	@Override
	public void onActionBarLeftBtnClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = LayoutInflater.from(this).inflate(R.layout.main_act, null);
		setContentView(v);

		mViewHolder = new MainViewHolder(v, getSupportFragmentManager());
		mViewHolder.startFragment(MainViewHolder.ECmd.FEED);

		PushService.startThis(this);
		mPushBroasCast = new PushBroadCast(this, mViewHolder);

		StatsApi.initStatsManager(this);
		// While auto login is running, this activity registers as its listener so the dialog reads
		// the account's upgrade info only after login succeeds.
		if(AutoLoginActivity.getInstance()!=null){
			AutoLoginActivity.getInstance().registerListener(this);
		}else{
			showUpdateDialog();
		}
	}
	
	private void showUpdateDialog(){
		Logger.verbose(TAG, "showUpdateDialog");
		// The dialog is posted to the handler rather than shown directly, and the isFinishing
		// check skips it if the activity is closing by the time the post runs.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(!MainActivity.this.isFinishing()){
					final DUpgrade upgradeInfo = WBCameraApplication.getInstance().getAccount().mUpgrade;
					// The dialog appears only when upgrade info exists, is valid and reports a
					// newer version.
					if(upgradeInfo != null && !upgradeInfo.isInValid() && upgradeInfo.hasNewVersion()){
						AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
						mBuilder.setIcon(null);
						mBuilder.setTitle(R.string.value_upgrade_title);
						StringBuilder sb = new StringBuilder();
						if(upgradeInfo.description!=null){
							int length = upgradeInfo.description.length;
							// Lines are joined with newlines and none follows the last, so
							// ["a","b"] gives "a\nb". A null description leaves the message empty.
							for(int i=0;i<length;++i){
								sb.append(upgradeInfo.description[i]);
								if(i!=(length-1))
									sb.append("\n");
							}
						}
						mBuilder.setMessage(sb.toString());
						mBuilder.setNegativeButton(R.string.value_com_cancel, new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!MainActivity.this.isFinishing()) {
									dialog.dismiss();
								}
							}
						});
						mBuilder.setPositiveButton(R.string.value_com_confirm, new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (!MainActivity.this.isFinishing()) {
									SimpleWebView.jumpToSystemBrowser(MainActivity.this, upgradeInfo.url);
								}
							}
						});
						AlertDialog mAlertDlg = mBuilder.create();
						mAlertDlg.show();
					}					
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is always consumed because res stays true. The app exits only when
			// doubleBackCloseApp reports the second press.
			if (Utils.doubleBackCloseApp(R.string.com_click_again_close_app)) {
				LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.Exit);
			}
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPushBroasCast.onDestory();
	}

	static final String KEY_CMD = "key_cmd";
	static final String KEY_EXTRA = "key_extras";

	public static final void jumpToThis(Activity activity, Fragment frag, MainViewHolder.ECmd cmd) {
		jumpToThis(activity, frag, cmd, null);
	}

	public static final void jumpToThis(Activity activity, Fragment frag, final MainViewHolder.ECmd cmd, Parcelable extra) {
		Bundle b = new Bundle();
		b.putSerializable(KEY_CMD, cmd);
		if (extra != null) {
			b.putParcelable(KEY_EXTRA, extra);
		}
		Intent i = new Intent(activity, MainActivity.class);
		i.putExtras(b);
		// With CLEAR_TOP plus SINGLE_TOP, an existing instance in the task is reused and the
		// activities above it are cleared.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(i);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		if (bundleToFetchData.containsKey(KEY_CMD)) {
			// A key that is present but holds a null command is ignored.
			if (bundleToFetchData.getSerializable(KEY_CMD) == null)
				return;

			final MainViewHolder.ECmd cmd = (MainViewHolder.ECmd) bundleToFetchData.getSerializable(KEY_CMD);
			if (mViewHolder != null) {
				mViewHolder.startFragment(cmd, null, bundleToFetchData);
			} else {
				// If the holder is not built yet, routing is retried once from the handler. If the
				// holder is still null then, the command is dropped.
				getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (mViewHolder != null) {
							mViewHolder.startFragment(cmd, null, bundleToFetchData);
						}
					}
				});
			}
		}
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
	}
	
	@Override
	public String getPageCode() {
		// The page code comes from the current fragment and falls back to the activity's own code
		// when no fragment is showing.
		return (mViewHolder.getCurrentFragment() != null) ? mViewHolder.getCurrentFragment().getPageCode() : super.getPageCode();
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject jObj) {
		super.onResponseSuccess(request, jObj);
		if(request instanceof RLogin){//this. it's auto login 
			showUpdateDialog();
		}
	}
	
}
