/*
 * Feeds a ListView with three kinds of rows and picks each row's layout from the class of its data
 * item: picture items, a recommended-user card and a recommended-tag card. getItemViewType maps an
 * item to a type, and getView reuses or inflates the matching view holder and binds the item to
 * it. The tag layouts of inflated picture rows are held weakly in a shared list.
 * stopTagLayoutAnimation and startTagLayoutAnimation use that list to switch the animation of all
 * those rows at once, and a stopped flag makes the two calls alternate.
 */
package com.zalrano.activity.event;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.display.BListAdapter;

import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.model.response.DFeedRecommendTag;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.model.response.DPicItem;
import base.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventListAdapter extends BListAdapter {

	/**
	 * The type constants run 0, 1, 2, so each one stays below getViewTypeCount, as ListView
	 * requires.
	 */
	final static int VIEW_TYPE_PIC = 0;
	final static int VIEW_TYPE_RECOMMEND_USER = VIEW_TYPE_PIC + 1;
	final static int VIEW_TYPE_RECOMMEND_TAG = VIEW_TYPE_RECOMMEND_USER + 1;
	
	/**
	 * True from stopTagLayoutAnimation until the next startTagLayoutAnimation; each method acts
	 * only from the opposite state, so repeated calls of the same one are ignored.
	 */
	private boolean bTaglayoutAnimationStopped = false;

	public EventListAdapter(final Fragment fragment, ListView listView, List<?> dataList) {
		super(fragment, listView, dataList);
		// The list is static, so this replaces the list used by any earlier adapter, and the tag
		// layouts registered there are no longer reached.
		mTagLayouts =  new ArrayList<WeakReference<TagLayout>>();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// After every data change the fragment's scroller is resumed, which requires FeedFragment
		// to build mListScroller before it creates this adapter.
		if (getFragment() instanceof FeedFragment) {
			FeedFragment frag = (FeedFragment)getFragment();
			frag.mListScroller.onResume();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventItemViewHolder viewPicHolder;
		EventRecommendUserViewHolder viewUserHolder;
		EventRecommendTagViewHolder viewTagHolder;
		switch(getItemViewType(position)) {
		case VIEW_TYPE_PIC:
			// Only a newly inflated picture row registers its tag layout, so each layout is
			// tracked once however often its row is recycled; the weak reference lets discarded
			// rows be collected.
			if (convertView == null) {
				viewPicHolder = new EventItemViewHolder(getContext(), getFragment());
				convertView = viewPicHolder.getRootView();
				convertView.setTag(viewPicHolder);		
				if(mTagLayouts != null){
					mTagLayouts.add(new WeakReference<TagLayout>(viewPicHolder.getTagLayout()));
				}
			} else {
				// A recycled view carries its holder as its tag, and ListView hands back only
				// views of the same view type, so the cast matches.
				viewPicHolder = (EventItemViewHolder)convertView.getTag();		
			}
			viewPicHolder.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_RECOMMEND_USER:
			if (convertView == null) {
				viewUserHolder = new EventRecommendUserViewHolder(getContext(), getFragment());
				convertView = viewUserHolder.getRootView();
				convertView.setTag(viewUserHolder);
			} else {
				viewUserHolder = (EventRecommendUserViewHolder)convertView.getTag();
			}
			viewUserHolder.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_RECOMMEND_TAG:
			if (convertView == null) {
				viewTagHolder = new EventRecommendTagViewHolder(getContext(), getFragment());
				convertView = viewTagHolder.getRootView();
				convertView.setTag(viewTagHolder);
			} else {
				viewTagHolder = (EventRecommendTagViewHolder)convertView.getTag();
			}
			viewTagHolder.updateView(getList().get(position), position);
			break;
		}
		return convertView;

	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of VIEW_TYPE constants.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// An item of any other class is logged and falls back to the picture type, so the picture
		// holder receives it.
		int viewType = VIEW_TYPE_PIC;
		Object dataObject = getList().get(position);
		if (dataObject instanceof DFeedRecommendUserList) {
			viewType = VIEW_TYPE_RECOMMEND_USER;
		} else if ( dataObject instanceof DFeedRecommendTag ) {
			viewType = VIEW_TYPE_RECOMMEND_TAG;
		} else if ( dataObject instanceof DPicItem ) {
			viewType = VIEW_TYPE_PIC;
		} else {
			Logger.error(TAG, "\t error view type !!!");
		}
		return viewType;
	}
	
	/**
	 * Stops the animation of the tracked tag layouts.
	 */
	public void stopTagLayoutAnimation(){
		if(mTagLayouts != null && !bTaglayoutAnimationStopped){
			TagLayout tagLayout = null;
			WeakReference<TagLayout> rtl = null;			
			// A cleared entry is removed and the pass goes on with the layouts after it.
			for(int i = 0; i < mTagLayouts.size(); i++){
				
				// An entry that is itself null is removed and ends the pass, so the layouts after
				// it are not reset this time.
				rtl = mTagLayouts.get(i);
				if(rtl == null){
					mTagLayouts.remove(i);
					break;
				}
				
				tagLayout = rtl.get();
				if(tagLayout == null){
					// A cleared reference is removed and i steps back, so the entry that shifts
					// into slot i is still visited; for [a, cleared, b], b moves to index 1 and is
					// reset next.
					mTagLayouts.remove(i--);
					continue;
				}
				
				tagLayout.resetTagViewsWithoutAnimation2CloseBtnShow(false);
			}
			// The guard above means this toggle always sets the flag to true.
			bTaglayoutAnimationStopped = !bTaglayoutAnimationStopped;
		}
	}

	/**
	 * Restarts the animation of the tracked tag layouts.
	 */
	public void startTagLayoutAnimation(){
		if(mTagLayouts != null && bTaglayoutAnimationStopped){
			TagLayout tagLayout = null;
			WeakReference<TagLayout> rtl = null;
			for(int i = 0; i < mTagLayouts.size(); i++){
				
				rtl = mTagLayouts.get(i);
				if(rtl == null){
					mTagLayouts.remove(i);
					break;
				}
				
				tagLayout = rtl.get();
				if(tagLayout == null){
					// Steps back the same way as in stopTagLayoutAnimation, so no entry is skipped
					// after a removal.
					mTagLayouts.remove(i--);
					continue;
				}
				
				tagLayout.resetTagViewsWithAnimation2CloseBtnShow(false);
			}
			bTaglayoutAnimationStopped = !bTaglayoutAnimationStopped;
		}
	}

	/**
	 * Shared by every adapter instance and filled only from getView.
	 */
	static private List<WeakReference<TagLayout>> mTagLayouts = null;
	
}
