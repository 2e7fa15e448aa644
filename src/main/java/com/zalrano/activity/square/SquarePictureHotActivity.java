/*
 * Hosts three picture grids in a swipeable pager with a three-button tab bar kept in step with it.
 * jumpToThis packs the starting ECmd into the launch bundle, onParseBundle reads it back into
 * mCmd, and onCreate uses it to mark the first tab. Tab clicks move the pager and page changes
 * move the tab highlight, so either control can drive the other. Each page is a
 * SquarePicture2GridFragment built by the nested adapter with its own ECmd argument.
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

public class SquarePictureHotActivity extends WBCameraFragmentActivity{

	@InjectView(R.id.actionbar)
	private ActionBar mActionBar;
	@InjectView(R.id.tabview)
	private CustomTabView mTabView;
	@InjectView(R.id.square_viewpager)
	private ViewPager mViewPager;
	
	/**
	 * Start tab chosen by the caller, set by onParseBundle, which falls back to RECOMMEND when the
	 * bundle holds no ECmd.
	 */
	private SquarePicture2GridFragment.ECmd mCmd;
	
	static final String KEY_CMD = "cmd";
	
	public static void jumpToThis(Activity activity, Fragment fragment, SquarePicture2GridFragment.ECmd cmd){
		Bundle b = new Bundle();
		b.putSerializable(KEY_CMD, cmd);
		JumpUtils.jumpTo(activity, fragment, SquarePictureHotActivity.class, b);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.square_hot_picture_activity);
		// Fills the @InjectView fields from the layout just set, so it must follow setContentView
		// and come before any use of mActionBar, mTabView or mViewPager.
		Injector.get(this, this).inject();
		
		mActionBar.setTitle(R.string.value_square_hot_pic_title);
		mViewPager.setAdapter(new HotPicturePagerAdapter(getSupportFragmentManager(), mViewPager));
		mTabView.setOnTabSelectedListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.custom_tab_left_button:
					// When the tapped tab's page is already shown, setCurrentItem is skipped
					// rather than re-selecting the current page.
					if(mViewPager.getCurrentItem() == HotPicturePagerAdapter.RECOMMEND)break;
					mViewPager.setCurrentItem(HotPicturePagerAdapter.RECOMMEND);
					break;
				case R.id.custom_tab_middle_button:
					if(mViewPager.getCurrentItem() == HotPicturePagerAdapter.RATING_24H)break;
					mViewPager.setCurrentItem(HotPicturePagerAdapter.RATING_24H);
					break;
				case R.id.custom_tab_right_button:
					if(mViewPager.getCurrentItem() == HotPicturePagerAdapter.LATEST)break;
					mViewPager.setCurrentItem(HotPicturePagerAdapter.LATEST);
					break;
				}
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Mirrors swipes back onto the tab bar: position RECOMMEND 0 lights the left
				// button, RATING_24H 1 the middle and LATEST 2 the right.
				switch(position){
				case HotPicturePagerAdapter.RECOMMEND:
					mTabView.selectTab(R.id.custom_tab_left_button);
					break;
				case HotPicturePagerAdapter.RATING_24H:
					mTabView.selectTab(R.id.custom_tab_middle_button);
					break;
				case HotPicturePagerAdapter.LATEST:
					mTabView.selectTab(R.id.custom_tab_right_button);
					break;
				}
			}
			
		});
		//init selected tab
		switch(mCmd){
		// A null mCmd would make this switch throw NullPointerException, so it depends on
		// onParseBundle having set it. This block calls only selectTab, not setCurrentItem.
		case RECOMMEND:
			mTabView.selectTab(R.id.custom_tab_left_button);
			break;
		case RATING_24H:
			mTabView.selectTab(R.id.custom_tab_middle_button);
			break;
		case LATEST:
			mTabView.selectTab(R.id.custom_tab_right_button);
			break;
			default:break;
		}
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		// Any value that isn't an ECmd, including a missing key, falls back to RECOMMEND, so mCmd
		// is non-null after this.
		if(bundleToFetchData.getSerializable(KEY_CMD) instanceof SquarePicture2GridFragment.ECmd)
			mCmd = (SquarePicture2GridFragment.ECmd)bundleToFetchData.getSerializable(KEY_CMD);
		else
			mCmd = SquarePicture2GridFragment.ECmd.RECOMMEND;
	}
	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		// Saves the tab choice so onParseBundle can read the same ECmd back later. Nothing is
		// written while mCmd is still null.
		if(mCmd != null){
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
		// Hands the gesture to the base handling only while the RECOMMEND page (position 0) is
		// shown. On the other two pages it returns false without calling super.
		return mViewPager.getCurrentItem() == HotPicturePagerAdapter.RECOMMEND ? 
				super.dispatchXGuesture(ev) : false;
	}
	
	static class HotPicturePagerAdapter extends BViewPagerFragmentPagerAdapter{

		/**
		 * Page positions shared with the tab and page listeners above. NUM must stay equal to how
		 * many of them getItem handles.
		 */
		static final int RECOMMEND = 0;
		static final int RATING_24H = 1;
		static final int LATEST = 2;
		
		public HotPicturePagerAdapter(FragmentManager fm, ViewPager mViewPager) {
			super(fm, mViewPager);
		}

		static final int NUM = 3;
		@Override
		public Fragment getItem(int position) {
			// Each call makes a new fragment whose arguments carry the matching ECmd from
			// getBundle; for example, position 1 yields a grid built with RATING_24H. Positions
			// outside 0 to 2 return null, and a getCount of 3 keeps the pager from asking for
			// them.
			SquarePicture2GridFragment frag;
			Logger.verbose(TAG, "getItem -> " + position);
			switch(position){
			case RECOMMEND:
				frag = new SquarePicture2GridFragment();
				frag.setArguments(SquarePicture2GridFragment.getBundle(SquarePicture2GridFragment.ECmd.RECOMMEND));
				break;
			case RATING_24H:
				frag = new SquarePicture2GridFragment();
				frag.setArguments(SquarePicture2GridFragment.getBundle(SquarePicture2GridFragment.ECmd.RATING_24H));
				break;
			case LATEST:
				frag = new SquarePicture2GridFragment();
				frag.setArguments(SquarePicture2GridFragment.getBundle(SquarePicture2GridFragment.ECmd.LATEST));
				break;
			default:
				frag = null;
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
