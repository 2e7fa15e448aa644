/*
 * Holds three buttons on the people square. Each button opens the same people list screen with its
 * own command: good, star or babe.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import base.display.BViewHolder;

import com.zalrano.weibocamera.R;

public class VSquarePeopleButtons extends BViewHolder implements View.OnClickListener {

	
	public VSquarePeopleButtons(Context context, Fragment frag) {
		super(context, R.layout.square_fragment_people_buttons, frag);
	}
	
	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
		// The holder is the listener for all three buttons, so onClick maps each view id to a list
		// command.
		getRootView().findViewById(R.id.good).setOnClickListener(this);
		getRootView().findViewById(R.id.star).setOnClickListener(this);
		getRootView().findViewById(R.id.babe).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Any id other than the three buttons is ignored.
		switch(v.getId()) {
			case R.id.good:{
				SquarePeopleListFatActivity.jumpToThis(getActivity(), getFragment(), SquarePeopleListFragment.ECmd.GOOD);
				break;
			}
			case R.id.star:{
				SquarePeopleListFatActivity.jumpToThis(getActivity(), getFragment(), SquarePeopleListFragment.ECmd.STAR);
				break;
			}
			case R.id.babe:{
				SquarePeopleListFatActivity.jumpToThis(getActivity(), getFragment(), SquarePeopleListFragment.ECmd.BABE);
				break;
			}
			default:{
				/** no-op **/
				break;
			}
		}
	}
	
}
