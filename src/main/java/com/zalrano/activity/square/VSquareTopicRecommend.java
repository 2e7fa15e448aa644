/*
 * Binds one recommended topic row: the topic name, a description built from its place and
 * participation counts, and up to three preview pictures, with a section title shown only above
 * the first row. Taps on the name or tag area open that topic's detail screen using the DWall
 * stored as the view tag in updateView, while the rating and followed-tags views open fixed
 * screens.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.speeader.Injector;
import base.utils.JumpUtils;

import com.zalrano.model.response.DWall;
import com.zalrano.view.CustomPictureView;
import com.zalrano.weibocamera.R;

public class VSquareTopicRecommend extends BViewHolder implements View.OnClickListener {

    private CustomPictureView[] mPictureView;

    @InjectView(R.id.content_layout)
    private View mContentLayout;

    @InjectView(R.id.title_layout)
    private View mTitleLayout;

    @InjectView(R.id.tag_name)
    private TextView mTagName;

    @InjectView(R.id.tag_des)
    private TextView mTagDes;

    @InjectView(R.id.tag_rating)
    private View mMyRating;

    @InjectView(R.id.tag_layout)
    private View mTagLayout;

    @InjectView(R.id.tag_my_focus)
    private View mMyFocusTag;

    public VSquareTopicRecommend(Context context, Fragment f) {
        super(context, R.layout.square_recommend_tag, f);
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        // Injection runs before the listeners below are attached, since they use the injected
        // views.
        Injector.get(this, this.getRootView()).inject();
        mMyFocusTag.setOnClickListener(this);
        mMyRating.setOnClickListener(this);
        mTagName.setOnClickListener(this);
        mTagLayout.setOnClickListener(this);

        // The three picture views are looked up by id rather than injected, and each is handed the
        // holder's fragment.
        mPictureView = new CustomPictureView[] { (CustomPictureView) getRootView().findViewById(R.id.picture1),
                (CustomPictureView) getRootView().findViewById(R.id.picture2), (CustomPictureView) getRootView().findViewById(R.id.picture3)
        };
        for(CustomPictureView item : mPictureView){
            item.setFragment(getFragment());
        }
    }

    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        if(dataObject instanceof DWall){
            mContentLayout.setVisibility(View.VISIBLE);
            // Only position 0 shows the section title, so a reused holder must reset it to GONE
            // for every other row.
            if(position == 0){
                mTitleLayout.setVisibility(View.VISIBLE);
            }else{
                mTitleLayout.setVisibility(View.GONE);
            }

            DWall data = (DWall) dataObject;
            mTagName.setText(String.format("#%s#", data.getSearchTitle()));
            mTagDes.setText(String.format(getResources().getString(R.string.format_square_tag_des), data.getPlaceCount(), data.getParticipateCount()));
            // Pictures beyond the place list size are made INVISIBLE, not GONE, so the row keeps
            // its three-slot layout; with 2 places, slots 0 and 1 show places 0 and 1 and slot 2
            // is invisible.
            for(int i = 0; i < mPictureView.length; i++){
                if(i < data.getPlaceListSize()){
                    mPictureView[i].setVisibility(View.VISIBLE);
                    mPictureView[i].updateView(data.place_list.getList().get(i));
                }else{
                    mPictureView[i].setVisibility(View.INVISIBLE);
                }
            }
            mTagName.setTag(data);
            mTagLayout.setTag(data);
        }else{
            // Any other object, including null, hides the content but still applies the position-0
            // title rule, so the section header can appear without a topic row.
            if(position == 0){
                mTitleLayout.setVisibility(View.VISIBLE);
            }else{
                mTitleLayout.setVisibility(View.GONE);
            }
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tag_layout:
            case R.id.tag_name:
                if(v.getTag() instanceof DWall){
                    DWall data = (DWall) v.getTag();
                    TagDetailActivity.jumpToThis(getActivity(), getFragment(), data.system_tag);
                }
                break;
            case R.id.tag_rating:
                SquareTagRattingActivity.jumpToThis(getActivity(), getFragment());
                break;
            case R.id.tag_my_focus:
                JumpUtils.jumpTo(getActivity(), TagFollowedList.class);
                break;
        }
    }

}
