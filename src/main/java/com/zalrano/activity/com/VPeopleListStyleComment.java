/*
 * Binds one comment row from either an app comment (DComment) or a Sina comment (DWBCommentItem),
 * filling in name, head, time and text, and hiding the divider on the first row. A tap on an app
 * comment asks PictureDetailActivity to start a reply to it. A tap on a Sina comment or its head
 * opens the comment's profile in SimpleWebView. A long press on a deletable app comment asks for
 * confirmation and then deletes it. Each clickable view's tag holds the bound comment, and the
 * handlers branch on its type.
 */
package com.zalrano.activity.com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.utils.TimeUtil;
import base.view.SimpleWebView;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.model.request.RDelComment;
import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DWBCommentItem;
import base.utils.Logger;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VPeopleListStyleComment extends BViewHolder implements View.OnClickListener,
        View.OnLongClickListener {

    public VPeopleListStyleComment(Context context) {
        super(context, R.layout.people_list_item_style_comment);
    }

    public VPeopleListStyleComment(Context content, Fragment fragment) {
        super(content, R.layout.people_list_item_style_comment, fragment);
    }

    @InjectView(R.id.click_layout)
    private View mClickLayout;

    @InjectView(R.id.list_divider)
    private View mListDivider;

    @InjectView(R.id.item_comment)
    private CustomLinkableTextView mCommentContent;

    @InjectView(R.id.item_time)
    private TextView mCreateTime;

    @InjectView(R.id.item_name)
    private TextView mName;

    @InjectView(R.id.imageview)
    private CustomUserHeadView mHead;

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();

        mClickLayout.setOnClickListener(this);
        mClickLayout.setOnLongClickListener(this);
    }

    /**
     * Any other type, including null, hides the click layout and divider. Each typed overload sets
     * the click layout visible again before filling it.
     */
    @Override
    public <T> void updateView(T dataObject, int position) {
        Logger.debug(TAG, "updateView -> " + dataObject + " position -> " + position);
        if (dataObject instanceof DComment) {
            mClickLayout.setVisibility(View.VISIBLE);
            updateView((DComment) dataObject, position);
        } else if (dataObject instanceof DWBCommentItem) {
            mClickLayout.setVisibility(View.VISIBLE);
            updateView((DWBCommentItem) dataObject, position);
        } else {
            Logger.error(TAG, "\t bug fix updating ");
            mClickLayout.setVisibility(View.GONE);
            mListDivider.setVisibility(View.GONE);
        }

    }

    /**
     * Position 0 gets no divider. This overload is the only place in the code shown here that
     * gives the head a click listener, so only Sina rows route head taps to onClick.
     */
    public void updateView(DWBCommentItem comment, int position) {
        if (position == 0)
            mListDivider.setVisibility(View.GONE);
        else
            mListDivider.setVisibility(View.VISIBLE);

        mName.setText(comment.third_user_name);
        mHead.updateView(comment.avatar);
        mCreateTime.setText(TimeUtil.getStringDate(comment.create_time));
        mCommentContent.updateView(comment.content);
        mHead.setTag(comment);
        mHead.setOnClickListener(this);
        mClickLayout.setTag(comment);
    }

    /**
     * Name, head, time, text and tag are filled in only when the comment has a User; the divider
     * rule applies either way.
     */
    public void updateView(DComment comment, int position) {
        Logger.verbose(TAG, "updateView comment -> " + comment + " position -> " + position);
        if (position == 0)
            mListDivider.setVisibility(View.GONE);
        else
            mListDivider.setVisibility(View.VISIBLE);

        if (comment.User != null) {
            mName.setText(comment.User.getDisplayName());
            mHead.updateView(comment.User);
            mCreateTime.setText(TimeUtil.getStringDate(comment.create_time));
            mCommentContent.updateView(comment.content);
            mClickLayout.setOnClickListener(this);
            mClickLayout.setTag(comment);
        }

    }

    /**
     * A DComment reply starts only when the host is PictureDetailActivity; elsewhere the tap does
     * nothing. A Sina comment opens data.profile with the app name as the web view's title.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageview:
        case R.id.click_layout:
            if (v.getTag() instanceof DComment) {
                if (getActivity() instanceof PictureDetailActivity) {
                    PictureDetailActivity act = (PictureDetailActivity) getActivity();
                    act.prePostAtPeople((DComment) v.getTag());
                }
            } else if (v.getTag() instanceof DWBCommentItem) {
                DWBCommentItem data = (DWBCommentItem) v.getTag();
                SimpleWebView.jumpToThis(getActivity(), data.profile, getResources()
                        .getString(R.string.app_name));
            }
            break;
        }
    }

    /**
     * Cancel only dismisses the dialog. Confirm sends the delete request and, inside
     * PictureDetailActivity, removes the comment from the adapter list and refreshes right away,
     * without depending on the request's result.
     */
    private void deleteComment(final DComment comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(null);
        builder.setTitle(R.string.value_delete_comment_warnning);
        builder.setNegativeButton(R.string.value_com_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.value_com_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                getModel().performRequest(RDelComment.build(comment));
                if (getActivity() instanceof PictureDetailActivity) {
                    PictureDetailActivity act = (PictureDetailActivity) getActivity();
                    act.mAdapter.getList().remove(comment);
                    act.mAdapter.notifyDataSetChanged();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Returns true only when the delete dialog was shown, so every other long press is reported as
     * unhandled.
     */
    @Override
    public boolean onLongClick(View v) {
        boolean handle = false;
        switch (v.getId()) {
        case R.id.click_layout:
            if (v.getTag() instanceof DComment) {
                DComment comment = (DComment) v.getTag();
                if (comment.isCanDelete()) {
                    deleteComment(comment);
                    handle = true;
                }
            }
            break;
        }
        return handle;
    }
}
