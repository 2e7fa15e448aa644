/*
 * Shows two people-rating lists, 24-hour and total, as pages of a ViewPager under a two-button tab
 * view. onCreate inflates the layout, injects the annotated views, installs
 * RatingPeoplePagerAdapter, wires tab clicks to page changes and wires page changes back to tab
 * selection. The ECmd from the launch bundle, read in onParseBundle with RATING_TOTAL as the
 * default, picks the tab selected at start. dispatchXGuesture defers to the base activity only
 * while the first page is showing.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import base.display.BViewPagerFragmentPagerAdapter;
import base.speeader.InjectView;
import base.speeader.Injector;
import base.utils.JumpUtils;

import base.utils.Logger;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomTabView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragmentActivity;

public class SquarePeopleRatingActivity extends WBCameraFragmentActivity {

    static final String KEY_CMD = "cmd";

    /**
     * Injected fields stay null until Injector.inject runs in onCreate.
     */
    @InjectView(R.id.actionbar)
    private ActionBar mActionBar;

    @InjectView(R.id.tabview)
    private CustomTabView mTabView;

    @InjectView(R.id.square_viewpager)
    private ViewPager mViewPager;

    /**
     * Only RATING_24H and RATING_TOTAL choose a starting tab; other values leave the initial
     * selection untouched.
     */
    private SquarePeopleListFragment.ECmd mCmd;

    public static void jumpToThis(Activity activity, Fragment fragment, SquarePeopleListFragment.ECmd cmd) {
        Bundle b = new Bundle();
        b.putSerializable(KEY_CMD, cmd);
        JumpUtils.jumpTo(activity, fragment, SquarePeopleRatingActivity.class, b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_user_rating_activity);
        // Injection comes after setContentView and before any use of the three view fields.
        Injector.get(this, this).inject();
        mActionBar.setTitle(R.string.value_square_user_activity_title);
        mViewPager.setAdapter(new RatingPeoplePagerAdapter(getSupportFragmentManager(), mViewPager));
        // The left button maps to page 0 (RATING_24H) and the right button to page 1
        // (RATING_TOTAL); the page moves only when it differs from the current one.
        mTabView.setOnTabSelectedListener(new View.OnClickListener() {

                                              @Override
                                              public void onClick(View v) {
                                                  switch (v.getId()) {
                                                      case R.id.custom_tab_left_button:
                                                          if (mViewPager
                                                                  .getCurrentItem() != RatingPeoplePagerAdapter.RATING_24H) {
                                                              mViewPager
                                                                      .setCurrentItem(RatingPeoplePagerAdapter.RATING_24H);
                                                          }
                                                          break;
                                                      case R.id.custom_tab_right_button:
                                                          if (mViewPager
                                                                  .getCurrentItem() != RatingPeoplePagerAdapter.RATING_TOTAL) {
                                                              mViewPager
                                                                      .setCurrentItem(RatingPeoplePagerAdapter.RATING_TOTAL);
                                                          }
                                                          break;
                                                  }
                                              }
                                          }

        );

        // Keeps the tab view in step whenever the page changes, whether by a swipe or by a tab
        // click.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case RatingPeoplePagerAdapter.RATING_24H:
                        mTabView.selectTab(R.id.custom_tab_left_button);
                        break;
                    case RatingPeoplePagerAdapter.RATING_TOTAL:
                        mTabView.selectTab(R.id.custom_tab_right_button);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // A starting cmd of RATING_24H selects the left tab and RATING_TOTAL selects the right
        // one. A null mCmd would throw in this switch, and onParseBundle's default prevents that
        // once it has run.
        switch (mCmd) {
            case RATING_24H:
                mTabView.selectTab(R.id.custom_tab_left_button);
                break;
            case RATING_TOTAL:
                mTabView.selectTab(R.id.custom_tab_right_button);
                break;
        }
    }

    @Override
    protected void onParseBundle(Bundle bundleToFetchData) {
        super.onParseBundle(bundleToFetchData);
        // A missing or mistyped value falls back to RATING_TOTAL.
        if (bundleToFetchData.getSerializable(KEY_CMD) instanceof SquarePeopleListFragment.ECmd) {
            mCmd = (SquarePeopleListFragment.ECmd) bundleToFetchData.getSerializable(KEY_CMD);
        } else {
            mCmd = SquarePeopleListFragment.ECmd.RATING_TOTAL;
        }
    }

    @Override
    protected void onPackingBundle(Bundle bundleToPutData) {
        super.onPackingBundle(bundleToPutData);
        if (mCmd != null) {
            bundleToPutData.putSerializable(KEY_CMD, mCmd);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean dispatchXGuesture(MotionEvent ev) {
        // On page 0 the base class handles the gesture; on page 1 the method returns false without
        // passing the gesture on.
        if (mViewPager.getCurrentItem() == RatingPeoplePagerAdapter.RATING_24H) {
            return super.dispatchXGuesture(ev);
        } else {
            return false;
        }
    }

    /**
     * Supplies two pages whose indices, 0 and 1, are also the values the tab listeners compare
     * against.
     */
    static class RatingPeoplePagerAdapter extends BViewPagerFragmentPagerAdapter {
        static final int NUM = 2;
        static final int RATING_24H = 0;
        static final int RATING_TOTAL = 1;

        public RatingPeoplePagerAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm, viewPager);
        }

        @Override
        public Fragment getItem(int position) {
            Logger.verbose(TAG, "getItem -> " + position);
            SquarePeopleListFragment frag = null;
            switch (position) {
                case RATING_24H:
                    frag = new SquarePeopleListFragment();
                    frag.setArguments(SquarePeopleListFragment.getBundle(SquarePeopleListFragment.ECmd.RATING_24H));
                    break;
                case RATING_TOTAL:
                    frag = new SquarePeopleListFragment();
                    frag.setArguments(SquarePeopleListFragment.getBundle(SquarePeopleListFragment.ECmd.RATING_TOTAL));
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return NUM;
        }
    }

}
