/*
 * Horizontal row of user head views, as many as fit in the measured width. A size change posts
 * this Runnable, and run() builds the views once. updateView fills the first views with users and
 * hides the rest, and reschedules itself every 100 ms while the views are not built yet.
 */
package com.zalrano.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

import java.util.List;

public class CustomAutoUsers extends LinearLayout implements Runnable {

	private int mViewTotalWidth;

	private int mMaxVisitorCount;

	private int mItemViewWidth;

	private int mItemSpaceWidth;

	/**
	 * Built once in initParams; its length equals mMaxVisitorCount.
	 */
	private CustomUserHeadView[] mImageCache;
	
	private String mActionCodeForLog;

	public CustomAutoUsers(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomAutoUsers(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomAutoUsers(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(this);
	}

	private void initParams() {
		// Guarded so later size changes never rebuild or resize the row.
		if(mImageCache == null) {
			mViewTotalWidth = getMeasuredWidth();

			mItemViewWidth = (int) getResources().getDimension(R.dimen.dimen_user_head_auto_user);
			mItemSpaceWidth = (int) getResources().getDimension(R.dimen.dimen_user_head_auto_user_space);
			// Integer division drops any remainder: a 720 px width with 80 px items and 10 px gaps
			// gives 720 / 90 = 8 slots.
			mMaxVisitorCount = mViewTotalWidth / (mItemViewWidth + mItemSpaceWidth);

			mImageCache = new CustomUserHeadView[mMaxVisitorCount];
			for (int i = 0; i < mMaxVisitorCount; i++) {
			    mImageCache[i] = createImageView(i);
			    addView(mImageCache[i]);
			}
		}
	}

	private CustomUserHeadView createImageView(int index) {
	    CustomUserHeadView image = new CustomUserHeadView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mItemViewWidth, mItemViewWidth);
		layoutParams.setMargins(0, 0, mItemSpaceWidth, 0);
		image.setLayoutParams(layoutParams);
		// The tag holds the slot index.
		image.setTag(index);
		return image;
	}

	@SuppressWarnings("unused")
	private TextView createMoreTextView(int num) {
		TextView textView = new TextView(getContext());
		textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setBackgroundResource(R.drawable.event_item_visitors_more);
		textView.setMinWidth((int)getResources().getDimension(R.dimen.dimen_user_head_small));
		textView.setText("10000");
		return textView;
	}

	private CustomUserHeadView getItemView(int i) {
		return mImageCache[i];
	}

	public void updateView(final List<DUser> list) {
	    // item views are created after layout; retry until they exist
	    if(mImageCache == null) {
	        // The retry is scheduled but this call continues; mMaxVisitorCount is still 0 then, so
	        // the loop below does nothing.
	        postDelayed(new Runnable() {
	            
	            @Override
	            public void run() {
	                updateView(list);
	            }
	        }, 100);
	    }
		if (list != null) {
		    int size = list.size();
		    // An empty or null list leaves the views as they are rather than hiding them.
		    if(size != 0) {
		        for(int i = 0;i < mMaxVisitorCount;i++) {
		            // With 8 slots and 3 users, slots 0 to 2 show users and 3 to 7 are hidden;
		            // users past the slot count are not shown.
		            if(i< size) {
		                getItemView(i).setVisibility(View.VISIBLE);
		                getItemView(i).updateView(list.get(i));
		                getItemView(i).setActionCode(mActionCodeForLog);
		            } else {
		                getItemView(i).setVisibility(View.GONE);
		            }
		        }
		    }
		}
	}
	
	public void setActionCode(String code){
	    mActionCodeForLog = code;
	}

	@Override
	public void run() {
		initParams();
	}

}
