/*
 * Contract for stored push state: an on/off switch, the last push JSON read back as a DPush, and
 * the activity version the user has last seen locally.
 */
package com.zalrano.push;

import com.zalrano.model.response.DPush;

import org.json.JSONObject;

public interface IPushDB {
	
	public boolean isPushSwitchOn();
	public void setPushSwitch(boolean open) ;
	public void setPushContent(JSONObject jsonContent);
	public DPush getPushData() ;
	public void setLocalActivityVersion(String activityVersion) ;
	public String getLocalActivityVersion();
}
