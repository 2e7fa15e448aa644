package com.zalrano.activity.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.display.BListAdapter;

import java.util.List;

/**
 * Passes its list view and list to BListAdapter; getView returns null for every position and
 * builds no rows.
 */
public class WeiboFriendListAdapter extends BListAdapter {

	public WeiboFriendListAdapter(ListView context,List<?> arrayList) {
		super(context,arrayList);
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		return null;
	}
	
}
