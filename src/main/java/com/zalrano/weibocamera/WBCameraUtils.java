/*
 * Helpers for WBCamera screens: finding a page code, and sliding a floating camera button as a
 * list is dragged. getPageCode checks the fragment first, then the activity type of the context,
 * and returns null when neither matches. enableCameraButton shows the button and installs a touch
 * listener on the list. When the finger lifts, the listener animates the button back to its rest
 * position or down out of view, based on the direction of the last move.
 */
package com.zalrano.weibocamera;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import base.utils.Logger;

public class WBCameraUtils {
	
	/**
	 * The fragment takes precedence over the context. The base classes' getPageCode throws unless
	 * overridden, so that RuntimeException reaches the caller.
	 */
	public static String getPageCode(Context context,Fragment fragment){
		String pageCode  =  null;
		
		if(fragment instanceof WBCameraFragment){
			pageCode =  ((WBCameraFragment) fragment).getPageCode();
		}else if(context instanceof WBCameraActivity){
			pageCode = ((WBCameraActivity)context).getPageCode();
		}else if(context instanceof WBCameraFragmentActivity){
			pageCode = ((WBCameraFragmentActivity)context).getPageCode();
		}
		
		return pageCode;
	}
	
	public static void enableCameraButton(final View cameraButton, final ListView listView){
		final Context context = cameraButton.getContext();
		final String TAG = context.getClass().getSimpleName();
		
		cameraButton.setVisibility(View.VISIBLE);
		// Replaces any touch listener already on the list.
		listView.setOnTouchListener(new View.OnTouchListener() {
			
			private float mStartY;
			private float mLastY;
			private float mLastDeltaY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float y = event.getY();
				float ty = cameraButton.getTranslationY();
				float deltaY;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Logger.verbose(TAG, "ACTION_DOWN");
					mStartY = y;
					mLastY = mStartY;
					break;
				case MotionEvent.ACTION_MOVE:
					Logger.verbose(TAG, "ACTION_MOVE");
					deltaY = y - mLastY; // positive is swiping down
					ty += deltaY;
					mLastY = y;
					mLastDeltaY = deltaY;
					break;
				case MotionEvent.ACTION_UP:
					Logger.verbose(TAG, "ACTION_UP");
					Logger.debug(TAG, "mLastDeltaY=" + mLastDeltaY);
					ObjectAnimator oba = null;
					// A positive last delta slides the button back to translationY 0. Otherwise it
					// slides to three times its height, so a 60 px button ends at 180 px. A tap
					// with no move keeps the previous gesture's delta, which starts at 0 and
					// therefore takes the slide-down branch.
					if(mLastDeltaY > 0) {
						Logger.verbose(TAG, "\t swipe up ");
						oba = ObjectAnimator.ofFloat(cameraButton, "translationY", cameraButton.getTranslationY(), 0);
					} else {
						Logger.verbose(TAG, "\t swipe down");
						// With an empty adapter the button is left where it is and no animation
						// starts.
						if(listView.getAdapter().isEmpty())
							break;
						
						oba = ObjectAnimator.ofFloat(cameraButton, "translationY", cameraButton.getTranslationY(), cameraButton.getHeight() * 3);
					}
					
					// camera button slide
					oba.setDuration(500);
					oba.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.interpolator.linear));
					oba.start();
					
					break;
				}
				// Returning false leaves the event to the ListView, so scrolling still works.
				return false;
			}
		});
	}
}
