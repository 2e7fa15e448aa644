/*
 * Backs the profile list with one adapter whose row layout depends on type, which the caller
 * switches with setType. PHOTO_TYPE and GOOD_TYPE pack three pictures into each grid row, while
 * EVENT_TYPE and TAG_TYPE show one data item per row. getCount and getView must agree on that
 * mapping. notifyDataSetChanged also resumes the fragment's list scroller when event rows are
 * showing.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.display.BListAdapter;
import base.display.BViewHolder;

import com.zalrano.activity.event.EventItemViewHolder;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DUserTagListItem;
import com.zalrano.weibocamera.R;

import java.util.List;

public class UserAdapter extends BListAdapter {
	public static final int PHOTO_TYPE = 1;
	public static final int EVENT_TYPE = 2;
	public static final int TAG_TYPE = 3;
	public static final int GOOD_TYPE = 4;
	/**
	 * Defaults to PHOTO_TYPE. Change it before notifying so that the counts and the row views use
	 * the same mode.
	 */
	private int type = PHOTO_TYPE;
	final int LINE_COUNT = 3;

	public UserAdapter(Fragment fragment, ListView listView, List<DPicItem> dataList) {
		super(fragment, listView, dataList);
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		switch (type) {
		case EVENT_TYPE:
			if (getFragment() instanceof UserFragment) {
				UserFragment frag = (UserFragment)getFragment();
				// The scroller is resumed only in EVENT_TYPE and only when the owner is a
				// UserFragment, after the base refresh has run.
				frag.mListScroller.onResume();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public int getCount() {
		int size = 0;
		if (getList() != null) {
			size = super.getCount();
			switch (type) {
			case PHOTO_TYPE:
			case GOOD_TYPE:
				// one row holds LINE_COUNT pictures
				int fi = size / LINE_COUNT;
				// Rounds up: 10 pictures give 3 full rows plus 1 partial row, so 4 rows.
				int se = size % LINE_COUNT != 0 ? 1 : 0;
				size = fi + se;
				break;
			case EVENT_TYPE:
			case TAG_TYPE:
				// Event and tag rows show one item each, so the count is simply the number of
				// items.
				size = mList.size();
				break;
			default:
				break;
			}
		}
		return size;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BViewHolder bViewHolder = null;
		switch (type) {
		case PHOTO_TYPE:
		case GOOD_TYPE:
			// One ListView switches between types, so a recycled view is reused only if its tag is
			// the holder class this type needs. Any other view is replaced with a new one.
			if (convertView!=null && convertView.getTag()!=null
					&& convertView.getTag() instanceof PhotoViewHolder) {
				bViewHolder = (PhotoViewHolder) convertView.getTag();
			}else{
				bViewHolder = new PhotoViewHolder(getContext(), R.layout.pic_list_grid_3_item);
				convertView = bViewHolder.getRootView();
				convertView.setTag(bViewHolder);
			}
			for(int i =0 ;i < LINE_COUNT; i++){
				// Row n covers indexes 3n to 3n+2, and indexes past the end are skipped in the
				// last row.
				final int index = position * LINE_COUNT + i;
				if(index< mList.size()){
					((PhotoViewHolder)bViewHolder).updateView2((DPicItem)getList().get(index), index);
				}
			}
			break;
		case EVENT_TYPE:
			if (convertView!=null && convertView.getTag()!=null
			&& convertView.getTag() instanceof UserEventItemViewHold) {
				bViewHolder = (BViewHolder) convertView.getTag();
			}else{
				bViewHolder = new UserEventItemViewHold(getContext(),getFragment());
				convertView = bViewHolder.getRootView();
				convertView.setTag(bViewHolder);
			}
			bViewHolder.updateView((DPicItem)getList().get(position), position);
			break;
		case TAG_TYPE:{
			if (convertView!=null && convertView.getTag()!=null
			&& convertView.getTag() instanceof UserTagListItemViewHold) {
				bViewHolder = (BViewHolder) convertView.getTag();
			}else{
				bViewHolder = new UserTagListItemViewHold(getContext());
				convertView = bViewHolder.getRootView();
				convertView.setTag(bViewHolder);
			}
			((UserTagListItemViewHold) bViewHolder).updateView2((DUserTagListItem) getList().get(position), position);
			break;
		}
		default:
			break;
		}
		
		return convertView;
	}
	@Override
	public List getList() {
		return mList;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	class UserEventItemViewHold extends BViewHolder{
		private EventItemViewHolder mEventItemViewHolder;

		public UserEventItemViewHold(Context content,Fragment fragment) {
			super(content, R.layout.event_list_item_pic_item,fragment);
			// Runs the event row logic on this holder's root view, so EventItemViewHolder fills
			// the same inflated layout.
			mEventItemViewHolder = new EventItemViewHolder(getRootView(),fragment);
		}

		@Override
		public <T> void updateView(T dataObject, int position) {
			super.updateView(dataObject, position);
			if(dataObject instanceof DPicItem){
				mEventItemViewHolder.updateView(dataObject, position);
				// After the event fill, the follow button is hidden and the avatar's click handler
				// is removed for rows on this page.
				mEventItemViewHolder.focus_btn_layout.setVisibility(View.GONE);
				mEventItemViewHolder.mUserHead.setOnClickListener(null);
			}
		}
	}
}
