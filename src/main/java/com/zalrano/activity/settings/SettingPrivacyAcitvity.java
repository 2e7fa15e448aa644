/*
 * Shows two privacy switches for the signed-in user: a checkbox for the good-photo display flag,
 * and a text row for who may comment on feeds, chosen from a three-item string array. onCreate
 * first fills both from values saved on the device, then asks the server for the current switches
 * with RGetSwitches. onResponseSuccess then overwrites the views with the server's values. Each
 * user change, from the checkbox or from the item dialog, is saved locally and also sent as an
 * RSetSwitches request that carries one switch name and its value as "0", "1" or "2".
 */
package com.zalrano.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

public class SettingPrivacyAcitvity extends WBCameraActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
    
    CheckBox checkbox;
    TextView details2;
    
    /**
     * Labels for the comment permission. The array index equals the value stored locally and sent
     * to the server (0, 1 or 2), so the array needs at least three entries.
     */
    String[]detailsArr;
    
    @Override
    protected void onCreate( Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.settings_privacy_activity);

        this.findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
        TextView tv = (TextView)this.findViewById(R.id.actionbar_title);
        tv.setText(R.string.privacy);
    
       
        this.checkbox = ((CheckBox)this.findViewById(R.id.checkbox));
        this.details2 = (TextView)this.findViewById(R.id.details2);
        
        this.details2.setOnClickListener(this);
        
        this.detailsArr = this.getResources().getStringArray(R.array.comment_choice_list);
        
        // The listener is registered after the checkbox is set from local state, so opening the
        // screen sends nothing to the server.
        this.getModel().performRequest(new RGetSwitches(WBCameraApplication.getInstance().getAccount().mUser.getUserId()));
        this.checkbox.setChecked(SettingsLocalValue.getPrivacyPrivacyPhotoGoodState(this));
        this.checkbox.setOnCheckedChangeListener(this);
        
        // A stored value outside 0 to 2 matches no case, so the row keeps whatever text the layout
        // gives it.
        switch(SettingsLocalValue.getPrivacyPrivacyFeedCommentState(this)) {
            case 0:
                this.details2.setText(this.detailsArr[0]);
                break;
            case 1:
                this.details2.setText(this.detailsArr[1]);
                break;
            case 2:
                this.details2.setText(this.detailsArr[2]);
                break;
        }
        
    }
    
    public void onResponseSuccess(IRequest request, JSONObject json) {
        super.onResponseSuccess(request, json);
        
        if(request instanceof RGetSwitches) {
            
            DGetSwitches r = (DGetSwitches)request.getSuccessResponse();
            // Any non-zero value counts as enabled. The listener is already registered at this
            // point, so if this call changes the box, onCheckedChanged runs: it saves the server
            // value locally and sends it back as a set request.
            if(r.has_show_good_photo == 0) {
                this.checkbox.setChecked(false);
            }else {
                this.checkbox.setChecked(true);
            }
            
            // Unlike onCreate, every value other than 1 or 2 falls back to the first label; for
            // example, 0 and 7 both show detailsArr[0].
            switch(r.feed_all_comment) {
                case 1:   /*评论权限*/
                    this.details2.setText(this.detailsArr[1]);
                    break;
                case 2:
                    this.details2.setText(this.detailsArr[2]);
                    break;
                default:
                    this.details2.setText(this.detailsArr[0]);
                    break;
            }
            
         
        }else if(request instanceof RSetSwitches) {
        }
    }


    /**
     * Runs for user taps and for any setChecked call made after registration. It sends the new
     * state first and then stores it locally, without waiting for the server's reply.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        
        if(buttonView.getId() == R.id.checkbox) {
            RSetSwitches request = new RSetSwitches();
            request.user_id = (WBCameraApplication.getInstance().getAccount().mUser.getUserId());
            request.type = "has_show_good_photo";
            request.value = isChecked?"1":"0";
            this.getModel().performRequest(request);
            SettingsLocalValue.setPrivacyPrivacyPhotoGoodState(this, isChecked);
        }
    }
    
    
    
    @Override
    public void onClick(View v) {
        
        switch(v.getId()){
            case R.id.details2: {
                this.showItemDialog();
                break;
            }
        }
    }
    
    private void showItemDialog() {
        AlertDialog.Builder  builder = new AlertDialog.Builder(this);
        builder.setIcon(null);       
        builder.setTitle(null);
        // The tapped index is used directly as the switch value. Picking the second item (which =
        // 1) sends "1", shows detailsArr[1] and stores 1.
        builder.setItems(this.detailsArr,new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                RSetSwitches request = new RSetSwitches();
                request.user_id = (WBCameraApplication.getInstance().getAccount().mUser.getUserId());
                request.type = "feed_all_comment";             
                switch(which){
                    case 0: {
                        request.value = "0";
                        SettingPrivacyAcitvity.this.details2.setText(SettingPrivacyAcitvity.this.detailsArr[0]);
                        SettingsLocalValue.setPrivacyPrivacyFeedCommentState(SettingPrivacyAcitvity.this,0);
                        break;
                    }
                    case 1: {
                        request.value = "1";
                        SettingPrivacyAcitvity.this.details2.setText(SettingPrivacyAcitvity.this.detailsArr[1]);
                        SettingsLocalValue.setPrivacyPrivacyFeedCommentState(SettingPrivacyAcitvity.this,1);

                        break;
                    }
                    case 2: {
                        request.value = "2";
                        SettingPrivacyAcitvity.this.details2.setText(SettingPrivacyAcitvity.this.detailsArr[2]);
                        SettingsLocalValue.setPrivacyPrivacyFeedCommentState(SettingPrivacyAcitvity.this,2);

                        break;
                    }
                }            
                // The label and local value have already changed before the server replies, and
                // onResponseSuccess takes no action for RSetSwitches.
                SettingPrivacyAcitvity.this.getModel().performRequest(request);
            }
            
        });
        // Cancel only closes the dialog; nothing is sent or stored.
        builder.setNegativeButton(R.string.com_cancel, new  DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }       
        });  
        
        AlertDialog alertDialog = builder.create(); 
        alertDialog.show();  
    }
}
