/*
 * Binds a recommended-tag card and opens that tag's detail screen when the card's button, icon or
 * name is tapped. updateView stores the DFeedRecommendTag as the tag of each of those three views,
 * and onClick reads it back from whichever view was tapped, so a tap before any bind does nothing.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.response.DFeedRecommendTag;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class EventRecommendTagViewHolder extends BViewHolder implements
		View.OnClickListener {

	@InjectView(R.id.click_layout)
	protected View mClickLayout;

	@InjectView(R.id.item_name)
	protected TextView mName;

	@InjectView(R.id.imageview)
	protected CustomUserHeadView mHead;

	@InjectView(R.id.item_tips)
	protected TextView mContent;
	@InjectView(R.id.tag_jumper_btn)
	private View mTagJumperBtn;
	public EventRecommendTagViewHolder(View view, Fragment fragment) {
		super(view,fragment);
	}
	
	public EventRecommendTagViewHolder(Context content, Fragment fragment) {
		// Inflates the tag-recommend row layout; the other constructor wraps a view that already
		// exists.
		super(content, R.layout.event_list_item_tag_recommend, fragment);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The three listeners are set once here, and each bind updates the data they act on
		// through the view tags.
		mTagJumperBtn.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mName.setOnClickListener(this);
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		// Any other data type leaves the previous card's text and view tags in place.
		if( dataObject instanceof DFeedRecommendTag ) {
			DFeedRecommendTag data = (DFeedRecommendTag)dataObject;
			mHead.updateView(data.icon_url);
			// The title is wrapped in hash marks, so a title of sunset shows as #sunset#.
			mName.setText(String.format("#%s#", data.title));
			mContent.setText(data.reason);
			mTagJumperBtn.setTag(data);
			mHead.setTag(data);
			mName.setTag(data);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tag_jumper_btn:
		case R.id.imageview:
		case R.id.item_name:
			if ( v.getTag() instanceof DFeedRecommendTag ) {
				DFeedRecommendTag data = (DFeedRecommendTag)v.getTag();
				// A valid system tag takes priority; otherwise the plain title is used, and a card
				// with neither opens nothing.
				if( data.system_tag!=null && !data.system_tag.isInValid() ) {
					TagDetailActivity.jumpToThis(getActivity(),getFragment(), data.system_tag);
				} else {
					if( !TextUtils.isEmpty(data.title) ) {
						TagDetailActivity.jumpToThis(getActivity(),getFragment(), data.title);
					}
				}
			}
			break;
			default:	
			break;
		}
	}

}
