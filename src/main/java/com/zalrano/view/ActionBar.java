/*
 * Custom title bar view that inflates its layout, looks up its child views and applies MyActionBar
 * attributes once during construction. For each side, a non-empty text attribute hides the image
 * control and shows the text; otherwise the image control is shown with the given drawable, or
 * with none. showProgressBar and dismissProgressBar work as a pair: the first hides the visible
 * right control and records it in the spinner's tag, and the second restores whichever view the
 * tag holds.
 */
package com.zalrano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrano.weibocamera.R;

/**
 * Title bar inflated from actionbar_layout. It has a left and a right control, each either an
 * image or a text, plus a title, two badges and a progress spinner. It is configured from
 * MyActionBar attributes.
 */
public class ActionBar extends RelativeLayout {
	
	public ActionBar(Context context) {
		super(context);
		init(null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private ImageView mLeftBtn;
	public TextView mLeftBtnTextView;
	private ImageView mRightBtn;
	public TextView mRightBtnTextView;
	public TextView mTitle;

	public TextView mNewState;

	public ImageView mLeftNewState;

	/**
	 * Last id passed to setLeftBtn, returned by getLeftBtnRes; 0 or negative means no image.
	 */
	private int mLeftBtnRes;
	private int mRightBtnRes;
	
	public ProgressBar mProgressBar;

	static final String FONTS = "fonts/BANANASP.TTF";
	
	@SuppressLint("InflateParams")
	private void init(AttributeSet attrs) {
		// Inflated without a parent, so the layout params set below decide how it fills this
		// layout.
		final View view = LayoutInflater.from(getContext()).inflate(R.layout.actionbar_layout, null);

		mLeftBtn = (ImageView) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_left_btn);
		mLeftBtnTextView = (TextView) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_left_btn_text);
		mRightBtn = (ImageView) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_right_btn);
		mRightBtnTextView = (TextView) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_right_btn_text);
		mTitle = (TextView) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_title);
		
		mNewState=(TextView) view.findViewById(com.zalrano.weibocamera.R.id.action_rigth_new);
		mLeftNewState=(ImageView) view.findViewById(com.zalrano.weibocamera.R.id.action_left_new);
		mProgressBar=(ProgressBar) view.findViewById(com.zalrano.weibocamera.R.id.actionbar_progress);

		android.content.res.TypedArray appearance = null;
		if (attrs != null)
			appearance =
					getContext().obtainStyledAttributes(attrs,
							com.zalrano.weibocamera.R.styleable.MyActionBar);
		if (appearance != null) {
			CharSequence titleValue = null;
			Integer color = null;
			int leftBtnRes = 0;
			int rightBtnRes = 0;
			String leftTextRes = null;
			String rightTextRes = null;
			// Only attributes actually set in XML are iterated, so unset ones keep the defaults
			// declared above.
			final int count = appearance.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = appearance.getIndex(i);
				// indices into the MyActionBar styleable
				switch (attr) {
					case 0:
						titleValue = appearance.getString(attr);
						break;

					case 1:
						color = appearance.getColor(attr, 0xffffff);
						break;

					case 2:
						leftBtnRes = appearance.getResourceId(attr, 0);
						break;

					case 3:
						rightBtnRes = appearance.getResourceId(attr, 0);
						break;
					case 4:
						rightTextRes = appearance.getString(attr);
						break;
						
					case 5:
						leftTextRes = appearance.getString(attr);
						break;
						
				}
			}
			// Recycled once all values are copied out; the TypedArray must not be read after this.
			appearance.recycle();
			if(!TextUtils.isEmpty(titleValue)) {
				mTitle.setText(titleValue);
				// The color is only applied together with a non-empty title.
				if (color != null) {
					mTitle.setTextColor(color);
				}
			}
			// Text takes priority over an image: if both right attributes are set, the image is
			// hidden.
			if(!TextUtils.isEmpty(rightTextRes)) {
				mRightBtn.setVisibility(View.GONE);
				mRightBtnTextView.setVisibility(View.VISIBLE);
				mRightBtnTextView.setText(rightTextRes);
				
			} else {
				mRightBtn.setVisibility(View.VISIBLE);
				mRightBtnTextView.setVisibility(View.GONE);
				// With no image attribute rightBtnRes is 0, which clears the drawable.
				setRightBtn(rightBtnRes);
			}
			
			if(!TextUtils.isEmpty(leftTextRes)) {
				mLeftBtn.setVisibility(View.GONE);
				mLeftBtnTextView.setVisibility(View.VISIBLE);
				mLeftBtnTextView.setText(leftTextRes);
			} else {
				mLeftBtn.setVisibility(View.VISIBLE);
				mLeftBtnTextView.setVisibility(View.GONE);
				setLeftBtn(leftBtnRes);
			}
			
		}




		// MATCH_PARENT width makes the bar span this layout; its height follows the inflated
		// content.
		RelativeLayout.LayoutParams params =
				new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		addView(view);
	}

	public void setLeftBtn(int resId) {
		mLeftBtnRes = resId;
		// Ids of 0 or below clear the image instead of loading a resource.
		if (resId <= 0) {
			mLeftBtn.setImageDrawable(null);
		} else {
			mLeftBtn.setImageResource(resId);
		}
	}

	public int getLeftBtnRes() {
		return mLeftBtnRes;
	}

	public void setRightBtn(int resId) {
		mRightBtnRes = resId;
		if (resId <= 0) {
			mRightBtn.setImageDrawable(null);
		} else {
			mRightBtn.setImageResource(resId);
		}
	}
	/**
	 * Takes a View visibility constant such as View.GONE.
	 */
	public void setRightBtnState(int state){
		mRightBtn.setVisibility(state);
	}

	public int getRightBtnRes() {
		return mRightBtnRes;
	}

	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}

	public void setTitle(int title) {
		mTitle.setText(title);
	}
	
	/**
	 * If neither right control is visible, the tag keeps its earlier value; a second call in a row
	 * therefore leaves the tag pointing at the control hidden by the first call.
	 */
	public void showProgressBar() {
	    if(mRightBtn.getVisibility() == View.VISIBLE) {
	        mRightBtn.setVisibility(View.GONE);
	        mProgressBar.setTag(mRightBtn);
	    } else if (mRightBtnTextView.getVisibility() == View.VISIBLE) {
	        mRightBtnTextView.setVisibility(View.GONE);
	        mProgressBar.setTag(mRightBtnTextView);
	    }
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void dismissProgressBar() {
		mProgressBar.setVisibility(View.GONE);
		// The tag is never cleared, so each dismiss shows the last recorded control again.
		if(mProgressBar.getTag() != null) {
		    ((View)mProgressBar.getTag()).setVisibility(View.VISIBLE);
		}
	}
	 /**
     * Shows the count badge on the right, hidden when count is not positive.
     * @param count
     */
    public void setRightNewState(int count){
    	// The badge view may be absent from the layout, so both badge setters do nothing when it
    	// is null.
    	if(mNewState!=null){
    		if(count>0){
        		mNewState.setVisibility(View.VISIBLE);
        		mNewState.setText(String.valueOf(count));
        	}else{
        		mNewState.setVisibility(View.GONE);
        	}
    	}
    }
    
    public void setLeftNewState(boolean isNew){
    	if(mLeftNewState!=null){
        	if(isNew){
        		mLeftNewState.setVisibility(View.VISIBLE);
        	}else{
        		mLeftNewState.setVisibility(View.GONE);
        	}
    	}
    }
}
