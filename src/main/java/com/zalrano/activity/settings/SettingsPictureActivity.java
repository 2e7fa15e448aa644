/*
 * Shows one checkbox for saving photos, set first from the stored local value and then from the
 * server's switches once RGetSwitches succeeds. Each change of the box, whether made by the user
 * or by the server response, sends an RSetSwitches request for "save_original_photo" and writes
 * the local value. The server value is the inverse of the box state.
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

public class SettingsPictureActivity extends WBCameraActivity implements CompoundButton.OnCheckedChangeListener {
	CheckBox checkbox ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_picture_activity);
		findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.actionbar_title)).setText(R.string.picture);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		// The user id comes from the application's current account, so mUser must be set before
		// this screen opens.
		getModel().performRequest(new RGetSwitches(WBCameraApplication.getInstance().getAccount().mUser.getUserId()));
		// The listener is attached after the stored value is shown, so opening the screen sends nothing.
		checkbox.setChecked(SettingsLocalValue.getPictureSaveToAlbumState(this));
		checkbox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onResponseSuccess(IRequest req, JSONObject rawdata) {
		super.onResponseSuccess(req, rawdata);
		if (req instanceof RGetSwitches) {
			DGetSwitches dGetSwitches = (DGetSwitches) req.getSuccessResponse();
			// Example: a server value of 1 unchecks the box; if the stored value was true, the box
			// changes, so onCheckedChanged sends "1" back and stores false.
			if(dGetSwitches.save_original_photo == 0){
				checkbox.setChecked(true);
			}else{
				checkbox.setChecked(false);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RSetSwitches rSetSwitches = new RSetSwitches();
		rSetSwitches.user_id =  WBCameraApplication.getInstance().getAccount().mUser.getUserId();
		rSetSwitches.type = "save_original_photo";
		// the server switch is inverted: "0" means save to album
		rSetSwitches.value =isChecked ? "0" : "1";
		getModel().performRequest(rSetSwitches);
		// The local value is written whether or not the server request succeeds.
		SettingsLocalValue.setPictureSaveToAlbumState(this, isChecked);
	}
}
