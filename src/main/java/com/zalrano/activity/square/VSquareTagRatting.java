/*
 * Renders one row of a tag ranking: the tag name, a description built from the tag's place and
 * participant counts, a rank icon and up to two pictures. updateView stores the DTagSystem as the
 * tag of the name view and the description view. onClick reads that tag back to open the tag's
 * detail screen.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.speeader.Injector;

import com.zalrano.model.response.DTagSystem;
import com.zalrano.view.CustomPictureView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VSquareTagRatting extends BViewHolder implements View.OnClickListener {

	@InjectView(R.id.tag_name)
	private TextView mTagName;
	@InjectView(R.id.des_layout)
	private View mDesLayout;
	@InjectView(R.id.tag_des)
	private TextView mTagDes;
	@InjectView(R.id.picture_1)
	private CustomPictureView mPicture1;
	@InjectView(R.id.picture_2)
	private CustomPictureView mPicture2;
	
	@InjectView(R.id.rating_icon)
	private ImageView mRatingIcon;
	
	public VSquareTagRatting(Context context, Fragment frag) {
		super(context, R.layout.square_tag_rating_item, frag);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// Injects the annotated fields before the listeners below use them.
		Injector.get(this, getRootView()).inject();
		
		mTagName.setOnClickListener(this);
		mDesLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.tag_name:
			case R.id.des_layout:{
				// A view without a DTagSystem tag, such as one clicked before updateView ran, is
				// ignored.
				if (!(v.getTag() instanceof DTagSystem)) {
					break;
				}
				DTagSystem data = (DTagSystem)v.getTag();
				TagDetailActivity.jumpToThis(getActivity(), getFragment(), data);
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
		if (dataObject instanceof DTagSystem) {
			DTagSystem data = (DTagSystem)dataObject;
			// The tag is wrapped in hash marks, so a tag named sunset shows as #sunset#.
			mTagName.setText(String.format("#%s#", data.tag));
			// The format string receives the place count first and the participant count second.
			mTagDes.setText(
					String.format(
							getResources().getString(R.string.format_square_tag_des),
							data.place_count,
							data.participate_count
							)
					);
			// The icon is reset to GONE on every bind, and then updateRatingIcon runs with 10 and
			// the row position.
			mRatingIcon.setVisibility(View.GONE);
			CustomUserHeadView.updateRatingIcon(mRatingIcon, 10, position);
			// onClick reads these tags to decide which tag to open.
			mTagName.setTag(data);
			mDesLayout.setTag(data);
			/** picture **/
			mPicture1.setVisibility(View.INVISIBLE);
			mPicture2.setVisibility(View.INVISIBLE);
			// Both pictures start invisible, and at most two are shown in list order. With one
			// picture, only the first slot becomes visible.
			for(int i=0;i<data.getPictureListSize() && i < 2;++i) {
				switch(i) {
					case 0:{
						mPicture1.setVisibility(View.VISIBLE);
						mPicture1.updateView(data.PlaceList.getList().get(i));
						break;
					}
					case 1:{
						mPicture2.setVisibility(View.VISIBLE);
						mPicture2.updateView(data.PlaceList.getList().get(i));
						break;
					}
				}
			}
		}
	}

}
