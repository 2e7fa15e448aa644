/*
 * Renders the header row of a square list section, choosing its title and an optional right-hand
 * link from the type of the bound object, and opens a matching list screen when that link is
 * tapped. updateView is the only place that sets the link's text, visibility and tag, and onClick
 * reads that tag back, so the two must stay in step. Showing and hiding act on the title layout
 * found by id under the root view.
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
import com.zalrano.model.response.DTagFollowedList;
import com.zalrano.model.response.DUserList;
import com.zalrano.model.response.DWallList;
import com.zalrano.weibocamera.R;

public class VSquareTitleLayout extends BViewHolder implements View.OnClickListener {

    @InjectView(R.id.divider_bellow_title)
    private View mDividerBellowTitle;

    @InjectView(R.id.wall_space)
    private View mSpaceView;

    @InjectView(R.id.wall_title_layout)
    private View mTitleLayout;

    @InjectView(R.id.wall_title)
    private TextView mWallTitle;

    @InjectView(R.id.wall_right_text)
    private TextView mTitleRightTips;

    public VSquareTitleLayout(View root, Fragment f) {
        super(root, f);
    }

    public VSquareTitleLayout(Context context, Fragment f) {
        super(context, R.layout.square_wall_item_title_layout, f);
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        // The link is the only clickable part; its listener is registered once here, while what a
        // tap does depends on the tag set by each updateView.
        mTitleRightTips.setOnClickListener(this);
    }

    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        // Wall sections have no link, so the tip is hidden; an mType outside 1 to 3 matches no
        // case and leaves whatever title text an earlier bind of this holder set.
        if(dataObject instanceof DWallList){
            showView();
            // no more show
            mTitleRightTips.setVisibility(View.GONE);
            mSpaceView.setVisibility(View.VISIBLE);

            DWallList data = (DWallList) dataObject;
            switch(data.mType){
                case 1:
                    mWallTitle.setText(R.string.value_square_title_topic);
                    break;
                case 2:
                    mWallTitle.setText(R.string.value_square_title_brand);
                    break;
                case 3:
                    mWallTitle.setText(R.string.value_square_title_hobby);
                    break;
            }
        }else if(dataObject instanceof DUserList){
            showView();
            // must show
            mTitleRightTips.setVisibility(View.VISIBLE);
            mTitleRightTips.setText(R.string.value_com_more);
            // Tagging the list lets onClick pick the star or expert screen from its mType.
            mTitleRightTips.setTag(dataObject);
            // has more space
            mSpaceView.setVisibility(View.VISIBLE);

            DUserList data = (DUserList) dataObject;
            switch(data.mType){
                case 1:
                    mWallTitle.setText(R.string.value_square_title_star);
                    break;
                case 2:
                    mWallTitle.setText(R.string.value_square_title_expert);
                    break;
            }
        }else if(dataObject instanceof DTagFollowedList){
            DTagFollowedList data = (DTagFollowedList) dataObject;
            int total = data.getTotal();
            // With no followed tags the whole header is hidden: a total of 0 collapses the title
            // layout, while a total of 5 shows the title with 5 formatted into the tip.
            if(total > 0){
                showView();
                mSpaceView.setVisibility(View.VISIBLE);
                mWallTitle.setText(R.string.value_square_title_my_hobby);
                // must show
                mTitleRightTips.setVisibility(View.VISIBLE);
                mTitleRightTips.setText(String.format(getResources().getString(R.string.format_square_my_hobby_count), data.getTotal()));
                mTitleRightTips.setTag(data);
            }else{
                hideView();
            }
            
        }

    }

    @Override
    public void hideView() {
        // Only the title layout is hidden; the root view itself keeps its visibility.
        getRootView().findViewById(R.id.wall_title_layout).setVisibility(View.GONE);
    }

    @Override
    public void showView() {
        getRootView().findViewById(R.id.wall_title_layout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.wall_right_text:
                // The tag type decides the destination: a followed-tag list opens TagFollowedList,
                // a user list branches on mType, and any other tag does nothing, as do mType
                // values other than 1 and 2.
                if(v.getTag() instanceof DTagFollowedList){
                    JumpUtils.jumpTo(getActivity(), TagFollowedList.class);
                }else if(v.getTag() instanceof DUserList){
                    DUserList data = (DUserList) v.getTag();
                    switch(data.mType){
                        case 1:// star
                            PeopleFatActivityStylePraise.jumpToThisForStar(getActivity(), getFragment(), null);
                            break;
                        case 2:// expert
                            PeopleFatActivityStylePraise.jumpToThisForExpert(getActivity(), getFragment(), null);
                            break;
                    }
                }
                break;
        }
    }

}
