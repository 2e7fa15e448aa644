/*
 * Drives the main screen: a bottom bar with four tab buttons and a camera button, plus a top tab
 * bar for the square section, each choosing which cached fragment is shown. Clicks on either bar
 * go to startFragment, which detaches the one current fragment, creates or reuses the fragment for
 * the requested ECmd, attaches it into the common or the square container, and then updates the
 * bottom selection. Fragments are tagged with FRAGMET_TAG_HEADER plus the ECmd name, so the
 * constructor can find the ones the FragmentManager kept and detach them before any is shown. As a
 * push callback it re-reads push data and refreshes the badges and new-item dots.
 */
package com.zalrano.activity.main;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.utils.Logger;

import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.activity.event.FeedFragment;
import com.zalrano.activity.message.MessageFragment;
import com.zalrano.activity.square.SearchActivity;
import com.zalrano.activity.square.SquareFragmentPeople;
import com.zalrano.activity.square.SquareFragmentWall;
import com.zalrano.activity.square.SquareFragmentWallOld;
import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.user.UserFragment;
import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.push.IPushDB;
import com.zalrano.push.PushBroadCast;
import com.zalrano.push.PushBroadCast.EPushCmd;
import com.zalrano.view.CustomDoubleClickRelativeLayout;
import com.zalrano.view.CustomTabView;
import com.zalrano.view.CustomTipsAnimation;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

public class MainViewHolder extends BViewHolder implements PushBroadCast.IPushBroadCastCallback
{
    /**
     * Prefix for fragment tags; the enum name is appended, so FEED is tagged "FRAGMENT_TAG_FEED".
     * The same string is used when adding a fragment and when looking it up on restore, so the two
     * must stay in step.
     */
    public final static String FRAGMET_TAG_HEADER = "FRAGMENT_TAG_";

    /**
     * One value per screen startFragment can show; CAMERA opens an activity instead of a fragment,
     * and the three SQUARE_ values share the wall button and the square container.
     */
    public enum ECmd
    {
        FEED, SQUARE_HOT, SQUARE_WALL, SQUARE_PEOPLE, MESSAGE, HOMEPAGE, CAMERA
    };

    // Marker bundle: passed by identity to request a refresh of an already attached fragment
    private final static Bundle mRefreshBundleTag = new Bundle();

    static int TEST = 0;
    @InjectView(R.id.main_act_fragment_container)
    private View mCommonFragmentContainer;

    /**
     * Lazily created, one per ECmd, and kept for reuse: switching tabs detaches and re-attaches
     * them rather than replacing them. A non-null field means the fragment is already known to the
     * FragmentManager and must be attached, not added again.
     */
    public FeedFragment mFeedFragment;
    private SquarePicture2GridFragment mSquareHotFragment;
    private SquareFragmentWall mSquareWallFragment;
    private SquareFragmentPeople mSquarePeopleFragment;
    private MessageFragment mMessageFragment;
    private UserFragment mHomePageFragment;

    /**
     * The only fragment startFragment leaves attached; null after dettachFragment and before the
     * first startFragment.
     */
    private Fragment mCurrentFragment;
    private MainBottomViewHolder mBottomViewHolder;
    private SquareViewHolder mSquareTopViewHolder;

    /**
     * mFragmentTransaction only lives within one method: each use begins a transaction, commits it
     * and sets the field back to null.
     */
    private FragmentManager mFragmentManager;
    private FragmentTransaction mFragmentTransaction;

    /**
     * Binds the bottom bar: single clicks switch tabs (refreshing only when the tapped tab is
     * already showing), double clicks always request a refresh, and push data drives the badges.
     */
    public class MainBottomViewHolder extends BViewHolder implements OnClickListener
    {
        @InjectView(R.id.main_act_event)
        private CustomDoubleClickRelativeLayout mEventBtn;
        @InjectView(R.id.main_act_wall)
        private CustomDoubleClickRelativeLayout mWallBtn;
        @InjectView(R.id.main_act_msg)
        private CustomDoubleClickRelativeLayout mMsgBtn;
        @InjectView(R.id.main_act_homepage)
        private CustomDoubleClickRelativeLayout mHomePageBtn;

        @InjectView(R.id.main_act_event_news_dot)
        private View mEventNewsDot;
        @InjectView(R.id.main_act_event_news_text)
        private TextView mEventNewsText;
        @InjectView(R.id.main_act_wall_news_dot)
        private View mWallNewsDot;
        @InjectView(R.id.main_act_wall_news_text)
        private TextView mWallNewsText;
        @InjectView(R.id.main_act_msg_news_dot)
        private View mMsgNewsDot;
        @InjectView(R.id.main_act_msg_news_text)
        private TextView mMsgNewsText;
        @InjectView(R.id.main_act_homepage_news_dot)
        private View mHomePageNewsDot;
        @InjectView(R.id.main_act_homepage_news_text)
        private TextView mHomePageNewsText;

        @InjectView(R.id.main_act_camera_actual)
        private View mCameraBtn;

        @InjectView(R.id.tips_view)
        private CustomTipsAnimation mTipsView;
        
        /**
         * Double-click handler: every tab it handles is started with the refresh flag, whatever
         * fragment is currently shown.
         */
        View.OnClickListener mDoubleClickListener = new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                switch (view.getId())
                {
                case R.id.main_act_event:
                    startFragment(ECmd.FEED, true);
                    break;
                case R.id.main_act_wall:
                    // The wall button reopens whichever square sub-tab was last chosen, as tracked
                    // by the top bar.
                    startFragment(mSquareTopViewHolder.mCurrentCmd, true);
                    break;
                case R.id.main_act_msg:
                    startFragment(ECmd.MESSAGE, true);
                    break;
                case R.id.main_act_homepage:
                    startFragment(ECmd.HOMEPAGE, true);
                    break;
                case R.id.main_act_camera_actual:
                    startFragment(ECmd.CAMERA);
                    break;
                default:
                    Log.i(TAG, view + "-- >" + view.getId());
                    break;
                }
            }
        };

        private void clearTips()
        {
            mTipsView.clearTips();
        }

        /**
         * Constructor: every tab button gets both this single-click listener and the double-click
         * listener; the camera button gets only the single-click one.
         */
        public MainBottomViewHolder(View rootView)
        {
            super(rootView);
            mEventBtn.setClickable(true);
            mMsgBtn.setClickable(true);
            mWallBtn.setClickable(true);
            mHomePageBtn.setClickable(true);

            mEventBtn.setOnClickListener(this);
            mMsgBtn.setOnClickListener(this);
            mWallBtn.setOnClickListener(this);
            mHomePageBtn.setOnClickListener(this);
            mCameraBtn.setOnClickListener(this);

            mEventBtn.setOnDoubleClickListener(mDoubleClickListener, true);
            mMsgBtn.setOnDoubleClickListener(mDoubleClickListener, true);
            mWallBtn.setOnDoubleClickListener(mDoubleClickListener, true);
            mHomePageBtn.setOnDoubleClickListener(mDoubleClickListener, true);
        }

        /**
         * Marks exactly one bottom button as selected; all three SQUARE_ commands select the wall
         * button. CAMERA falls to the default case, so the previous selection stays.
         */
        public void updateView(final ECmd cmd)
        {
            switch (cmd)
            {
            case FEED:
                mMsgBtn.setSelected(false);
                mWallBtn.setSelected(false);
                mHomePageBtn.setSelected(false);
                mEventBtn.setSelected(true);
                break;
            case HOMEPAGE:
                mEventBtn.setSelected(false);
                mMsgBtn.setSelected(false);
                mWallBtn.setSelected(false);
                mHomePageBtn.setSelected(true);
                break;
            case MESSAGE:
                mEventBtn.setSelected(false);
                mWallBtn.setSelected(false);
                mHomePageBtn.setSelected(false);
                mMsgBtn.setSelected(true);
                break;
            case SQUARE_HOT:
            case SQUARE_WALL:
            case SQUARE_PEOPLE:
                mEventBtn.setSelected(false);
                mMsgBtn.setSelected(false);
                mHomePageBtn.setSelected(false);
                mWallBtn.setSelected(true);
                break;
            default:
                break;
            }
        }

        /**
         * Nothing changes when dp is null, so badges keep their last state.
         */
        public void updateBottomNumbers(final IPushDB pushDB, final DPush dp)
        {
            Logger.verbose(TAG, "updateBottomNumbers");

            if (dp != null)
            {
                // A count takes precedence over the dot: feed_badge 3 shows the text "3" and hides
                // the dot; feed_badge 0 with is_new_event true hides the text and shows only the
                // dot.
                if (dp.feed_badge > 0)
                {
                    mEventNewsText.setVisibility(View.VISIBLE);
                    mEventNewsDot.setVisibility(View.GONE);
                    mEventNewsText.setText(String.valueOf(dp.feed_badge));
                }
                else
                {
                    mEventNewsText.setVisibility(View.GONE);
                    if (dp.is_new_event)
                        mEventNewsDot.setVisibility(View.VISIBLE);
                    else
                        mEventNewsDot.setVisibility(View.GONE);
                }
                // The message tab only has a count; its dot view is never changed here.
                if (dp.unread_message > 0)
                {
                    mMsgNewsText.setVisibility(View.VISIBLE);
                    mMsgNewsText.setText(String.valueOf(dp.unread_message));
                }
                else
                    mMsgNewsText.setVisibility(View.GONE);

                // The wall dot is mirrored on the left title of the square top bar, so both show
                // or hide together.
                if (dp.hasNewActivity(pushDB))
                {
                    mWallNewsDot.setVisibility(View.VISIBLE);
                    mSquareTopViewHolder.mTabView.mLeftTitleDot.setVisibility(View.VISIBLE);
                }
                else
                {
                    mWallNewsDot.setVisibility(View.GONE);
                    mSquareTopViewHolder.mTabView.mLeftTitleDot.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onClick(View view)
        {
            Log.i(TAG, view + "-- >" + view.getId());
            // A tab refreshes only when the fragment it opens is already current; e.g. tapping
            // Messages while on Feed passes false and just switches, tapping it again while on
            // Messages passes true.
            boolean bForceRefresh = true;

            switch (view.getId())
            {
            case R.id.main_act_event:
                startFragment(ECmd.FEED, !(mCurrentFragment instanceof FeedFragment) ? false : bForceRefresh);
                WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_SHOUYE).finsh();
                break;
            case R.id.main_act_wall:
                // When the wall has new items, the click goes through the top bar and selects the
                // wall sub-tab with a pending forced refresh, instead of reopening the last
                // sub-tab.
                if(mWallNewsDot.getVisibility() == View.VISIBLE)
                {
                    mSquareTopViewHolder.selectTab(ECmd.SQUARE_WALL, true);
                }
                else
                {
                    // Each case compares mCurrentFragment with the class startFragment uses for
                    // that command, so a repeat tap on the shown sub-tab refreshes it.
                    switch(mSquareTopViewHolder.mCurrentCmd)
                    {
                        case SQUARE_HOT:
                            startFragment(mSquareTopViewHolder.mCurrentCmd, !(mCurrentFragment instanceof SquarePicture2GridFragment) ? false : bForceRefresh);
                            break;
                        case SQUARE_WALL:
                            startFragment(mSquareTopViewHolder.mCurrentCmd, !(mCurrentFragment instanceof SquareFragmentWall) ? false : bForceRefresh);
                            break;
                        case SQUARE_PEOPLE:
                            startFragment(mSquareTopViewHolder.mCurrentCmd, !(mCurrentFragment instanceof SquareFragmentPeople) ? false : bForceRefresh);
                            break;
                        default:
                            break;
                    }
                }
                WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_FAXIAN).finsh();
                break;
            case R.id.main_act_msg:
                startFragment(ECmd.MESSAGE, !(mCurrentFragment instanceof MessageFragment) ? false : bForceRefresh);
                WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_XIAOXI).finsh();
                break;
            case R.id.main_act_homepage:
                startFragment(ECmd.HOMEPAGE, !(mCurrentFragment instanceof UserFragment) ? false : bForceRefresh);
                WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_WO).finsh();
                break;
            case R.id.main_act_camera_actual:
                startFragment(ECmd.CAMERA);
                break;
            default:
                Log.i(TAG, view + "-- >" + view.getId());
                break;
            }
        }
    }

    /**
     * Binds the square section's top bar: two tabs for wall and people and a search entrance; it
     * also tracks which square sub-tab the wall button returns to.
     */
    class SquareViewHolder extends BViewHolder implements OnClickListener
    {
        private CustomTabView mTabView;
        private View mInputEntrance;
        /**
         * Last square sub-tab opened through onTabSelected; starts as SQUARE_WALL.
         */
        public ECmd mCurrentCmd = ECmd.SQUARE_WALL;
        /**
         * Pending refresh request set by selectTab and read and cleared by the next tab click in
         * onClick.
         */
        private boolean bForceRefresh = false;

        public SquareViewHolder(View rootView)
        {
            super(rootView);
        }

        /**
         * Looks the tab view and search entrance up under this holder's root, so the constructor
         * must receive the square top layout rather than the whole screen.
         */
        @Override
        protected void onInitiateViews()
        {
            super.onInitiateViews();
            mTabView = (CustomTabView) getRootView().findViewById(R.id.tabview);
            mInputEntrance = getRootView().findViewById(R.id.tab_right_anchor_image);
            mTabView.setOnTabSelectedListener(this);
            mInputEntrance.setOnClickListener(this);
        }

        /**
         * Only records the refresh wish and selects the tab button; SQUARE_HOT and other commands
         * are ignored.
         */
        public void selectTab(ECmd type, boolean bNeedForceRefresh)
        {
            switch (type)
            {
            case SQUARE_WALL:
                bForceRefresh = bNeedForceRefresh;
                mTabView.selectTab(R.id.custom_tab_left_button);
                break;
            case SQUARE_PEOPLE:
                bForceRefresh = bNeedForceRefresh;
                mTabView.selectTab(R.id.custom_tab_right_button);
                break;
            default:
                break;
            }
        }

        /**
         * Only the three square commands update mCurrentCmd, so the wall button never returns to a
         * non-square screen.
         */
        private void onTabSelected(ECmd type, boolean bNeedRefresh)
        {
            switch (type)
            {
            case SQUARE_HOT:
                mCurrentCmd = type;
                startFragment(type, bNeedRefresh);
                break;
            case SQUARE_WALL:
                mCurrentCmd = type;
                startFragment(type, bNeedRefresh);
                break;
            case SQUARE_PEOPLE:
                mCurrentCmd = type;
                startFragment(type, bNeedRefresh);
                break;
            default:
                break;
            }
        }

        @Override
        public void onClick(View vSrc)
        {
            boolean bForceRefresh = true;
            switch (vSrc.getId())
            {
            case R.id.custom_tab_left_button:
                // Left tab refreshes if the wall is already shown, a forced refresh is pending, or
                // the wall has the new-items dot; it only plainly switches when all three are
                // false.
                onTabSelected(ECmd.SQUARE_WALL, !(mCurrentFragment instanceof SquareFragmentWall) && !this.bForceRefresh && mBottomViewHolder.mWallNewsDot.getVisibility() != View.VISIBLE ? false
                        : bForceRefresh);
                // Cleared after each use, so a pending refresh applies to one tab click only.
                this.bForceRefresh = false;
                break;
            case R.id.custom_tab_right_button:
                // Right tab ignores the wall dot: it refreshes only when people is already shown
                // or a refresh is pending.
                onTabSelected(ECmd.SQUARE_PEOPLE, !(mCurrentFragment instanceof SquareFragmentPeople) && !this.bForceRefresh ? false : bForceRefresh);
                this.bForceRefresh = false;
                break;
            case R.id.list_view_search_bar:
            case R.id.tab_right_anchor_image:
                SearchActivity.jumpToThis(getActivity(), null, 10000);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Both child holders are built before restore; mFragmentManager must be set before
     * onRestoreSavedInstance, which begins its transaction on that field.
     */
    public MainViewHolder(View rootView, FragmentManager fragmentManager)
    {
        super(rootView);
        mBottomViewHolder = new MainBottomViewHolder(rootView);
        // The square holder gets the top layout view, which its lookups are scoped to.
        mSquareTopViewHolder = new SquareViewHolder(rootView.findViewById(R.id.square_part_top_layout));
        mFragmentManager = fragmentManager;
        onRestoreSavedInstance(fragmentManager);
    }
    
    /**
     * Returns null unless the current fragment is a WBCameraFragment.
     */
    public WBCameraFragment getCurrentFragment()
    {
        return mCurrentFragment instanceof WBCameraFragment ? (WBCameraFragment) mCurrentFragment : null;
    }

    /**
     * Despite the parameter name, takes the FragmentManager: it finds fragments it still holds
     * under the known tags, caches them and detaches them all in one transaction. mCurrentFragment
     * stays null, so the first startFragment detaches nothing and then re-attaches the cached
     * fragment instead of adding a second one under the same tag.
     */
    private void onRestoreSavedInstance(FragmentManager savedInstanceState)
    {
        // The instanceof check skips a missing tag (null) as well as a fragment of another class
        // under the tag.
        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.FEED) instanceof FeedFragment)
            mFeedFragment = (FeedFragment) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.FEED);

        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.HOMEPAGE) instanceof UserFragment)
            mHomePageFragment = (UserFragment) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.HOMEPAGE);

        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.MESSAGE) instanceof MessageFragment)
            mMessageFragment = (MessageFragment) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.MESSAGE);

        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_HOT) instanceof SquarePicture2GridFragment)
            mSquareHotFragment = (SquarePicture2GridFragment) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_HOT);

        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_WALL) instanceof SquareFragmentWall)
            mSquareWallFragment = (SquareFragmentWall) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_WALL);

        if (savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_PEOPLE) instanceof SquareFragmentPeople)
            mSquarePeopleFragment = (SquareFragmentPeople) savedInstanceState.findFragmentByTag(FRAGMET_TAG_HEADER + ECmd.SQUARE_PEOPLE);

        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mFeedFragment != null)
            mFragmentTransaction.detach(mFeedFragment);

        if (mHomePageFragment != null)
            mFragmentTransaction.detach(mHomePageFragment);

        if (mMessageFragment != null)
            mFragmentTransaction.detach(mMessageFragment);

        if (mSquareHotFragment != null)
            mFragmentTransaction.detach(mSquareHotFragment);

        if (mSquareWallFragment != null)
            mFragmentTransaction.detach(mSquareWallFragment);
        
        if (mSquarePeopleFragment != null)
            mFragmentTransaction.detach(mSquarePeopleFragment);

        // commitAllowingStateLoss lets this run even after the host has saved its state, accepting
        // that the change may not be kept in that saved state.
        mFragmentTransaction.commitAllowingStateLoss();
        mFragmentTransaction = null;
    }

    /**
     * Maps the boolean onto the marker bundle: true requests a refresh of an already attached
     * fragment, false passes null.
     */
    public void startFragment(ECmd cmd, boolean b)
    {
        startFragment(cmd, null, b ? mRefreshBundleTag : null);
    }

    public void startFragment(ECmd cmd)
    {
        startFragment(cmd, null, null);
    }

    /**
     * The fragment argument is never read; savedInstanceState is compared by identity with the
     * marker bundle to request a refresh, and for CAMERA may carry extras.
     */
    public void startFragment(ECmd cmd, Fragment fragment, Bundle savedInstanceState)
    {
        boolean bAddFragment = true;
        switch (cmd)
        {
        case FEED:
            // Detaching first keeps at most one tab fragment attached; it also nulls
            // mCurrentFragment until the next line sets it.
            dettachFragment();
            // A fragment is added with its tag only the first time; later visits attach the cached
            // instance.
            bAddFragment = (mFeedFragment == null);
            if (bAddFragment)
                mFeedFragment = new FeedFragment();
            mCurrentFragment = mFeedFragment;

            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd);
            // doRefresh only runs for a reused fragment with the marker bundle, not for one just
            // added.
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mFeedFragment.doRefresh();

            // Feed, homepage and message use the common container and hide the square top bar; the
            // square commands do the reverse.
            mSquareTopViewHolder.hideView();
            mCommonFragmentContainer.setVisibility(View.VISIBLE);
            break;
        case HOMEPAGE:
            dettachFragment();
            bAddFragment = (mHomePageFragment == null);
            if (bAddFragment)
                mHomePageFragment = new UserFragment();
            mCurrentFragment = mHomePageFragment;

            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd);
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mHomePageFragment.doRefresh();

            mSquareTopViewHolder.hideView();
            mCommonFragmentContainer.setVisibility(View.VISIBLE);
            
            break;
        case MESSAGE:
            dettachFragment();
            bAddFragment = (mMessageFragment == null);
            if (bAddFragment)
                mMessageFragment = new MessageFragment();
            mCurrentFragment = mMessageFragment;

            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd);
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mMessageFragment.doRefresh();

            mSquareTopViewHolder.hideView();
            mCommonFragmentContainer.setVisibility(View.VISIBLE);
            
            break;
        case SQUARE_HOT:
            dettachFragment();
            bAddFragment = (mSquareHotFragment == null);
            if (bAddFragment)
                mSquareHotFragment = new SquarePicture2GridFragment();
            mCurrentFragment = mSquareHotFragment;

            // Square fragments go into the square container instead of the default common one.
            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd, R.id.main_act_square_fragment_container);
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mSquareHotFragment.doRefresh();

            mSquareTopViewHolder.showView();
            mCommonFragmentContainer.setVisibility(View.GONE);
            // SQUARE_HOT also highlights the left tab, the same as SQUARE_WALL.
            mSquareTopViewHolder.mTabView.updateTabView(R.id.custom_tab_left_button);
            break;
        case SQUARE_WALL:
            dettachFragment();
            bAddFragment = (mSquareWallFragment == null);
            if (bAddFragment)
                mSquareWallFragment = new SquareFragmentWall();
            mCurrentFragment = mSquareWallFragment;

            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd, R.id.main_act_square_fragment_container);
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mSquareWallFragment.doRefresh();

            mSquareTopViewHolder.showView();
            mCommonFragmentContainer.setVisibility(View.GONE);
            mSquareTopViewHolder.mTabView.updateTabView(R.id.custom_tab_left_button);
            break;
        case SQUARE_PEOPLE:
            dettachFragment();
            bAddFragment = (mSquarePeopleFragment == null);
            if (bAddFragment)
                mSquarePeopleFragment = new SquareFragmentPeople();
            mCurrentFragment = mSquarePeopleFragment;

            attatchFragment(bAddFragment, FRAGMET_TAG_HEADER + cmd, R.id.main_act_square_fragment_container);
            if (!bAddFragment && savedInstanceState == mRefreshBundleTag)
                mSquarePeopleFragment.doRefresh();

            mSquareTopViewHolder.showView();
            mCommonFragmentContainer.setVisibility(View.GONE);
            mSquareTopViewHolder.mTabView.updateTabView(R.id.custom_tab_right_button);
            break;
        case CAMERA:
            // CAMERA leaves the current fragment attached and only launches the camera activity; a
            // DTagSystem under "key_extras" is passed on to it.
            if (savedInstanceState != null && savedInstanceState.containsKey("key_extras"))
            {
                Parcelable p = savedInstanceState.getParcelable("key_extras");

                if (p instanceof DTagSystem)
                {
                    CameraActivity.jumpToThis(getActivity(), (DTagSystem)p);
                    // This break leaves the switch, skipping clearTips and the plain launch;
                    // updateView below still runs.
                    break;
                }
            }
            mBottomViewHolder.clearTips();
            CameraActivity.jumpToThis(getActivity());
            break;
        }
        // Runs for every command; for CAMERA updateView does nothing, so the bottom selection
        // stays on the previous tab.
        mBottomViewHolder.updateView(cmd);
    }

    /**
     * Acts only when mCurrentFragment is set; bCreateNew decides between adding under strTag into
     * containerId and attaching a fragment the manager already holds.
     */
    private void attatchFragment(boolean bCreateNew, String strTag, int containerId)
    {
        if (mCurrentFragment != null)
        {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            if (!bCreateNew)
                mFragmentTransaction.attach(mCurrentFragment);
            else
                mFragmentTransaction.add(containerId, mCurrentFragment, strTag);
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
        }
    }

    /**
     * Defaults to the common container used by the feed, homepage and message screens.
     */
    private void attatchFragment(boolean bCreateNew, String strTag)
    {
        attatchFragment(bCreateNew, strTag, R.id.main_act_fragment_container);
    }

    /**
     * Clearing mCurrentFragment makes a second call a no-op until another fragment is started.
     */
    private void dettachFragment()
    {
        if (mCurrentFragment != null)
        {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.detach(mCurrentFragment);
            mFragmentTransaction.commitAllowingStateLoss();
            mFragmentTransaction = null;
            mCurrentFragment = null;
        }
    }

    /**
     * Detaches the shown fragment; the cached fragment fields are kept.
     */
    @Override
    public void onDestory()
    {
        dettachFragment();
    }

    @Override
    public void onPushed(EPushCmd cmd, IPushDB pushDB)
    {
        Logger.info(TAG, "onPushed -> " + cmd);
        switch (cmd)
        {
        case PUSH_MESSAGE_CHANGED:
            DPush dp = pushDB.getPushData();
            mBottomViewHolder.updateBottomNumbers(pushDB, dp);
            break;
        case CLEAR_EVENT_NEW:
            dp = pushDB.getPushData();
            mBottomViewHolder.updateBottomNumbers(pushDB, dp);
            break;
        case CLEAR_UNREAD_MESSAGE:
            dp = pushDB.getPushData();
            mBottomViewHolder.updateBottomNumbers(pushDB, dp);
            break;
        case CLEAR_ACTIVITY_VERSION:
            dp = pushDB.getPushData();
            mBottomViewHolder.updateBottomNumbers(pushDB, dp);
            break;
        default:
            break;
        }
    }
}
