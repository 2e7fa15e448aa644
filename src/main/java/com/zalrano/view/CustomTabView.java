/*
 * Builds a tab strip of up to four text buttons (left, right and two optional middle ones) from an
 * inflated layout, and marks one of them selected with its divider shown. init reads the
 * CustomTabView attributes for titles, background and text color, then selects the left tab. Every
 * selection, from a tap or from selectTab, goes through onClick. onClick updates the selected and
 * divider states in updateTabView, then passes the clicked view to the listener given to
 * setOnTabSelectedListener.
 */
package com.zalrano.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrano.weibocamera.R;

public class CustomTabView extends LinearLayout implements View.OnClickListener {
	public TextView mLeftTitle;
	public TextView mRightTitle;
	public TextView mMiddleTitle;
	public TextView mMiddleTitle1;
	/**
	 * Each divider marks one tab; updateTabView shows the one under the selected title and makes
	 * the others INVISIBLE, so they still keep their space.
	 */
	private View mHotDivider;
	private View mPeopleDivider;
	private View mMiddleDivider;
	private View mMiddleDivider1;
	public View mLeftTitleDot;
	public View mRightTitleDot;
	public View mMiddleTitleDot;
	public View mMiddleTitleDot1;
	/**
	 * The containers of the two middle tabs. init makes one VISIBLE only when its title is
	 * non-empty; otherwise it keeps the visibility the layout gives it.
	 */
	private View mMiddleLayout;
	private View mMiddleLayout1;

	/**
	 * Null until setOnTabSelectedListener is called, and onClick skips it while null.
	 */
	private OnClickListener mTabSelectedListner;

	public CustomTabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public CustomTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public CustomTabView(Context context) {
		super(context);
		init(null);
	}

	@SuppressLint("InflateParams")
	private void init(AttributeSet attrs) {
		// The layout preview skips inflation, so every view field stays null there.
		if (isInEditMode()) {
			return;
		}

		// Inflated without a parent, so the root's XML layout parameters are dropped; init sets
		// explicit params just before addView.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_tab, null);

		mLeftTitle = (TextView) view.findViewById(R.id.custom_tab_left_button);
		mRightTitle = (TextView) view.findViewById(R.id.custom_tab_right_button);
		mMiddleTitle = (TextView) view.findViewById(R.id.custom_tab_middle_button);
		mMiddleTitle1 = (TextView) view.findViewById(R.id.custom_tab_middle1_button);

		mHotDivider = view.findViewById(R.id.square_title_hot_divider);
		mPeopleDivider = view.findViewById(R.id.square_title_square_divider);
		mMiddleDivider = view.findViewById(R.id.square_title_middle_divider);
		mMiddleDivider1 = view.findViewById(R.id.square_title_middle1_divider);

		mLeftTitleDot = view.findViewById(R.id.custom_tab_left_button_news_dot);
		mRightTitleDot = view.findViewById(R.id.custom_tab_right_button_news_dot);
		mMiddleTitleDot = view.findViewById(R.id.custom_tab_middle_button_news_dot);
		mMiddleTitleDot1 = view.findViewById(R.id.custom_tab_middle1_button_news_dot);

		mMiddleLayout = view.findViewById(R.id.middle_layout);
		mMiddleLayout1 = view.findViewById(R.id.middle1_layout);

		mLeftTitle.setOnClickListener(this);
		mRightTitle.setOnClickListener(this);
		mMiddleTitle.setOnClickListener(this);
		mMiddleTitle1.setOnClickListener(this);

		String leftTitle = "";
		String rightTitle = "";
		String middleTitle = "";
		String middleTitle1 = "";

		TypedArray array = null;
		if (null != attrs) {
			array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTabView);
		}

		if (null != array) {
			final int count = array.getIndexCount();
			// getIndexCount covers only the attributes actually set, so unset ones keep the
			// defaults above.
			for (int index = 0; index < count; index++) {
				int attr = array.getIndex(index);
				// attribute indices within the CustomTabView styleable
				switch (attr) {
				case 0:
					leftTitle = array.getString(attr);
					break;
				case 1:
					rightTitle = array.getString(attr);
					break;
				case 2:
					middleTitle = array.getString(attr);
					break;
				case 3:
					middleTitle1 = array.getString(attr);
					break;
				case 4:
					int resId = array.getResourceId(attr, 0);
					// getResourceId returns the 0 default when the value is not a resource
					// reference, so only a real id replaces the background of the inflated root.
					if (resId > 0) {
						view.setBackgroundResource(resId);
					}
					break;
				case 5:
					ColorStateList color = array.getColorStateList(attr);
					// One color list is applied to all four titles, so a state list can color the
					// tab that updateTabView marks selected differently from the rest.
					if (null != color) {
						mLeftTitle.setTextColor(color);
						mRightTitle.setTextColor(color);
						mMiddleTitle.setTextColor(color);
						mMiddleTitle1.setTextColor(color);
					}
					break;
				default:
					break;
				}
			}
			// Returns the TypedArray to the shared pool; it must not be read after this.
			array.recycle();
		}

		mLeftTitle.setText(leftTitle);
		mRightTitle.setText(rightTitle);
		if (!TextUtils.isEmpty(middleTitle)) {
			mMiddleLayout.setVisibility(VISIBLE);
			mMiddleTitle.setText(middleTitle);
		}
		if (!TextUtils.isEmpty(middleTitle1)) {
			mMiddleLayout1.setVisibility(VISIBLE);
			mMiddleTitle1.setText(middleTitle1);
		}

		// The left tab is the initial selection. mTabSelectedListner is still null during
		// construction, so no listener hears this first selection.
		onClick(mLeftTitle);

		LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		this.addView(view);
	}

	/**
	 * The visual state is updated before the listener runs, so a listener that reads isSelected
	 * sees the new tab.
	 */
	@Override
	public void onClick(View v) {
		updateTabView(v.getId());
		if (null != mTabSelectedListner) {
			mTabSelectedListner.onClick(v);
		}
	}

	/**
	 * Marks the matching title selected and shows its divider, and clears the other three titles
	 * and dividers. For example, R.id.custom_tab_right_button selects mRightTitle and shows only
	 * mPeopleDivider. Any other id changes nothing.
	 */
	public void updateTabView(int id) {
		switch (id) {
		case R.id.custom_tab_middle_button:
			mLeftTitle.setSelected(false);
			mHotDivider.setVisibility(INVISIBLE);
			mMiddleTitle.setSelected(true);
			mMiddleDivider.setVisibility(VISIBLE);
			mRightTitle.setSelected(false);
			mPeopleDivider.setVisibility(INVISIBLE);
			mMiddleDivider1.setVisibility(INVISIBLE);
			mMiddleTitle1.setSelected(false);
			break;
		case R.id.custom_tab_right_button:
			mLeftTitle.setSelected(false);
			mHotDivider.setVisibility(INVISIBLE);
			mRightTitle.setSelected(true);
			mPeopleDivider.setVisibility(VISIBLE);
			mMiddleDivider.setVisibility(INVISIBLE);
			mMiddleTitle.setSelected(false);
			mMiddleDivider1.setVisibility(INVISIBLE);
			mMiddleTitle1.setSelected(false);
			break;
		case R.id.custom_tab_left_button:
			mLeftTitle.setSelected(true);
			mHotDivider.setVisibility(VISIBLE);
			mRightTitle.setSelected(false);
			mPeopleDivider.setVisibility(INVISIBLE);
			mMiddleTitle.setSelected(false);
			mMiddleDivider.setVisibility(INVISIBLE);
			mMiddleTitle1.setSelected(false);
			mMiddleDivider1.setVisibility(INVISIBLE);
			break;
		case R.id.custom_tab_middle1_button:
			mLeftTitle.setSelected(false);
			mHotDivider.setVisibility(INVISIBLE);
			mRightTitle.setSelected(false);
			mPeopleDivider.setVisibility(INVISIBLE);
			mMiddleTitle.setSelected(false);
			mMiddleDivider.setVisibility(INVISIBLE);
			mMiddleTitle1.setSelected(true);
			mMiddleDivider1.setVisibility(VISIBLE);
			break;
		}
	}

	public void setOnTabSelectedListener(OnClickListener listener) {
		mTabSelectedListner = listener;
	}

	/**
	 * Selecting a tab from code goes through onClick, so the listener is notified just as for a
	 * tap; an unknown id does nothing.
	 */
	public void selectTab(int id) {
		switch (id) {
		case R.id.custom_tab_left_button:
			onClick(mLeftTitle);
			break;
		case R.id.custom_tab_middle_button:
			onClick(mMiddleTitle);
			break;
		case R.id.custom_tab_right_button:
			onClick(mRightTitle);
			break;
		case R.id.custom_tab_middle1_button:
			onClick(mMiddleTitle1);
		}

	}

}
