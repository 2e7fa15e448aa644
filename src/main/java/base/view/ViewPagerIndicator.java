/*
 * A horizontal row of dot images marking which page of a pager is shown. setCount rebuilds the
 * children as dot, gap, dot and so on, so dot n sits at child index 2n, and setCurrentItem relies
 * on that order to move the selected state from the previous dot to the new one. Each gap is
 * either an image from the divider resource or an empty spacer of fixed width, chosen by the style
 * attribute. Resources must be set before setCount, which reads them only while building children.
 */
package base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalrano.weibocamera.R;

/**
 * 
 * a widget class which shows where we are, compatible with ViewPager.
 * 
 */
public class ViewPagerIndicator extends LinearLayout {

	private static final String TAG = "ViewpagerIndicator";

	/**
	 * Number of dots built, not the child count, which is about twice as large.
	 */
	private int mTotalCount;
	private int mCurrentPosition;

	private int mDotResId;

	private static final int STYLE_HAS_DIVIDER = 1;
	private static final int STYLE_NO_DIVIDER = 2;
	/**
	 * Values 1 and 2 match the style attribute read in init and select the divider kind in
	 * getDivider.
	 */
	private int mIndicatorStyle = STYLE_NO_DIVIDER;

	private int mDividerResId;
	private float mDividerLength = 15.0f;

	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * When true, a count of one hides the row; INVISIBLE still keeps its space in the layout.
	 */
	private boolean bIsHideWhenOnlyOne = true;

	@SuppressLint("NewApi")
	public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		init();
	}

	public ViewPagerIndicator(Context context) {
		super(context);
		init();
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
		init();
	}

	private void init(Context context, AttributeSet attrs) {

		// Reads style, dot, divider and gap length in that order; the default gap is nine times
		// the dimen_1_dip size. Any exception returns early, leaving the remaining fields at their
		// defaults, and the array is still recycled.
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ViewPagerIndicator, 0, 0);
		try {
			// styleable indices: 0 dot, 1 divider, 2 divider length, 3 style
			mIndicatorStyle = a
					.getInteger(3,
							STYLE_NO_DIVIDER);
			mDotResId = a
					.getResourceId(0,
							R.drawable.seven_viewpager_indicator_dot_style_one_selector);
			mDividerResId = a.getResourceId(
					1, -1);
			mDividerLength = a.getDimension(
					2, getResources()
							.getDimension(R.dimen.dimen_1_dip) * 9);
		} catch (Exception ex) {
			return;
		} finally {
			a.recycle();
		}
	}
	
	/**
	 * set dot's background.
	 */
	public void setLittleDotRes(int resId){
		// Only affects dots created by the next setCount.
		mDotResId = resId;
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mTotalCount = 0;
		mCurrentPosition = 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// When both a fixed width and height are set, measures again with exact specs so the fixed
		// size overrides the parent's.
		if (mWidth > 0 && mHeight > 0) {
			int iWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth,
					MeasureSpec.EXACTLY);
			int iHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight,
					MeasureSpec.EXACTLY);
			super.onMeasure(iWidthMeasureSpec, iHeightMeasureSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Sets a fixed width and height for this view; non-positive values
	 * fall back to the parent's measure specs.
	 */
	public void setAspectRatio(int w, int h) {
		mWidth = w;
		mHeight = h;
		requestLayout();
		invalidate();
	}

	/**
	 * @param iTotalCount
	 *            how many dots.
	 * @param bForceUpdate
	 *            if clear and reset the count of dots, wether do this forcibly
	 *            or not.
	 */
	public void setCount(int iTotalCount, boolean bForceUpdate) {

		// Rebuilds only when forced or the count changes; for example, 3 yields five children:
		// dot, gap, dot, gap, dot, with no gap after the last dot. A count of zero or less clears
		// all children and records 0 without changing visibility.
		if (bForceUpdate || iTotalCount != mTotalCount) {
			removeAllViews();
			if (iTotalCount <= 0) {
				mTotalCount = 0;
			} else {
				for (int index = 0; index < iTotalCount; ++index) {
					if (index == iTotalCount - 1) {
						ImageView littleDot = getLittleDot();
						addView(littleDot);
					} else {
						ImageView littleDot = getLittleDot();
						addView(littleDot);

						ImageView dot = getDivider();
						addView(dot);
					}
				}
				mTotalCount = iTotalCount;

				if (bIsHideWhenOnlyOne && iTotalCount <= 1) {
					setVisibility(View.INVISIBLE);
				} else {
					setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private ImageView getLittleDot() {
		return getImageWithRes(mDotResId);
	}

	private ImageView getDivider() {
		// Returns null for a style other than the two constants.
		ImageView dot = null;
		switch (mIndicatorStyle) {
		case STYLE_HAS_DIVIDER:
			dot = getImageWithRes(mDividerResId);
			break;
		case STYLE_NO_DIVIDER:
			dot = getImageJustLength((int) mDividerLength);
			break;
		}

		return dot;
	}

	private ImageView getImageWithRes(int resId) {
		ImageView viewImage = new ImageView(getContext());
		viewImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		viewImage.setImageResource(resId);
		viewImage.setSelected(false);
		return viewImage;
	}

	/**
	 * A one-pixel-high view with no image, used only as horizontal spacing of the given width.
	 */
	private ImageView getImageJustLength(int length) {
		ImageView viewImage = new ImageView(getContext());
		viewImage.setLayoutParams(new LayoutParams(length, 1));
		viewImage.setSelected(false);
		return viewImage;
	}

	/**
	 * get how many dots in total.
	 */
	public int getCount() {
		return mTotalCount;
	}

	/**
	 * set which dot is selected(specify which position).
	 */
	public void setCurrentItem(int iPostion) {

		// Positions at or past the count are logged and ignored; otherwise the previous dot is
		// deselected before the new one is selected.
		if (iPostion >= mTotalCount) {
			Log.w(TAG, "\t illigal position ~");
		} else {
			setDotSelected(mCurrentPosition, false);
			setDotSelected(iPostion, true);
			mCurrentPosition = iPostion;
		}
	}

	private void setDotSelected(int position, boolean bSelected) {
		if (getDot(position) != null) {
			getDot(position).setSelected(bSelected);
		}
	}

	// dots and dividers alternate, so dot n is child 2n
	private ImageView getDot(int position) {
		// Returns null past the last child, so setDotSelected skips a stale mCurrentPosition left
		// over from a rebuild with fewer dots.
		if (2 * position >= getChildCount()) {
			return null;
		}

		return (ImageView) getChildAt(2 * position);
	}

	public int getmCurrentPosition() {
		return mCurrentPosition;
	}

}
