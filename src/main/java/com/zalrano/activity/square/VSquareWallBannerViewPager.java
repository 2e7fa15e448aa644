/*
 * Builds a banner carousel: a ViewPager of cover images for DWall items with a dot indicator kept
 * in step with the selected page. The adapter is created in endless swipe mode, so pager positions
 * can exceed the number of items and every mapping onto the indicator goes through a modulo of
 * getCountActually. Each page's ViewHolder stores its DWall as the tag of the image and the tag
 * area, so a tap opens that topic's detail screen.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.display.BViewHolder;
import base.display.BViewPagerAdapter;
import base.model.ImageDownloader;
import base.speeader.InjectView;
import base.speeader.Injector;
import base.utils.DisplayUtils;
import base.view.ViewPagerIndicator;
import base.view.viewpager.ViewPagerAutoMover;

import com.zalrano.model.response.DWall;
import com.zalrano.model.response.DWallList;
import base.utils.Logger;
import com.zalrano.weibocamera.R;

import java.util.ArrayList;

public class VSquareWallBannerViewPager extends BViewHolder implements ViewPager.OnPageChangeListener {

    public static class ViewPagerAdapter extends BViewPagerAdapter {

        public ViewPagerAdapter(ViewPager view, Fragment f, ArrayList<?> list, boolean isInRecycleModel, boolean isInEndlessSwipeMode) {
            super(view, f, list, isInRecycleModel, isInEndlessSwipeMode);
        }

        @Override
        protected View getView(int position, View convertView) {
            Logger.verbose(TAG, "getView position -> " + position + " convertView -> " + convertView);
            ViewHolder viewHolder;
            // Pages are recycled: a new holder is created only when no view is passed in, and it
            // is stored as the view's tag so later calls can fetch it back.
            if(convertView == null){
                viewHolder = new ViewHolder(getContext(), getFragment());
                convertView = viewHolder.getRootView();
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.updateView(getList().get(position), position);
            return convertView;
        }

        class ViewHolder extends BViewHolder implements View.OnClickListener {

            public ViewHolder(Context context, Fragment f) {
                super(context, R.layout.square_banner_viewpager_item, f);
            }

            @InjectView(R.id.content)
            private ImageView mImage;

            @InjectView(R.id.tag_layout)
            private View mTagLayout;

            @InjectView(R.id.tag_name)
            private TextView mTagName;

            @InjectView(R.id.tag_picture_count)
            private TextView mTagPicCount;

            @Override
            protected void onInitiateViews() {
                super.onInitiateViews();
                Injector.get(this, this.getRootView()).inject();
                mTagLayout.setOnClickListener(this);
                mImage.setOnClickListener(this);
            }

            @Override
            public <T> void updateView(T dataObject, int position) {
                super.updateView(dataObject, position);
                if(dataObject instanceof DWall){
                    DWall data = (DWall) dataObject;
                    // The cover is fetched through the shared downloader straight into the image
                    // view; both clickable views carry the same DWall for onClick.
                    ImageDownloader.getInstance().download(mImage, data.getCoverIconUrl());
                    mTagName.setText(String.format("#%s#", data.getSearchTitle()));
                    mTagPicCount.setText(String.format(getResources().getString(R.string.format_square_pic_count), data.getPlaceCount()));
                    mTagLayout.setTag(data);
                    mImage.setTag(data);
                }
            }

            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.content:
                    case R.id.tag_layout:
                        if(v.getTag() instanceof DWall){
                            DWall data = (DWall) v.getTag();
                            TagDetailActivity.jumpToThis(getActivity(), getFragment(), data.system_tag);
                        }
                        break;
                }
            }

        }
    }

    @InjectView(R.id.square_viewpager)
    private ViewPager mViewPager;

    @InjectView(R.id.square_viewpager_indicator)
    private ViewPagerIndicator mIndicator;

    public ViewPagerAdapter mAdapter;

    public ViewPagerAutoMover mAutoMover;

    public VSquareWallBannerViewPager(Context context, Fragment f) {
        super(context, R.layout.square_banner_viewpager, f);
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        Injector.get(this, this.getRootView()).inject();

        // Height follows screen width: with a width of 1080 pixels, 1080 / 2.083 is about 518.5,
        // truncated to 518; the params are set again so the new height is applied.
        mViewPager.getLayoutParams().height = (int) (DisplayUtils.DISPLAY_WIDTH / 2.083);
        mViewPager.setLayoutParams(mViewPager.getLayoutParams());

        mIndicator.setLittleDotRes(R.drawable.square_banner_indicator_selector);
        mViewPager.setOnPageChangeListener(this);
        // The list starts null and is supplied in updateView; the two true flags are the recycle
        // and endless swipe modes named in the adapter's constructor.
        mAdapter = new ViewPagerAdapter(mViewPager, getFragment(), null, true, true);
        // The auto mover wraps the same pager and, like the adapter, is kept in a public field.
        mAutoMover = new ViewPagerAutoMover(mViewPager);
    }

    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);
        if(dataObject instanceof DWallList){
            DWallList data = (DWallList) dataObject;
            mAdapter.setList(data.getList());
            mAdapter.notifyDataSetChanged();
            // set indicator count
            mIndicator.setCount(mAdapter.getCountActually(), true);
            // set indicator selected
            if(mAdapter.getCountActually() > 0){
                mIndicator.setCurrentItem(mViewPager.getCurrentItem() % mAdapter.getCountActually());
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selected pager positions are folded onto the dots with the same modulo, and nothing
        // happens while the adapter reports empty.
        if(!mAdapter.isEmpty()) mIndicator.setCurrentItem(position % mAdapter.getCountActually());
    }

}
