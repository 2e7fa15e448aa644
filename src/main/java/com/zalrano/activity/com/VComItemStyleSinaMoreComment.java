/*
 * Binds a list row that either shows how many Sina comments a picture has or shows a followed tag,
 * and sends taps on the row or its head image to the matching screen. updateView(String,
 * DCommentsList) fills in the count and tags both clickable views with the picture id. The generic
 * updateView passes DTagFollowed data to updateViewMyHobby, which tags the same views with the tag
 * object. onClick reads that tag's type to choose the destination, so whichever update ran last
 * decides where a tap goes.
 */
package com.zalrano.activity.com;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.activity.event.SinaCommentListActivity;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.response.DCommentsList;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DTagFollowed;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VComItemStyleSinaMoreComment extends BViewHolder implements View.OnClickListener {

    public VComItemStyleSinaMoreComment(Context context) {
        super(context, R.layout.com_item_style_sina_more_comment);
    }

    public VComItemStyleSinaMoreComment(Context content, Fragment fragment) {
        super(content, R.layout.com_item_style_sina_more_comment, fragment);
    }

    public VComItemStyleSinaMoreComment(View view) {
        super(view);
    }

    public VComItemStyleSinaMoreComment(View view, Fragment fragment) {
        super(view, fragment);
    }

    public VComItemStyleSinaMoreComment(Context content, int layoutId, Fragment fragment) {
        super(content, layoutId, fragment);
    }

    public VComItemStyleSinaMoreComment(Context context, int layoutId) {
        super(context, layoutId);
    }

    @InjectView(R.id.sina_more_comment_root_layout)
    public View mClickLayout;

    @InjectView(R.id.item_comment_count)
    public TextView mCountTextView;

    @InjectView(R.id.bottom_divider)
    private View mBottomDivider;
    @InjectView(R.id.content_root_layout)
    public View mContentRootView;
    @InjectView(R.id.description)
    public TextView mDescription;

    @InjectView(R.id.imageview)
    public CustomUserHeadView mHead;
    @InjectView(R.id.top_divider)
    private View mTopDivider;

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        // Listeners are attached once here; the destination is chosen at click time from the
        // view's tag, so it always follows the most recent binding.
        mClickLayout.setOnClickListener(this);
        mHead.setOnClickListener(this);
    }

    /**
     * A null list and a count of zero or less both hide the content. For example, a count of 3
     * shows the row with the format string filled with 3, and tags both views with picId so that
     * onClick opens the comment list for that picture.
     */
    public void updateView(String picId, DCommentsList commentList) {
        if (commentList != null) {
            int count = commentList.getWeiboCommentCount();
            if (count <= 0) {
                hideView();
            } else {
                showView();
                mCountTextView.setText(String.format(getResources().getString(R.string.format_comment_from_sina_count), count));
                mClickLayout.setTag(picId);
                mHead.setTag(picId);
            }
        } else {
            hideView();
        }
    }

    /**
     * Only DTagFollowed data changes the views here; any other type gets only the base class
     * handling.
     */
    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        if (dataObject instanceof DTagFollowed) {
            DTagFollowed data = (DTagFollowed) dataObject;
            updateViewMyHobby(data, position);
        }
    }

    /**
     * Fills the same layout from a followed tag. The count line shows place_count using the
     * picture-count format string. Tagging with the DTagFollowed makes clicks open the tag detail
     * instead of the comment list.
     */
    public void updateViewMyHobby(DTagFollowed data, int position) {
        mTopDivider.setVisibility(View.GONE);
        mHead.setBackgroundResource(R.drawable.transparent);
        mHead.updateView(data.getSystemTag().icon_url);

        mDescription.setText(data.getSystemTag().tag);
        mCountTextView.setText(String.format(getResources().getString(R.string.format_square_pic_count), data.getSystemTag().place_count));
        mClickLayout.setTag(data);
        mHead.setTag(data);
    }

    /**
     * Both ids share one branch. A DPicItem tag opens the comment list by its id, a String tag is
     * used directly as the picture id, and a DTagFollowed tag opens its system tag's detail. Any
     * other tag, including null, does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.sina_more_comment_root_layout:
        case R.id.imageview:
            if (v.getTag() instanceof DPicItem) {
                DPicItem data = (DPicItem) v.getTag();
                SinaCommentListActivity.jumpToThis(getActivity(), getFragment(), data.id);
            } else if (v.getTag() instanceof String) {
                String data = (String) v.getTag();
                SinaCommentListActivity.jumpToThis(getActivity(), getFragment(), data);
            } else if (v.getTag() instanceof DTagFollowed) {
                DTagFollowed data = (DTagFollowed) v.getTag();
                TagDetailActivity.jumpToThis(getActivity(), getFragment(), data.getSystemTag());
            }
            break;
        }
    }

    /**
     * Hiding and showing toggle only mContentRootView, not the whole row view.
     */
    @Override
    public void hideView() {
        mContentRootView.setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        mContentRootView.setVisibility(View.VISIBLE);
    }
}
