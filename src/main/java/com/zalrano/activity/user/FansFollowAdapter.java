/*
 * Adapter that draws DUser rows with the people_list_item_style_praise layout. Its holder finds
 * the avatar, name, time, about text, divider and follow/invite button once, then fills them for
 * each row. Recycled views keep their holder in the view tag. The divider is hidden only on the
 * first row, and tapping the name acts like tapping the avatar, without the click sound.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;

import com.zalrano.activity.com.VFocusInviteBtn;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

import java.util.List;

public class FansFollowAdapter extends BListAdapter{
    public FansFollowAdapter(ListView listView, List<DUser> dataList) {
		super(listView, dataList);

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FansFollowViewHolder fansFollowViewHolder =null;

		// A holder is created only for a new view, and a recycled view gives back its holder
		// through getTag.
		if (convertView == null)
		{
			fansFollowViewHolder = new FansFollowViewHolder(getContext(), R.layout.people_list_item_style_praise);
			convertView = fansFollowViewHolder.getRootView();
			
			convertView.setTag(fansFollowViewHolder);
		}
		else
		{
			fansFollowViewHolder =(FansFollowViewHolder) convertView.getTag();
		}
		// The cast requires that every list entry is a DUser.
		DUser user =(DUser) getList().get(position);
		fansFollowViewHolder.updateView(user, position);
		return convertView;
	}
	public class FansFollowViewHolder extends BViewHolder implements View.OnClickListener{

		public FansFollowViewHolder(Context context, int layoutId) {
			super(context, layoutId);
			imageview = (CustomUserHeadView) getRootView().findViewById(R.id.imageview);
			item_name = (TextView) getRootView().findViewById(R.id.item_name);
			item_time = (TextView) getRootView().findViewById(R.id.item_time);
			item_tips = (CustomLinkableTextView) getRootView().findViewById(R.id.item_tips);
			focusInviteBtn = new VFocusInviteBtn(getRootView());
			mDivider = getRootView().findViewById(R.id.list_divider);
			item_name.setOnClickListener(this);
		}

		public CustomUserHeadView imageview = null;
		private TextView item_name;
		private TextView item_time ;
		private CustomLinkableTextView item_tips;
        private VFocusInviteBtn focusInviteBtn;
        private View mDivider;
	
		public  void updateView(DUser dataObject, int position) {
			// The base update runs even for a null user, while the row's own fields are only
			// filled when a user is present.
			super.updateView(dataObject, position);
			if(dataObject !=null){

				// The divider is set for every row, because a recycled view may have last shown
				// position 0 with its divider hidden.
				if (position == 0) {
					mDivider.setVisibility(View.GONE);
				} else {
					mDivider.setVisibility(View.VISIBLE);
				}
				
				imageview.updateView(dataObject);
				item_name.setText(dataObject.getDisplayName());
				item_tips.setText(dataObject.sina_about_me);
				// The follow/invite button gets its state from the same user object as the rest of
				// the row.
				focusInviteBtn.updateView(dataObject);
				
		}
	}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.item_name:
					// Tapping the name reuses the avatar's own click handling.
					imageview.performClickNoSound();
					break;

				default:
					break;
				}
				
			}
		}

	}
