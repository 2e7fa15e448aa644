/*
 * A list row holder that inflates one layout containing three sub-views (an event item, a
 * recommended-user block and a recommended-tag block) and shows one of them per bound object. Each
 * binding picks the sub-view by the data's runtime type, hides the other two and forwards the data
 * with its position to the visible holder. Max-height scroll callbacks and the ignored check go
 * only to the event holder, so the two recommendation blocks take no part in height judging.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import base.display.BViewHolder;

import com.zalrano.model.response.DFeedRecommendTag;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.model.response.DPicItem;
import com.zalrano.view.ListViewMaxHeightItemJudgeScroller;
import com.zalrano.weibocamera.R;

public class EventListItemHolder extends BViewHolder implements ListViewMaxHeightItemJudgeScroller.IListViewMaxHeightItemJuderCallback{
	private EventItemViewHolder mEventItemViewHolder;
	private EventRecommendUserViewHolder mRecmommendUserViewHolder;
	private EventRecommendTagViewHolder  mRecommendTagViewHolder;
	
	
	public EventListItemHolder(Context content, Fragment fragment) {
		super(content, R.layout.event_list_item, fragment);
		// Each sub-holder looks up its own view inside this row's inflated root, so
		// event_list_item must contain all three ids.
		mEventItemViewHolder     = new EventItemViewHolder(this.getRootView().findViewById(R.id.event_item), fragment);
		mRecmommendUserViewHolder= new EventRecommendUserViewHolder(this.getRootView().findViewById(R.id.recommend_item), fragment);
		mRecommendTagViewHolder  = new EventRecommendTagViewHolder(this.getRootView().findViewById(R.id.recommend_tag_item), fragment);
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		// Data of any other type changes nothing, so the row keeps whatever sub-view the previous
		// binding left visible.
		if(dataObject instanceof DFeedRecommendUserList){
			mEventItemViewHolder.hideView();
			mRecmommendUserViewHolder.showView();
			mRecommendTagViewHolder.hideView();
			mRecmommendUserViewHolder.updateView(dataObject, position);
		}else if(dataObject instanceof DFeedRecommendTag){
			mEventItemViewHolder.hideView();
			mRecmommendUserViewHolder.hideView();
			mRecommendTagViewHolder.showView();
			mRecommendTagViewHolder.updateView(dataObject, position);
		}else if(dataObject instanceof DPicItem){
			mEventItemViewHolder.showView();
			mRecmommendUserViewHolder.hideView();
			mRecommendTagViewHolder.hideView();
			mEventItemViewHolder.updateView(dataObject, position);
		}
	}

	@Override
	public void onMaxViewDo(boolean sameAsLast, View maxHeightView) {
		mEventItemViewHolder.onMaxViewDo(sameAsLast, maxHeightView);
	}

	@Override
	public void onSmallViewDo(View smallHeightView) {
		mEventItemViewHolder.onSmallViewDo(smallHeightView);
	}
	
	/**
	 * Delegates to the event holder whatever the current data type is, even when a recommendation
	 * block is showing.
	 */
	public boolean isIgnored(){
		return mEventItemViewHolder.isIgnored();
	}
}
