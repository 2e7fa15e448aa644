/*
 * Binds a DUserList into a title row plus four fixed user slots, each holding a head image and a
 * display name. onInitiateViews looks up the title holder and the four slot layouts, with their
 * inner views, once. updateView then fills the slots from the list in order. Data of any other
 * type leaves the views as they were.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;

import com.zalrano.model.response.DUser;
import com.zalrano.model.response.DUserList;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

/**
 * Users view holder: a title and up to four user heads with names.
 */
public class VPeopleSquareComponent extends BViewHolder{

	/**
	 * Parallel arrays: index i in mLayouts, mHeaders and mNames refers to the same slot,
	 * head_layout_(i+1).
	 */
	private View[] mLayouts;
	private CustomUserHeadView[] mHeaders;
	private TextView[] mNames;
	private VSquareTitleLayout mTitleVH;
	
	public VPeopleSquareComponent(Context content, Fragment fragment) {
		super(content, R.layout.square_wall_item_user, fragment);
	}

	public VPeopleSquareComponent(View root, Fragment fragment) {
		super(root, fragment);
	}

	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The title holder wraps an existing sub-view of this row and is refreshed with the same
		// DUserList in updateView.
		mTitleVH = new VSquareTitleLayout(getRootView().findViewById(R.id.square_title_layout), getFragment());
		mLayouts = new View[]{
				getRootView().findViewById(R.id.head_layout_1),
				getRootView().findViewById(R.id.head_layout_2),
				getRootView().findViewById(R.id.head_layout_3),
				getRootView().findViewById(R.id.head_layout_4),
		};
		mHeaders = new CustomUserHeadView[]{
				(CustomUserHeadView)getRootView().findViewById(R.id.head_layout_1).findViewById(R.id.user_component_head),
				(CustomUserHeadView)getRootView().findViewById(R.id.head_layout_2).findViewById(R.id.user_component_head),
				(CustomUserHeadView)getRootView().findViewById(R.id.head_layout_3).findViewById(R.id.user_component_head),
				(CustomUserHeadView)getRootView().findViewById(R.id.head_layout_4).findViewById(R.id.user_component_head),
		};
		mNames = new TextView[]{
				(TextView)getRootView().findViewById(R.id.head_layout_1).findViewById(R.id.user_component_name),
				(TextView)getRootView().findViewById(R.id.head_layout_2).findViewById(R.id.user_component_name),
				(TextView)getRootView().findViewById(R.id.head_layout_3).findViewById(R.id.user_component_name),
				(TextView)getRootView().findViewById(R.id.head_layout_4).findViewById(R.id.user_component_name),
		};
	}
	
	@Override
	public <T> void updateView(T dataObject, final int position) {
		super.updateView(dataObject, position);
		if(dataObject instanceof DUserList){
			mTitleVH.updateView(dataObject, position);
			final DUserList data = (DUserList)dataObject;
			int size = data.getListSize();
			int viewSize = mLayouts.length;
			// Slots past the list size are hidden with INVISIBLE, which keeps their space. For
			// example, a list of 2 users shows slots 0 and 1 and hides 2 and 3, and any user after
			// the fourth is never shown.
			for(int i = 0; i < viewSize; i++){
				if(i < size){
					mLayouts[i].setVisibility(View.VISIBLE);
					DUser d = data.getList().get(i);
					mHeaders[i].updateView(d);
					mNames[i].setText(d.getDisplayName());
				}else{
					mLayouts[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
