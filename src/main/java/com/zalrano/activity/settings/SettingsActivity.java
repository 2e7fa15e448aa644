/*
 * Entry screen for settings. Each row's click opens its own settings screen, and the exit row asks
 * for confirmation before logging out. The version row is chosen once in onCreate from the
 * account's upgrade data: it shows a plain arrow when no newer version exists, and otherwise a
 * text naming the new version.
 */
package com.zalrano.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import base.utils.JumpUtils;

import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.model.response.DUpgrade;
import com.zalrano.view.ActionBar;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

public class SettingsActivity extends WBCameraActivity implements View.OnClickListener{
    
    final static String TAG = SettingsActivity.class.getSimpleName();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.settings_activity);


        ActionBar mActionBar = (ActionBar)this.findViewById(R.id.actionbar);
        mActionBar.setTitle(R.string.settings);


        // All eight rows share onClick, which dispatches on the view id. A view id with no case
        // there does nothing when tapped.
        this.findViewById(R.id.remind).setOnClickListener(this);
        this.findViewById(R.id.weibo_syn).setOnClickListener(this);
        this.findViewById(R.id.privacy).setOnClickListener(this);
        this.findViewById(R.id.picture).setOnClickListener(this);
        this.findViewById(R.id.blacklist).setOnClickListener(this);
        this.findViewById(R.id.exit).setOnClickListener(this);
        this.findViewById(R.id.feedback).setOnClickListener(this);
        this.findViewById(R.id.about).setOnClickListener(this);
        
        View versionArrow = this.findViewById(R.id.version_check_arrow);
        TextView versionCheck = (TextView)this.findViewById(R.id.version_check_text);
        
        // Read only once, so if the upgrade data changes while this screen is open, the version
        // row stays as it was until onCreate runs again.
        DUpgrade data = WBCameraApplication.getInstance().getAccount().mUpgrade;
        
        if(!data.hasNewVersion()) {
            versionArrow.setVisibility(View.VISIBLE);
            versionCheck.setVisibility(View.GONE);
            
            
        }else {
            versionArrow.setVisibility(View.GONE);
            versionCheck.setVisibility(View.VISIBLE);
            
            // The new version string fills the placeholder in the format resource; for example,
            // data.version "2.1" appears in place of the format's argument.
            versionCheck.setText(String.format(this.getResources().getString(R.string.format_setting_version_new), data.version));
            
        }
        
        
    }


    public void onClick(View v) {
        switch(v.getId()){
            case R.id.picture: {
                Intent intent = new Intent(this, SettingsPictureActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.remind: {
                Intent intent = new Intent(this, SettingRemindActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.weibo_syn: {
                Intent intent = new Intent(this, SettingsWeiboSnyActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.privacy: {
                Intent intent = new Intent(this, SettingPrivacyAcitvity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.blacklist: {
                Intent intent = new Intent(this, SettingsBlackListActivity.class);
                this.startActivity(intent);
                break;
            }
            case R.id.feedback: {
                // Feedback and about go through JumpUtils, while the other rows build and start an
                // Intent directly.
                JumpUtils.jumpTo(this, SettingsFeedBackActivity.class);
                break;
            }
            case R.id.about: {
                JumpUtils.jumpTo(this, SettingsAboutActivity.class);
                break;
            }
            case R.id.exit: {
                this.exit();
                break;
            }
        }
    }
   
    /**
     * Builds the logout confirmation dialog; its cancel button only closes the dialog.
     */
    private void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(null);   
        
        builder.setTitle(R.string.exit_reind);
        builder.setNegativeButton(R.string.value_com_cancel, new  DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }  
                
        });
        builder.setPositiveButton(R.string.value_com_confirm, new  DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                // Logging out is handed to LeaderActivity through the LogOut command; nothing in
                // this class clears the account itself.
                LeaderActivity.jumpToThis(SettingsActivity.this, LeaderActivity.EAppCmd.LogOut);

            }  
                
        });    
        builder.create().show();
        
    }
    
    /**
     * Returns a fixed page code for this screen.
     */
    public String getPageCode() {
        return "30000006";
    }

}
