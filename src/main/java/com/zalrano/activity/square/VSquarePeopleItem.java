/*
 * Renders a recommended-user row with avatar, name, description, praise count, a follow button, up
 * to four place pictures and, in rating lists, a rank icon. updateView hides the whole clickable
 * area when the user has no places; otherwise it fills each part from the DUser. The host fragment
 * decides whether the header and the rank icon are updated. Tapping the name acts as tapping the
 * avatar.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.speeader.Injector;

import com.zalrano.activity.com.VFocusInviteBtn;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomPictureView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VSquarePeopleItem extends BViewHolder implements View.OnClickListener {

	@InjectView(R.id.click_layout)
	private View mClickLayout;
	
	@InjectView(R.id.rating_icon)
	private ImageView mRatingIcon;
	
	@InjectView(R.id.title)
	private View mTitle;
	@InjectView(R.id.event_item_userhead)
	public CustomUserHeadView mUserHead;
	@InjectView(R.id.item_name)
	private TextView mUserName;
	@InjectView(R.id.item_praise_count)
	private TextView mPraiseCount;
	@InjectView(R.id.item_create_time)
	private TextView mCreateTime;
	private VFocusInviteBtn mFocusInviteVH;
	private CustomPictureView[] mPictures;
	
	
	public VSquarePeopleItem(Context context, Fragment frag) {
		super(context, R.layout.square_people_recommend_item, frag);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// Fields are injected explicitly here, before any of them is used below.
		Injector.get(this, getRootView()).inject();
		
		// The follow/invite button holder works on the whole row root.
		mFocusInviteVH = new VFocusInviteBtn(getRootView(),getFragment());
		/** picture **/
		mPictures = new CustomPictureView[] {
				(CustomPictureView)getRootView().findViewById(R.id.picture1),
				(CustomPictureView)getRootView().findViewById(R.id.picture2),
				(CustomPictureView)getRootView().findViewById(R.id.picture3),
				(CustomPictureView)getRootView().findViewById(R.id.picture4),
		};
		for(CustomPictureView pic : mPictures) {
			pic.setFragment(getFragment());
		}
		
		mUserName.setOnClickListener(this);
	}
	
	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		if (dataObject instanceof DUser) {
			DUser data = (DUser)dataObject;
			// A user with zero places gets an empty row, and none of the other views are updated
			// in that case.
			if (data.getPlaceListSize() <= 0) {
				mClickLayout.setVisibility(View.GONE);
			} else {
				mClickLayout.setVisibility(View.VISIBLE);
				// The title header appears only above the first row, and only inside
				// SquareFragmentPeople.
				if ((getFragment() instanceof SquareFragmentPeople) && (position==0)) {
					mTitle.setVisibility(View.VISIBLE);
				} else {
					mTitle.setVisibility(View.GONE);
				}
				mUserHead.updateView(data);
				mFocusInviteVH.updateView(dataObject);
				mUserName.setText(data.getDisplayName());
				mCreateTime.setText(data.sina_about_me);
				// An empty or null count hides the praise text instead of showing a formatted
				// blank.
				if (TextUtils.isEmpty(data.good_count)) {
					mPraiseCount.setVisibility(View.GONE);
				} else {
					mPraiseCount.setVisibility(View.VISIBLE);
					mPraiseCount.setText(String.format(getResources().getString(R.string.format_praise_count_2), data.good_count));
				}
				
				// Four slots are filled in place-list order. A user with 2 places shows slots 0
				// and 1 and leaves slots 2 and 3 invisible but laid out.
				for(int i=0;i<4;++i) {
					if (i < data.getPlaceListSize()) {
						mPictures[i].setVisibility(View.VISIBLE);
						mPictures[i].updateView(data.PlaceList.getList().get(i));
					} else {
						mPictures[i].setVisibility(View.INVISIBLE);
					}
				}
				// Only the two rating commands update the rank icon, both with 3 and the row
				// position. Other commands, and other fragments, leave the icon as it was.
				if (getFragment() instanceof SquarePeopleListFragment) {
					SquarePeopleListFragment frag = (SquarePeopleListFragment)getFragment();
					switch(frag.mCmd) {
						case RATING_24H: {
							CustomUserHeadView.updateRatingIcon(mRatingIcon, 3, position);
							break;
						}
						case RATING_TOTAL: {
							CustomUserHeadView.updateRatingIcon(mRatingIcon, 3, position);
							break;
						}
						default:{
							/** no-op **/
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.item_name: {
				// A tap on the name reuses the avatar's click handling, without the click sound.
				mUserHead.performClickNoSound();
				break;
			}
			default:{
				/** no-op **/
				break;
			}
		}
	}

}
