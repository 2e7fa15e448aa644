/*
 * Lists the comment, good, at, fans, new-feed and friend-join push switches as rows with a
 * checkbox, backed by the ItemData list that the inner adapter renders. Rows start from values
 * saved on the device. RGetSwitches then fetches the server's values, which replace those values
 * and redraw the list. Toggling a row sends RSetSwitches for that row's switch name and saves the
 * new state locally. The row's position, stored as the checkbox tag, ties each checkbox to both
 * its list entry and its switch name.
 */
package com.zalrano.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import base.model.IRequest;

import com.zalrano.model.request.RGetSwitches;
import com.zalrano.model.request.RSetSwitches;
import com.zalrano.model.response.DGetSwitches;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingRemindActivity extends WBCameraActivity implements CompoundButton.OnCheckedChangeListener {

	List<ItemData> list;
	RemindAdapter remindAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.setting_remind_activity);
		
		this.findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
		TextView tv = (TextView)this.findViewById(R.id.actionbar_title);
		tv.setText(R.string.remind);
		
		ListView listView = (ListView)this.findViewById(R.id.listview);
		
		
		String [] typeStr = this.getResources().getStringArray(R.array.settings_remind_list);
		
		this.list = new ArrayList<ItemData>();
		// Labels come from a string array. Positions 0 to 5 get their saved state; any further
		// entries keep the default of false.
		for(int i=0;i<typeStr.length;i++){
			ItemData itemData = new ItemData();
			itemData.text = typeStr[i];
			switch (i) {
			case 0:
				itemData.type = SettingsLocalValue.getRemindCommentState(this);
				break;
			case 1:
				itemData.type = SettingsLocalValue.getRemindGoodState(this);
				break;
			case 2:
				itemData.type = SettingsLocalValue.getRemindAtState(this);
				break;
			case 3:
				itemData.type = SettingsLocalValue.getRemindNewFansState(this);
				break;
			case 4:
				itemData.type = SettingsLocalValue.getRemindNewFriendFeedState(this);
				break;
			case 5:
				itemData.type = SettingsLocalValue.getRemindNewJoinFromWeiboState(this);
				break;

			default:
				break;
			}
			list.add(itemData);
		}
		remindAdapter = new RemindAdapter(list, SettingRemindActivity.this);
		listView.setAdapter(remindAdapter);
		
		this.getModel().performRequest(new RGetSwitches(WBCameraApplication.getInstance().getAccount().mUser.getUserId()));
    
	}
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		
		if(request instanceof RGetSwitches) {
			
			DGetSwitches r = (DGetSwitches)request.getSuccessResponse();
			
			// Fixed positions tie each server field to a row, so this needs at least six rows in
			// the array. Unlike onCheckedChanged, it changes only the in-memory list and leaves
			// the locally saved state as it was.
			changeUI(r.comment_push, list.get(0));
			changeUI(r.good_push, list.get(1));
			changeUI(r.at_push, list.get(2));
			changeUI(r.fans_push, list.get(3));
			changeUI(r.new_feed_push, list.get(4));
			changeUI(r.weibo_friend_push, list.get(5));
			
			// Redrawing sends no requests, because getView detaches the listener before setting
			// each checkbox.
			remindAdapter.notifyDataSetChanged();
			
		}
	}
	/**
	 * Maps a server flag onto a row: 0 turns it off, 1 turns it on, and any other value leaves the
	 * state already shown.
	 */
	private void changeUI(int type,ItemData itemData) {
		switch (type) {
		case 0:
			itemData.type = false;
			break;
		case 1:
			itemData.type = true;
			break;
		default:
			break;
		}
	}
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Log.i(TAG, buttonView.getId()+" "+isChecked);
		RSetSwitches request = new RSetSwitches();
        request.user_id = (WBCameraApplication.getInstance().getAccount().mUser.getUserId());
        switch(buttonView.getId()){
			case R.id.checkbox: {
				// The tag is the row position set in getView. It selects both the list entry and
				// the switch name sent to the server.
				int i = (Integer)buttonView.getTag();
				// Updating the list keeps a recycled row from showing the old state when the
				// adapter rebinds it.
				list.get(i).type = isChecked;
				switch (i){
					case 0:
						request.type = "comment_push";
						SettingsLocalValue.setRemindCommentState(this, isChecked);
						break;
					case 1:
						request.type = "good_push";
						SettingsLocalValue.setRemindGoodState(this, isChecked);
						break;
					case 2:
						request.type = "at_push";
						SettingsLocalValue.setRemindAtState(this, isChecked);
						break;
					case 3:
						request.type = "fans_push";
						SettingsLocalValue.setRemindNewFansState(this, isChecked);
						break;
					case 4:
						request.type = "new_feed_push";
						SettingsLocalValue.setRemindNewFriendFeedState(this, isChecked);
						break;
					case 5:
						request.type = "weibo_friend_push";
						SettingsLocalValue.setRemindNewJoinFromWeiboState(this, isChecked);
						break;
				}
				
				request.value = isChecked?"1":"0";
				this.getModel().performRequest(request);
				break;
        	}
		
		}
	}
	class ItemData{
		public String text;
		public boolean type;
		public String type_text;
	}

	
	private class RemindAdapter extends BaseAdapter{
		private List<ItemData> list;
		private Context context;
		
		public RemindAdapter(List<ItemData> list, Context context) {
			this.list = list;
			this.context = context;
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHold  vh = null;
			
			if(convertView == null){
				vh = new ViewHold();
				convertView = LayoutInflater.from(context).inflate(R.layout.settings_remind_list_item,parent,false);
				vh.name = (TextView)convertView.findViewById(R.id.name);
				vh.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
				convertView.setTag(vh);
			}else{
				vh = (ViewHold)convertView.getTag();
			}
			vh.name.setText(((ItemData)getItem(position)).text);
			// Clearing the listener first matters. A recycled view may carry another row's state,
			// and setChecked would otherwise fire onCheckedChanged and send a request for a change
			// the user never made.
			vh.checkBox.setOnCheckedChangeListener(null);
			vh.checkBox.setChecked((((ItemData)getItem(position)).type));
			vh.checkBox.setTag(position);
			vh.checkBox.setOnCheckedChangeListener(SettingRemindActivity.this);
			return convertView;
		}
		class ViewHold{
			TextView name;
			CheckBox checkBox;
		}
	}
}
