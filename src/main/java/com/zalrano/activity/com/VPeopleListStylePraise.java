/*
 * Binds one row of a people list for four kinds of data: praise records, tag followers, tag
 * participants and plain users. Each row shows the person's head image, display name, a time and a
 * text line, plus a follow/invite button handled by a separate VFocusInviteBtn holder.
 * onInitiateViews runs before any updateView call, and updateView picks the fields to show by the
 * runtime type of the object passed in. The holder is also the click listener for the name view.
 */
package com.zalrano.activity.com;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.utils.TimeUtil;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DPraisedItem;
import com.zalrano.model.response.DTagFollowed;
import com.zalrano.model.response.DTagParticipate;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VPeopleListStylePraise extends BViewHolder implements View.OnClickListener {

	/**
	 * Child holder for the follow/invite button. It is created in onInitiateViews, so it is null
	 * until the views have been initiated.
	 */
	protected VFocusInviteBtn mFocusInviteBtnVH;
	@InjectView(R.id.imageview)
	protected CustomUserHeadView mHead;
	@InjectView(R.id.item_name)
	protected TextView mName;
	@InjectView(R.id.item_time)
	protected TextView mCreateTime;
	@InjectView(R.id.item_tips)
	protected CustomLinkableTextView mContent;
	@InjectView(R.id.list_divider)
	public View mListDivider;
	@InjectView(R.id.click_layout)
	protected View mClickLayout;

	/**
	 * Inflates the default praise-style row layout.
	 */
	public VPeopleListStylePraise(Context content, Fragment fragment) {
		super(content, R.layout.people_list_item_style_praise, fragment);
	}

	/**
	 * Wraps a view that has already been inflated instead of inflating a new one.
	 */
	public VPeopleListStylePraise(View view, Fragment fragment) {
		super(view, fragment);
	}

	/**
	 * Lets a caller supply another layout; that layout must contain the same view ids that the
	 * injected fields use.
	 */
	public VPeopleListStylePraise(Context content, int layoutId,
			Fragment fragment) {
		super(content, layoutId, fragment);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The button holder is built on the focus_btn_layout subview rather than on the whole row.
		mFocusInviteBtnVH = new VFocusInviteBtn(getRootView().findViewById(R.id.focus_btn_layout), getFragment());
		// Only the name view is given this listener here.
		mName.setOnClickListener(this);
	}

	@Override
	public <T> void updateView(T dataObject, int position) {

		// Types are tested in order. An object that matches none of them leaves every view showing
		// whatever the recycled row held before.
		if (dataObject instanceof DPraisedItem) {// 点赞集合
			DPraisedItem data = ((DPraisedItem) dataObject);

			mHead.updateView(data.User);
			mName.setText(data.User.getDisplayName());
			// The tag lets later click handling find the praise record behind this row.
			mName.setTag(data);
			
			
			mCreateTime.setText(TimeUtil.getStringDate(data.create_time));
			mContent.setText(data.content);
			
			// The whole praise record goes to the button holder, while the two tag branches pass
			// only the user.
			mFocusInviteBtnVH.updateView(dataObject, position);
			// The first row hides its divider; for example, position 0 is GONE and position 1 is
			// VISIBLE.
			mListDivider.setVisibility(position==0 ? View.GONE : View.VISIBLE);

		} else if (dataObject instanceof DTagFollowed) {// 话题关注
			DTagFollowed item = (DTagFollowed) dataObject;
			mHead.updateView(item.getUser());
			mName.setText(item.getUser().getDisplayName());
			mCreateTime.setText(TimeUtil.getStringDate(item.getCreateTime()));
			// Tag rows have no text of their own, so the user's self-description fills the text
			// line.
			mContent.setText(item.getUser().sina_about_me);
			
			mFocusInviteBtnVH.updateView(item.getUser(), position);
			mListDivider.setVisibility(position==0 ? View.GONE : View.VISIBLE);
			
		} else if (dataObject instanceof DTagParticipate) {// 话题参与
			DTagParticipate item = (DTagParticipate) dataObject;
			mHead.updateView(item.getUser());
			mName.setText(item.getUser().getDisplayName());
			// Participation rows show the update time, while follower rows show the creation time.
			mCreateTime.setText(TimeUtil.getStringDate(item.getUpdateTime()));
			mContent.setText(item.getUser().sina_about_me);
			
			mFocusInviteBtnVH.updateView(item.getUser(), position);
			mListDivider.setVisibility(position==0 ? View.GONE : View.VISIBLE);
			
		}else if(dataObject instanceof DUser){
			DUser data = (DUser)dataObject; 
			mHead.updateView(data);
			mName.setText(data.getDisplayName());
			mContent.setText(data.sina_about_me);
			// A plain user has no time, so the text is cleared to remove any time left from a
			// previous binding of this recycled row.
			mCreateTime.setText("");
			
			mFocusInviteBtnVH.updateView(dataObject, position);
			mListDivider.setVisibility(position==0 ? View.GONE : View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.click_layout:
				// The comment action only runs when the tag holds a DComment and the host activity
				// is a PictureDetailActivity; any other case does nothing.
				if(v.getTag() instanceof DComment){
					if(getActivity() instanceof PictureDetailActivity){
						PictureDetailActivity act = (PictureDetailActivity)getActivity();
						act.prePostAtPeople((DComment)v.getTag());
					}
				}
				break;
			case R.id.item_name:
				// A tap on the name is passed on to the head view, without the click sound.
				mHead.performClickNoSound();
				break;
				default:
					break;
		}
	}
}
