/*
 * Shows at most one of five relationship buttons (follow, followed, mutual, invite, invited) for a
 * user and sends the matching request when it is tapped. updateView takes either an Integer button
 * id, which shows that button alone, or a DUser, DPicItem, DPraisedItem or DTagFollowed. For a
 * data object it finds the user, lets updateViewUser pick the button and tags all five buttons
 * with the object the click needs. onClick reads that tag back, so a data update must run before
 * taps can build requests; an Integer update leaves earlier tags in place. Requests go through the
 * base class's getModel().
 */
package com.zalrano.activity.com;

import android.support.v4.app.Fragment;
import android.view.View;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.activity.event.FeedFragment;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.FansFollowActivity;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RInviteSinaFriend;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DPraisedItem;
import com.zalrano.model.response.DTagFollowed;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

public class VFocusInviteBtn extends BViewHolder implements View.OnClickListener {

    public VFocusInviteBtn(View view, Fragment fragment) {
        super(view, fragment);
    }

    public VFocusInviteBtn(View view) {
        super(view);
    }

    @InjectView(R.id.invite_btn)
    private View mInviteBtn;

    @InjectView(R.id.invited_btn)
    private View mInvitedBtn;

    @InjectView(R.id.focus_btn)
    private View mFocusBtn;

    @InjectView(R.id.focused_btn)
    private View mFocusedBtn;

    @InjectView(R.id.focused_each_other_btn)
    private View mFocusedEachBtn;

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();

        mFocusBtn.setOnClickListener(this);
        mFocusedBtn.setOnClickListener(this);
        mFocusedEachBtn.setOnClickListener(this);
        mInviteBtn.setOnClickListener(this);
        mInvitedBtn.setOnClickListener(this);
    }

    /**
     * For a DPicItem the whole item becomes the tag, so the request builders receive the picture
     * item. For DPraisedItem and DTagFollowed only the user is tagged. Inside a FeedFragment or
     * PictureDetailActivity both flags are false, so only the follow button can appear, and only
     * for a user who is not yet followed.
     */
    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        if (dataObject instanceof Integer) {
            updateViewVisiability(((Integer) dataObject).intValue());
        } else if (dataObject instanceof DUser) {
            DUser user = (DUser) dataObject;
            if (getActivity() instanceof FansFollowActivity) {
                updateViewUser(user, true, true);
            } else {
                updateViewUser(user, true, true);
            }
            mFocusBtn.setTag(user);
            mFocusedBtn.setTag(user);
            mFocusedEachBtn.setTag(user);
            mInviteBtn.setTag(user);
            mInvitedBtn.setTag(user);
        } else if (dataObject instanceof DPicItem) {
            DPicItem data = (DPicItem) dataObject;
            if (getFragment() instanceof FeedFragment || getActivity() instanceof PictureDetailActivity) {
                updateViewUser(data.mUser, false, false);
            } else {
                updateViewUser(data.mUser, true, true);
            }
            mFocusBtn.setTag(data);
            mFocusedBtn.setTag(data);
            mFocusedEachBtn.setTag(data);
            mInviteBtn.setTag(data);
            mInvitedBtn.setTag(data);
        } else if (dataObject instanceof DPraisedItem) {
            DPraisedItem data = (DPraisedItem) dataObject;
            updateViewUser(data.User, true, true);
            mFocusBtn.setTag(data.User);
            mFocusedBtn.setTag(data.User);
            mFocusedEachBtn.setTag(data.User);
            mInviteBtn.setTag(data.User);
            mInvitedBtn.setTag(data.User);
        } else if (dataObject instanceof DTagFollowed) {
            DTagFollowed data = (DTagFollowed) dataObject;
            updateViewUser(data.getUser(), true, true);
            mFocusBtn.setTag(data.getUser());
            mFocusedBtn.setTag(data.getUser());
            mFocusedEachBtn.setTag(data.getUser());
            mInviteBtn.setTag(data.getUser());
            mInvitedBtn.setTag(data.getUser());
        }
    }

    /**
     * All five buttons are set to GONE first, so no button carries over from a recycled row. The
     * user must not be null, since isMe is called on it, and the user's own entry shows nothing. A
     * user not logged in to the camera gets invite or invited when showInvite is true. A followed
     * user gets mutual or one-way followed when showFocused is true, and otherwise nothing. Anyone
     * else gets the follow button. Example: logged in, followed, follows back, with showFocused
     * true, shows only the mutual button.
     */
    private void updateViewUser(DUser user, boolean showInvite, boolean showFocused) {

        mFocusBtn.setVisibility(View.GONE);
        mFocusedBtn.setVisibility(View.GONE);
        mFocusedEachBtn.setVisibility(View.GONE);
        mInviteBtn.setVisibility(View.GONE);
        mInvitedBtn.setVisibility(View.GONE);

        if (!user.isMe()) {
            if (!user.is_camera_logined && showInvite) {
                if (user.bHasInvited) {
                    mInvitedBtn.setVisibility(View.VISIBLE);
                } else {
                    mInviteBtn.setVisibility(View.VISIBLE);
                }
            } else if (user.is_follow) {
                if (showFocused) {
                    mFocusBtn.setVisibility(View.GONE);
                    if (user.is_follow_me) {
                        mFocusedEachBtn.setVisibility(View.VISIBLE);
                        mFocusedBtn.setVisibility(View.GONE);
                    } else {
                        mFocusedEachBtn.setVisibility(View.GONE);
                        mFocusedBtn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mFocusBtn.setVisibility(View.VISIBLE);
                mFocusedBtn.setVisibility(View.GONE);
                mFocusedEachBtn.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows only the button whose view id is passed; an id that matches none of the five leaves
     * all of them hidden.
     */
    private void updateViewVisiability(int id) {
        mFocusBtn.setVisibility(View.GONE);
        mFocusedBtn.setVisibility(View.GONE);
        mFocusedEachBtn.setVisibility(View.GONE);
        mInviteBtn.setVisibility(View.GONE);
        mInvitedBtn.setVisibility(View.GONE);
        switch (id) {
        case R.id.focus_btn:
            mFocusBtn.setVisibility(View.VISIBLE);
            break;
        case R.id.focused_btn:
            mFocusedBtn.setVisibility(View.VISIBLE);
            break;
        case R.id.focused_each_other_btn:
            mFocusedEachBtn.setVisibility(View.VISIBLE);
            break;
        case R.id.invite_btn:
            mInviteBtn.setVisibility(View.VISIBLE);
            break;
        case R.id.invited_btn:
            mInvitedBtn.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }

    /**
     * Both followed states send the unfollow request. The invited button has a listener but no
     * case here, so tapping it sends nothing. A tag that is neither DPicItem nor DUser, such as
     * null before any data update, also sends nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.focus_btn:
            if (v.getTag() instanceof DPicItem) {
                DPicItem data = (DPicItem) v.getTag();
                getModel().performRequest(RAddFocus.build(data));
            } else if (v.getTag() instanceof DUser) {
                DUser data = (DUser) v.getTag();
                getModel().performRequest(RAddFocus.build(data));
            }
            break;
        case R.id.invite_btn:
            if (v.getTag() instanceof DPicItem) {
                DPicItem data = (DPicItem) v.getTag();
                getModel().performRequest(RInviteSinaFriend.build(data));
            } else if (v.getTag() instanceof DUser) {
                DUser data = (DUser) v.getTag();
                getModel().performRequest(RInviteSinaFriend.build(data));
            }
            break;
        case R.id.focused_each_other_btn:
        case R.id.focused_btn:
            if (v.getTag() instanceof DPicItem) {
                DPicItem data = (DPicItem) v.getTag();
                getModel().performRequest(RDelFocus.build(data));
            } else if (v.getTag() instanceof DUser) {
                DUser data = (DUser) v.getTag();
                getModel().performRequest(RDelFocus.build(data));
            }
            break;
        }
    }
}
