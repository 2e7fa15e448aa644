/*
 * Opens a single SquareTagRattingFragment inside the base fragment container and gives the action
 * bar the tag rating title. jumpToThis starts it with no extras.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import base.display.BFragmentContainerActivity;
import base.utils.JumpUtils;

import com.zalrano.weibocamera.R;

public class SquareTagRattingActivity extends BFragmentContainerActivity{

	
	@Override
	protected Class<?> getFragmentClass() {
		return SquareTagRattingFragment.class;
	}
	
	public static void jumpToThis(Activity activity, Fragment fragment){
		JumpUtils.jumpTo(activity, fragment, SquareTagRattingActivity.class, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mActionBar is not declared here, so it must already be set by the base onCreate called
		// just above.
		mActionBar.setTitle(R.string.value_square_tag_rating_title);
	}
	
	@Override
	protected Fragment createFragment() {
		SquareTagRattingFragment fragment = new SquareTagRattingFragment();
		return fragment;
	}

}
