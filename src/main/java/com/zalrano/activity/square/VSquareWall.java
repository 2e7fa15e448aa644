/*
 * A square-page list row that shows one of several sections, chosen by the type of the bound data:
 * a picture wall (DWallList), a people wall (DUserList), a followed-hobby title (DTagFollowedList)
 * or one followed-hobby item (DTagFollowed). updateView picks a DISPLAY_MODEL_* constant and calls
 * initView, which sets the visibility of the title, divider and hobby layout and shows or hides
 * the people and picture sub-holders. The data then goes to the matching sub-holder. The
 * right-hand title text carries the bound data as its tag, and onClick reads that tag to open the
 * matching full list.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.utils.JumpUtils;

import com.zalrano.activity.com.PeopleFatActivityStylePraise;
import com.zalrano.activity.com.VComItemStyleSinaMoreComment;
import com.zalrano.model.response.DTagFollowed;
import com.zalrano.model.response.DTagFollowedList;
import com.zalrano.model.response.DUserList;
import com.zalrano.model.response.DWallList;
import com.zalrano.weibocamera.R;

public class VSquareWall extends BViewHolder implements View.OnClickListener {

	@InjectView(R.id.divider_bellow_title)
	private View mDividerBellowTitle;
	private VComItemStyleSinaMoreComment mMyHobyVH;
	@InjectView(R.id.mine_hoby_layout)
	private View mMyHobyLayout;
	@InjectView(R.id.wall_title_layout)
	private View mTitleLayout;
	@InjectView(R.id.wall_title)
	private TextView mWallTitle;
	@InjectView(R.id.wall_right_text)
	private TextView mTitleRightTips;
	@InjectView(R.id.wall_space)
	private View mSpaceView;
	private VPeopleSquareComponent mPeopleVH;
	private VPicSquareComponent mPicVH;

	public VSquareWall(Context content, Fragment fragment) {
		super(content, R.layout.square_wall_item, fragment);
	}

	public VSquareWall(Context context) {
		super(context, R.layout.square_wall_item);
	}

	public VSquareWall(View view) {
		super(view);
	}

	public VSquareWall(View view, Fragment fragment) {
		super(view, fragment);
	}

	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The three sub-holders are created here from views inside the root; initView uses them,
		// so they must exist before the first bind.
		mPeopleVH = new VPeopleSquareComponent(getRootView().findViewById(
				R.id.square_user_layout), getFragment());
		mPicVH = new VPicSquareComponent(getRootView().findViewById(
				R.id.wall_pic_layout), getFragment());
		mMyHobyVH = new VComItemStyleSinaMoreComment(getRootView()
				.findViewById(R.id.mine_hoby_layout), getFragment());

		mTitleRightTips.setOnClickListener(this);
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		if (dataObject instanceof DWallList) {
			/* pic model */
			initView(DISPLAY_MODEL_PIC);
			mSpaceView.setVisibility(View.VISIBLE);
			DWallList data = (DWallList) dataObject;
			mTitleRightTips.setTag(data);
			// topic,brand/hobby
			switch (data.mType) {
			case 1:
				mWallTitle.setText(R.string.value_square_title_topic);
				mPicVH.updateView3V_3H(data, position);
				break;
			case 2:
				mWallTitle.setText(R.string.value_square_title_brand);
				mPicVH.updateView3H_3H(data, position);
				break;
			case 3:
				mWallTitle.setText(R.string.value_square_title_hobby);
				mPicVH.updateView3H_3H(data, position);
				break;
			}
		} else if (dataObject instanceof DUserList) {
			initView(DISPLAY_MODEL_PEOPLE);
			mSpaceView.setVisibility(View.VISIBLE);
			DUserList data = (DUserList) dataObject;
			mTitleRightTips.setTag(data);
			// star,expert
			switch (data.mType) {
			case 1:
				mWallTitle.setText(R.string.value_square_title_star);
				mPeopleVH.updateView(data, position);
				break;
			case 2:
				mWallTitle.setText(R.string.value_square_title_expert);
				mPeopleVH.updateView(data, position);
				break;
			}
		} else if (dataObject instanceof DTagFollowedList) {
			/* my hoby */
			initView(DISPLAY_MODEL_MY_HOBBY_TITLE);
			mSpaceView.setVisibility(View.VISIBLE);
			DTagFollowedList data = (DTagFollowedList) dataObject;
			// May switch the row to DISPLAY_MODEL_NONE when there are no followed tags.
			updateMyHobyTitle(data, position);
		} else if (dataObject instanceof DTagFollowed) {
			/* my hoby item */
			initView(DISPLAY_MODEL_MY_HOBBY_ITEM);
			// Items sit directly under their title row, so the spacer is removed here.
			mSpaceView.setVisibility(View.GONE);
			DTagFollowed data = (DTagFollowed) dataObject;
			mTitleRightTips.setTag(data);
			updateMyHobyItem(data, position);
		}
	}

	public void updateMyHobyTitle(DTagFollowedList data, int position) {
		/* my hoby */
		int total = data.getTotal();
		// For example, total 3 fills the count format with 3 and makes the title clickable; total
		// 0 hides the title but keeps the spacer, leaving only a gap.
		if (total > 0) {
			initView(DISPLAY_MODEL_MY_HOBBY_TITLE);
			mWallTitle.setText(R.string.value_square_title_my_hobby);
			mTitleRightTips
					.setText(String.format(getResources().getString(
							R.string.format_square_my_hobby_count), data.getTotal()));
			mTitleRightTips.setTag(data);
		} else {
			initView(DISPLAY_MODEL_NONE);
			mSpaceView.setVisibility(View.VISIBLE);
		}
	}

	public void updateMyHobyItem(DTagFollowed data, int position) {
		initView(DISPLAY_MODEL_MY_HOBBY_ITEM);
		mMyHobyVH.updateViewMyHobby(data, position);
	}

	/**
	 * The type parameter named Integer hides java.lang.Integer, hence the fully qualified cast.
	 * Callers pass the int constants below autoboxed, and any other value throws
	 * IllegalArgumentException.
	 */
	public <Integer> void initView(Integer data) {
		int model = (java.lang.Integer) data;
		switch (model) {
		case DISPLAY_MODEL_MY_HOBBY_ITEM:
			// for me hoby item	
			mTitleLayout.setVisibility(View.GONE);
			mDividerBellowTitle.setVisibility(View.GONE);
			mMyHobyLayout.setVisibility(View.VISIBLE);

			mPeopleVH.hideView();
			mPicVH.hideView();
			break;
		case DISPLAY_MODEL_MY_HOBBY_TITLE:
			// for me hoby title	
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleRightTips.setVisibility(View.VISIBLE);
			mDividerBellowTitle.setVisibility(View.GONE);
			mMyHobyLayout.setVisibility(View.GONE);

			mPeopleVH.hideView();
			mPicVH.hideView();
			break;
		case DISPLAY_MODEL_NONE:
			// for an empty hoby title	
			mTitleLayout.setVisibility(View.GONE);
			mDividerBellowTitle.setVisibility(View.GONE);
			mMyHobyLayout.setVisibility(View.GONE);
			mDividerBellowTitle.setVisibility(View.GONE);

			mPeopleVH.hideView();
			mPicVH.hideView();
			break;
		case DISPLAY_MODEL_PIC:
			// for topic,brand,hobby
			mTitleLayout.setVisibility(View.VISIBLE);
			// The picture wall hides the right-hand text, so its tag can never be clicked in this
			// mode.
			mTitleRightTips.setVisibility(View.GONE);
			mMyHobyLayout.setVisibility(View.GONE);
			mDividerBellowTitle.setVisibility(View.GONE);

			mPeopleVH.hideView();
			mPicVH.showView();
			break;
		case DISPLAY_MODEL_PEOPLE:
			// for star,expert
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleRightTips.setVisibility(View.VISIBLE);
			// Overwrites any hobby count left on this recycled row with the "more" label.
			mTitleRightTips.setText(R.string.value_com_more);
			mDividerBellowTitle.setVisibility(View.GONE);
			mMyHobyLayout.setVisibility(View.GONE);

			mPeopleVH.showView();
			mPicVH.hideView();
			break;
		default:
			throw new IllegalArgumentException("Invalid model -> " + data);
		}
	}

	/**
	 * These values only need to be distinct; they are matched solely by the switch in initView.
	 */
	static final int DISPLAY_MODEL_MY_HOBBY_ITEM = 4;
	static final int DISPLAY_MODEL_MY_HOBBY_TITLE = 5;
	static final int DISPLAY_MODEL_NONE = 6;
	static final int DISPLAY_MODEL_PIC = 8;
	static final int DISPLAY_MODEL_PEOPLE = 9;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wall_right_text:
			// The tag comes from the latest bind; DWallList and DTagFollowed tags lead nowhere
			// here. For DUserList, mType 1 opens the star list and 2 the expert list.
			if(v.getTag() instanceof DTagFollowedList){
				JumpUtils.jumpTo(getActivity(), TagFollowedList.class);
			}else if(v.getTag() instanceof DUserList){
				DUserList data = (DUserList)v.getTag();
				switch(data.mType){
				case 1:
					PeopleFatActivityStylePraise.jumpToThisForStar(getActivity(), getFragment(),null);
					break;
				case 2:
					PeopleFatActivityStylePraise.jumpToThisForExpert(getActivity(), getFragment(),null);
					break;
				}
			}
			break;
		}
	}
}
