/*
 * Shows the current recommended user of a DFeedRecommendUserList card and reuses the head, name,
 * content and follow/invite views of its parent people-list holder; the parent binds any other
 * data.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.speeader.InjectView;

import com.zalrano.activity.com.VPeopleListStylePraise;
import com.zalrano.model.response.DFeedRecommendUser;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.weibocamera.R;

public class EventRecommendUserViewHolder extends VPeopleListStylePraise {
	
	@InjectView(R.id.remommend_item_title)
	private TextView mTitle;

	public EventRecommendUserViewHolder(View view, Fragment fragment) {
		super(view,fragment);
	}
	
	public EventRecommendUserViewHolder(Context content, Fragment fragment) {
		super(content, R.layout.event_list_item_user_recommend, fragment);
	}
	
	@Override
	public <T> void updateView(T dataObject, int position) {
		if( dataObject instanceof DFeedRecommendUserList ) {
			DFeedRecommendUserList list = (DFeedRecommendUserList)dataObject;
			DFeedRecommendUser data = list.getRecommendUser();
			// The list has no current recommendation, so the whole row stays hidden until a later
			// bind finds one.
			if( data==null ) {
				hideView();
			} else {
				showView();
				mHead.updateView(data.mUser);
				mName.setText(data.mUser.getDisplayName());
				mContent.setText(data.reason);
				// The parent's time text and list divider are blanked for this card, and the
				// follow/invite holder receives the DFeedRecommendUser itself rather than the
				// list.
				mCreateTime.setText("");
				mFocusInviteBtnVH.updateView(data, position);
				mListDivider.setVisibility(View.GONE);
			}
		} else {
			super.updateView(dataObject, position);
		}
	}
	
}
