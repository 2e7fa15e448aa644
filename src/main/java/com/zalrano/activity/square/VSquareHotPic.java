/*
 * Shows up to six hot pictures in two rows of three, plus a button that opens the full recommended
 * picture list. Picture views are collected into an array once, and each bind fills them from a
 * DPicList in index order.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import base.display.BViewHolder;

import com.zalrano.model.response.DPicList;
import com.zalrano.view.CustomPictureView;
import com.zalrano.weibocamera.R;

public class VSquareHotPic extends BViewHolder implements View.OnClickListener {

	private CustomPictureView[] mPictureView;
	
	public VSquareHotPic(Context context, Fragment frag) {
		super(context, R.layout.square_hot_pic, frag);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// Both rows reuse the child ids picture1 to picture3, so each view is found through its
		// row layout first. Array indexes 0 to 2 are the first row and 3 to 5 the second.
		mPictureView = new CustomPictureView[] {
				(CustomPictureView)getRootView().findViewById(R.id.layout1).findViewById(R.id.picture1),
				(CustomPictureView)getRootView().findViewById(R.id.layout1).findViewById(R.id.picture2),
				(CustomPictureView)getRootView().findViewById(R.id.layout1).findViewById(R.id.picture3),
				(CustomPictureView)getRootView().findViewById(R.id.layout2).findViewById(R.id.picture1),
				(CustomPictureView)getRootView().findViewById(R.id.layout2).findViewById(R.id.picture2),
				(CustomPictureView)getRootView().findViewById(R.id.layout2).findViewById(R.id.picture3),
				};
		for(CustomPictureView pic : mPictureView) {
			// Each picture view receives the host fragment once, here, rather than on every bind.
			pic.setFragment(getFragment());
		}
		getRootView().findViewById(R.id.square_more_pic).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.square_more_pic:{
				// Opens the hot picture screen with the RECOMMEND command.
				SquarePictureHotActivity.jumpToThis(getActivity(), getFragment(), SquarePicture2GridFragment.ECmd.RECOMMEND);
				break;
			}
			default:{
				/** no-op **/
				break;
			}
		}
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		if (dataObject instanceof DPicList) {
			DPicList data = (DPicList)dataObject;
			int dataL = data.getListSize();
			for(int i=0;i<mPictureView.length;++i) {
				// Slots beyond the data go INVISIBLE, so they keep their space. With 4 pictures,
				// slots 0 to 3 show, and slots 4 and 5 stay blank but still laid out.
				if (i < dataL) {
					mPictureView[i].setVisibility(View.VISIBLE);
					mPictureView[i].updateView(data.getList().get(i));
				} else {
					mPictureView[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
}
