/*
 * Shows one tag row of a user's profile with a thumbnail, the tag and its count. Tapping the row
 * opens TagListActivity for that user and tag.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;

import com.zalrano.model.response.DUserTagListItem;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class UserTagListItemViewHold extends BViewHolder implements View.OnClickListener{
	private CustomUserHeadView image = null;
	private TextView tag;
	private View user_tag_item;
	private View mDivider;
	public UserTagListItemViewHold(Context context) {
		super(context, R.layout.user_tag_item);
		image = (CustomUserHeadView) getRootView().findViewById(R.id.image);
		tag = (TextView) getRootView().findViewById(R.id.tag);
        user_tag_item = getRootView().findViewById(R.id.user_tag_item);
		mDivider = getRootView().findViewById(R.id.list_divider);
	}
 
	/**
	 * Leaves the child views unset, so updateView2 needs an instance made by the one-argument
	 * constructor.
	 */
	public UserTagListItemViewHold(Context context, int layoutId) {
		super(context, layoutId);
	}

	
	public void updateView2(DUserTagListItem dataObject, int position) {
		if (dataObject != null) {
			super.updateView(dataObject, position);
			mDivider.setVisibility(position ==0 ? View.GONE : View.VISIBLE);
			// For tag sky with 5 places the text reads #sky# (5). The thumbnail uses the first
			// place, so places_list must not be empty.
			tag.setText("#" + dataObject.tag + "# ("+dataObject.place_count +")");
			image.updateView(dataObject.places_list.get(0).url);
            // The item is stored as the view's tag so that onClick can read its user id and tag
            // back.
            user_tag_item.setTag(dataObject);
            user_tag_item.setOnClickListener(this);
		}
	}
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_tag_item:
                DUserTagListItem di = (DUserTagListItem)v.getTag();
                TagListActivity.jumpTothis(getActivity(),di.user_id,di.tag);
                break;
        }
    }
}
