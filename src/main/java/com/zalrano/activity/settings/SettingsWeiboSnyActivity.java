/*
 * Shows two checkboxes, checkbox for "auto_syn_weibo_follow" and checkbox2 for "syn_send_weibo",
 * each set first from the stored local value and then from the server's switches. Each change of
 * either box sends an RSetSwitches request and stores the new state locally. Values map directly:
 * checked sends "1" and unchecked sends "0", unlike the inverted switch on the picture screen.
 */
package com.zalrano.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import base.model.IRequest;

import com.zalrano.model.request.RGetSwitches;
import com.zalrano.model.request.RSetSwitches;
import com.zalrano.model.response.DGetSwitches;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONObject;

public class SettingsWeiboSnyActivity extends WBCameraActivity implements CompoundButton.OnCheckedChangeListener {

	CheckBox checkbox;
	CheckBox checkbox2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_weibo_sny_activity);
		findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.actionbar_title)).setText(R.string.weibo_syn);

		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox2 = (CheckBox) findViewById(R.id.checkbox2);

		getModel().performRequest(new RGetSwitches(WBCameraApplication.getInstance().getAccount().mUser.getUserId()));
		
		// Listeners are attached after the stored states are shown, so opening the screen sends nothing.
		checkbox.setChecked(SettingsLocalValue.getSynSynWeiboFollowState(this));
		checkbox2.setChecked(SettingsLocalValue.getSynSynWeiboState(this));
		checkbox.setOnCheckedChangeListener(this);
		checkbox2.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResponseSuccess(IRequest req, JSONObject rawdata) {
		super.onResponseSuccess(req, rawdata);
		if (req instanceof RGetSwitches) {
			DGetSwitches dGetSwitches = (DGetSwitches) req.getSuccessResponse();
			// Any nonzero server value counts as on, e.g. 2 checks the box just as 1 does.
			if (dGetSwitches.auto_syn_weibo_follow == 0) {
				// setChecked calls onCheckedChanged only when the state actually changes, and that
				// call sends the value back to the server and stores it locally.
				checkbox.setChecked(false);
			} else {
				checkbox.setChecked(true);
			}
			if (dGetSwitches.syn_send_weibo == 0) {
				checkbox2.setChecked(false);
			} else {
				checkbox2.setChecked(true);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RSetSwitches rSetSwitches = new RSetSwitches();
		rSetSwitches.user_id = WBCameraApplication.getInstance().getAccount().mUser.getUserId();
		// The view id of the changed box picks both the server key and the local setter.
		switch (buttonView.getId()) {
		case R.id.checkbox:
			rSetSwitches.type = "auto_syn_weibo_follow";
			SettingsLocalValue.setSynSynWeiboFollowState(this, isChecked);
			
			break;
		case R.id.checkbox2:
			rSetSwitches.type = "syn_send_weibo";
			SettingsLocalValue.setSynSynWeiboState(this, isChecked);
			break;
		}

		// Example: checking checkbox2 sends type "syn_send_weibo" with value "1" and stores true.
		if (isChecked) {
			rSetSwitches.value = "1";
		} else {
			rSetSwitches.value = "0";
		}
		getModel().performRequest(rSetSwitches);

	}
}
