/*
 * Renders one row of the search list. The row can be a tag suggestion, a people suggestion, a
 * matched tag, a matched user, a popular system tag or a recent history entry. updateView picks a
 * branch by the data object's runtime type, turns the tag section and the people section on or
 * off, and attaches the data object as the tag of the view that will be clicked. onClick then
 * passes the clicked view and that tag to the hosting SearchActivity, so whatever updateView
 * stored is what the activity receives.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.activity.com.VPeopleListStyleSearch;
import com.zalrano.model.response.DTagHistory;
import com.zalrano.model.response.DTagSearch;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.DTipsItemTag;
import com.zalrano.model.response.DTipsUser;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

public class VSearchItem extends BViewHolder implements View.OnClickListener {

	
	/**
	 * These section headers are shown only above the first popular entry or the first recent
	 * entry.
	 */
	@InjectView(R.id.item_title_recent_popular)
	private TextView mPopularTitle;
	
	@InjectView(R.id.item_title_recent_search)
	private TextView mRecentTitle;
	
	@InjectView(R.id.search_tag_layout)
	private View mTagLayout;
	@InjectView(R.id.item_search_tag_content)
	private TextView mTagContent;
	@InjectView(R.id.list_divider_search)
	private View mTagDivider;
	
	@InjectView(R.id.search_people_layout)
	private View mPeopleLayout;
	/**
	 * Nested holder for the user content inside mPeopleLayout. Its divider is toggled directly
	 * from this class.
	 */
	private VPeopleListStyleSearch mPeopleVH;
	@InjectView(R.id.search_people_tips_content_text)
	private TextView mPeopleTipsTextView;
	
	@InjectView(R.id.search_people_root_layout)
	private View mPeopleContentLayout;
	
	
	public VSearchItem(Context context, Fragment frag) {
		super(context, R.layout.search_list_item, frag);
	}

	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		mPeopleVH = new VPeopleListStyleSearch(mPeopleLayout);
		// Both headers start hidden. Only the DTagSystem and DTagHistory branches turn one of them
		// on.
		mRecentTitle.setVisibility(View.GONE);
		mPopularTitle.setVisibility(View.GONE);
		// This holder listens on all three clickable areas and tells them apart by view id in
		// onClick.
		mTagLayout.setOnClickListener(this);
		mPeopleLayout.setOnClickListener(this);
		mPeopleTipsTextView.setOnClickListener(this);
	}
	
	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		// Rows are reused, so each branch resets the visibility of the sections it does not use.
		if (dataObject instanceof DTipsItemTag) {
			DTipsItemTag data = (DTipsItemTag)dataObject;
			mPopularTitle.setVisibility(View.GONE);
			mRecentTitle.setVisibility(View.GONE);
			mPeopleLayout.setVisibility(View.GONE);
			mTagDivider.setVisibility(View.GONE);
			mTagLayout.setTag(data);
			mTagLayout.setVisibility(View.VISIBLE);
			// Inside a SearchActivity that needs a result, the tip uses the add-label wording.
			// Anywhere else, or when no result is needed, it uses the search-tag wording.
			if (getActivity() instanceof SearchActivity) {
				SearchActivity activity = (SearchActivity)getActivity();
				if (activity.isNeedSetResult()) {
					mTagContent.setText(String.format(getResources().getString(R.string.format_search_item_tips_add_label),data.mTips));
				} else {
					mTagContent.setText(String.format(getResources().getString(R.string.format_search_item_tips_search_tag),data.mTips));
				}
			} else {
				mTagContent.setText(String.format(getResources().getString(R.string.format_search_item_tips_search_tag),data.mTips));
			}
			
		} else if (dataObject instanceof DTipsUser) {
			mTagLayout.setVisibility(View.GONE);
			mPeopleLayout.setVisibility(View.VISIBLE);
			mPeopleTipsTextView.setVisibility(View.VISIBLE);
			// A people tip shows only the tips text inside the people section and hides the user
			// content. The tip object goes on the text view, since that view is the one clicked.
			mPeopleContentLayout.setVisibility(View.GONE);
			DTipsUser user = (DTipsUser)dataObject;
			mPeopleTipsTextView.setText(String.format(getResources().getString(R.string.format_search_item_tips_search_people),user.mTips));
			mPeopleTipsTextView.setTag(user);
		} else if (dataObject instanceof DTagSearch) {
			DTagSearch data = (DTagSearch)dataObject;
			mPopularTitle.setVisibility(View.GONE);
			mRecentTitle.setVisibility(View.GONE);
			mTagLayout.setVisibility(View.VISIBLE);
			mPeopleLayout.setVisibility(View.GONE);
			// The first search result has no divider above it.
			if (data.bIsFirst) {
				mTagDivider.setVisibility(View.GONE);
			} else {
				mTagDivider.setVisibility(View.VISIBLE);
			}
			// Shows the system tag text, and falls back to the linked tag's title when the system
			// tag is empty.
			if (!TextUtils.isEmpty(data.system_tag.tag)) {
				mTagContent.setText(data.system_tag.tag);
			} else {
				mTagContent.setText(data.link_tag.title);
			}
			mTagLayout.setTag(data);
		} else if (dataObject instanceof DUser) {
			mTagLayout.setVisibility(View.GONE);
			mPeopleLayout.setVisibility(View.VISIBLE);
			mPeopleContentLayout.setVisibility(View.VISIBLE);
			mPeopleTipsTextView.setVisibility(View.GONE);
			DUser data = (DUser)dataObject;
			if (data.bIsFirst) {
				// The divider belongs to the nested holder and is hidden for the first user in the
				// list.
				mPeopleVH.mListDivider.setVisibility(View.GONE);
			} else {
				mPeopleVH.mListDivider.setVisibility(View.VISIBLE);
			}
			mPeopleVH.updateView(data, position);
			// The DUser is stored on the section layout, so a click on it forwards that user.
			mPeopleLayout.setTag(data);
		} else if (dataObject instanceof DTagSystem) {
			DTagSystem data = (DTagSystem)dataObject;
			// Only the first popular tag carries the popular header above it.
			if (data.bIsFirst) {
				mPopularTitle.setVisibility(View.VISIBLE);
			} else {
				mPopularTitle.setVisibility(View.GONE);
			}
			mRecentTitle.setVisibility(View.GONE);
			mTagLayout.setVisibility(View.VISIBLE);
			mPeopleLayout.setVisibility(View.GONE);
			mTagDivider.setVisibility(View.VISIBLE);
			mTagContent.setText(data.tag);
			mTagLayout.setTag(data);
		} else if (dataObject instanceof DTagHistory) {
			DTagHistory data = (DTagHistory)dataObject;
			// Only the first history entry carries the recent header above it.
			if (data.bIsFirst) {
				mRecentTitle.setVisibility(View.VISIBLE);
			} else {
				mRecentTitle.setVisibility(View.GONE);
			}
			mPopularTitle.setVisibility(View.GONE);
			mTagLayout.setVisibility(View.VISIBLE);
			mPeopleLayout.setVisibility(View.GONE);
			mTagDivider.setVisibility(View.VISIBLE);
			mTagContent.setText(data.title);
			mTagLayout.setTag(data);
		}
	}

	@Override
	public void onClick(View v) {
		// All three cases forward the same way. Outside a SearchActivity, a click does nothing.
		switch(v.getId()) {
			case R.id.search_people_layout:{
				if (getActivity() instanceof SearchActivity) {
					SearchActivity activity = (SearchActivity)getActivity();
					activity.onClickListViewItem(v, v.getTag());
				}
				break;
			}
			case R.id.search_tag_layout:{
				if (getActivity() instanceof SearchActivity) {
					SearchActivity activity = (SearchActivity)getActivity();
					activity.onClickListViewItem(v, v.getTag());
				}
				break;
			}
			case R.id.search_people_tips_content_text:{
				if (getActivity() instanceof SearchActivity) {
					SearchActivity activity = (SearchActivity)getActivity();
					activity.onClickListViewItem(v, v.getTag());
				}
				break;
			}
			default:{
				/** no-op **/
				break;
			}
		}
	}
	
}
