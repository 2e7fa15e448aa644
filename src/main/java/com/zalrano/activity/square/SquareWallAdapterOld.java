/*
 * Maps a mixed list of wall items onto six row layouts. getItemViewType sorts each item by its
 * class, and a DWallList also by its mType, into one of the VIEW_TYPE constants. getView then
 * builds or reuses the holder for that type and binds the item to it. Each new holder is stored as
 * the row view's tag, so a recycled row gets its holder back directly.
 */
package com.zalrano.activity.square;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.display.BListAdapter;

import com.zalrano.activity.com.VComItemStyleSinaMoreComment;
import com.zalrano.model.response.DTagFollowed;
import com.zalrano.model.response.DTagFollowedList;
import com.zalrano.model.response.DUserList;
import com.zalrano.model.response.DWallList;
import base.utils.Logger;

import java.util.List;

public class SquareWallAdapterOld extends BListAdapter{

	public SquareWallAdapterOld(Fragment fragment, ListView refreshableView,
			List<?> list) {
		super(fragment, refreshableView, list);
	}
	/**
	 * 不同type的数据显示到不同的holder中<br/>
	 */
	static final int VIEW_TYPE_PIC_TOPIC = 0;
	static final int VIEW_TYPE_PIC_HOBBY = 1;
	static final int VIEW_TYPE_PIC_BRAND = 2;
	static final int VIEW_TYPE_USER = 3;
	static final int VIEW_TYPE_HOBBY_TITLE = 4;
	static final int VIEW_TYPE_HOBBT_ITEM = 5;
	/**
	 * Must equal the number of VIEW_TYPE constants, because every value getItemViewType returns
	 * has to lie between 0 and this count minus one.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object d = getList().get(position);
		if(d instanceof DWallList){
			DWallList data = (DWallList)d;
			// The mType values map out of order: 1 gives PIC_TOPIC (0), 2 gives PIC_BRAND (2) and
			// 3 gives PIC_HOBBY (1). Any other mType drops out of the switch to the fallback
			// below.
			switch(data.mType){
			case 1:
				return VIEW_TYPE_PIC_TOPIC;
			case 2:
				return VIEW_TYPE_PIC_BRAND;
			case 3:
				return VIEW_TYPE_PIC_HOBBY;
			}
		}else if(d instanceof DUserList){
			return VIEW_TYPE_USER;
		}else if(d instanceof DTagFollowedList){
			return VIEW_TYPE_HOBBY_TITLE;
		}else if(d instanceof DTagFollowed){
			return VIEW_TYPE_HOBBT_ITEM;
		}
		// Unrecognised items are logged and then drawn as a title row, so the list still receives
		// a valid type.
		Logger.error(TAG, "Invalid view type !!!");
		return VIEW_TYPE_HOBBY_TITLE;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Logger.verbose(TAG, "getView -> " + position + " -> " + convertView);
		int type = getItemViewType(position);
		Logger.verbose(TAG, "\t type -> " + type);
		// ListView passes back only a convertView of the same view type, so the tag cast in each
		// case matches the holder built for that type.
		VPicSquareComponent vp;
		VPeopleSquareComponent vu;
		VSquareTitleLayout vtitle;
		VComItemStyleSinaMoreComment vhobby;
		switch(type){
		case VIEW_TYPE_PIC_TOPIC:
			if(convertView == null){
				vp = new VPicSquareComponent(this.getContext(), getFragment());
				// The mode depends on the type: topic uses 1, hobby uses 3 and brand uses 4. For
				// example, a DWallList with mType 3 reaches VIEW_TYPE_PIC_HOBBY and builds a
				// holder in mode 3.
				vp.initViewMode(1);
				convertView = vp.getRootView();
				convertView.setTag(vp);
			}else{
				vp = (VPicSquareComponent) convertView.getTag();
			}
			// Binding runs for both fresh and recycled rows, so the holder always shows the item
			// at the current position.
			vp.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_PIC_HOBBY:
			if(convertView == null){
				vp = new VPicSquareComponent(this.getContext(), getFragment());
				vp.initViewMode(3);
				convertView = vp.getRootView();
				convertView.setTag(vp);
			}else{
				vp = (VPicSquareComponent) convertView.getTag();
			}
			vp.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_PIC_BRAND:
			if(convertView == null){
				vp = new VPicSquareComponent(this.getContext(), getFragment());
				vp.initViewMode(4);
				convertView = vp.getRootView();
				convertView.setTag(vp);
			}else{
				vp = (VPicSquareComponent) convertView.getTag();
			}
			vp.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_USER:
			if(convertView == null){
				vu = new VPeopleSquareComponent(this.getContext(), getFragment());
				convertView = vu.getRootView();
				convertView.setTag(vu);
			}else{
				vu = (VPeopleSquareComponent) convertView.getTag();
			}
			vu.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_HOBBY_TITLE:
			if(convertView == null){
				vtitle = new VSquareTitleLayout(this.getContext(), getFragment());
				convertView = vtitle.getRootView();
				convertView.setTag(vtitle);
			}else{
				vtitle = (VSquareTitleLayout) convertView.getTag();
			}
			vtitle.updateView(getList().get(position), position);
			break;
		case VIEW_TYPE_HOBBT_ITEM:
			if(convertView == null){
				vhobby = new VComItemStyleSinaMoreComment(this.getContext(), getFragment());
				convertView = vhobby.getRootView();
				convertView.setTag(vhobby);
			}else{
				vhobby = (VComItemStyleSinaMoreComment) convertView.getTag();
			}
			vhobby.updateView(getList().get(position), position);
			break;
		// Not reached for values from getItemViewType, which returns only 0 to 5, all handled
		// above.
		default:
			break;
		}
		return convertView;
	}
}
