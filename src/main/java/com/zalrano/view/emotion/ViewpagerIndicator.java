/*
 * Draws a horizontal row of indicator images for a paged view: one dot per page, with a divider
 * image or blank spacer between neighbours, and marks the current page by toggling the selected
 * state of its dot. Styling comes from XML attributes read in init(Context, AttributeSet),
 * setIndicatorCount rebuilds the children, and setCurrentItem relies on that dot/divider
 * alternation to find a page's dot at child index position*2. setAspectRatio can pin the measured
 * size to fixed pixel values.
 */
package com.zalrano.view.emotion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import base.utils.Logger;

import com.zalrano.weibocamera.R;

/**
 * viewPager的指示控件，可以控制指示滑块的样式和风格
 */
public class ViewpagerIndicator extends LinearLayout {
	private final static String TAG = "ViewpagerIndicator";

	/** 用以控制当viewpager中只有一个item的时候，该指示控件是否显示*/
	private boolean bIsHideWhenOnlyOne = true;
	// ----------------1.xml文件中参数使用------------------
	/**指示器滑块的风格*/
	private int mIndicatorStyle = STYLE_NO_DIVIDER;

	/**指定的滑块图片资源id*/
	private int mDotResId;

	/**具有指定图片的风格，分割的图片的id
	 * {@link #STYLE_HAS_DIVIDER}*/
	private int mDividerResId;

	/**没有指定图片的风格，使用这个长度来将滑块之间隔开*/
	private float mDividerLength = 15f;
	// ----------------1.xml文件中参数使用结束------------------

	/**选项的总数*/
	private int mTotalCount;
	private int mCurrentPosition;

	/**
	 * STYLE_HAS_DIVIDER puts the mDividerResId image between dots, while STYLE_NO_DIVIDER puts a
	 * blank spacer mDividerLength pixels wide there.
	 */
	private static final int STYLE_HAS_DIVIDER = 1;
	private static final int STYLE_NO_DIVIDER = 2;

	/**用以指定viewpagerIndicator的长、宽比*/
	private int mWidth = 0;
	private int mHeight = 0;

	public ViewpagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 初始化数据
		init(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public ViewpagerIndicator(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
		init();
	}

	/**
	 * Without attributes the XML step is skipped, so the field initialisers stay in force:
	 * no-divider style, a 15 px spacer and a dot resource id of 0 until setLittleDotRes is called.
	 */
	public ViewpagerIndicator(Context context) {
		super(context);
		init();
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
				attrs, R.styleable.ViewPagerIndicator, 0, 0);
		// Attributes are read by styleable index; missing ones fall back to the default dot
		// selector, no divider image (-1) and nine times the 1dip dimension for spacing.
		try {
			// the style of viewpagerIndicator's dot
			mIndicatorStyle = typedArray.getInteger(3, STYLE_NO_DIVIDER);
			// the dot whose style you choose
			mDotResId = typedArray.getResourceId(0,
					R.drawable.seven_viewpager_indicator_dot_style_one_selector);

			// the divider of the dots style one,if style is style hasDivider
			mDividerResId = typedArray.getResourceId(1, -1);

			// the divider length of the dots style two
			mDividerLength = typedArray.getDimension(2,
					getResources().getDimension(R.dimen.dimen_1_dip) * 9);

		} catch (Exception e) {
			// 初始化参数失败时保留已读取的参数
		} finally {
			// Recycling in finally returns the TypedArray even when a read throws.
			typedArray.recycle();
		}
	}
	/**
	 * Only dots created afterwards use the new resource; existing children keep their image until
	 * setIndicatorCount rebuilds them, which needs bMust true when the count is unchanged.
	 */
	public void setLittleDotRes(int littleDotRes){
	    mDotResId=littleDotRes;
	}
	private void init() {
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		mTotalCount = 0;
		mCurrentPosition = 0;
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When both values from setAspectRatio are positive the view is measured again with them
        // as EXACTLY specs, so it ends up exactly mWidth by mHeight pixels whatever the parent
        // offered; otherwise the normal measurement stands.
        if(mWidth>0&&mHeight>0){
        	 widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth,
                     MeasureSpec.EXACTLY);
             heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight,
                     MeasureSpec.EXACTLY);
             super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
        	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
      
    }

    /**
     * 设置控件的长宽比
     * 
     * @param width
     * @param height
     */
    public void setAspectRatio(int width, int height) {
        mWidth = width;
        mHeight = height;
        // requestLayout makes onMeasure run again so the new fixed size takes effect.
        requestLayout();
        invalidate();
    }
	public void setIndicatorCount(int count, boolean bMust) {
		// Children are rebuilt only when the count changes or bMust is true. For count 3 the
		// children are dot, divider, dot, divider, dot, that is 2*count-1 views, which is what
		// getDot's position*2 lookup depends on.
		if (bMust || count != mTotalCount) {
			removeAllViews();
			// A count of zero or less just empties the row and leaves visibility as it was.
			if (count <= 0) {
				mTotalCount = 0;
			} else {
				for (int i = 0; i < count; i++) {
					if (i == count - 1) {
						this.addView(getLittleDot());
					} else {
						this.addView(getLittleDot());
						this.addView(getDivider());
					}

				}
				mTotalCount = count;
				// INVISIBLE rather than GONE keeps the row's space in the layout. New dots all
				// start unselected, so setCurrentItem has to be called again after a rebuild.
				if (bIsHideWhenOnlyOne && count <= 1) {
					this.setVisibility(View.INVISIBLE);
				} else {
					this.setVisibility(View.VISIBLE);
				}

			}
		}
	}

	/**
	 * 获取小圆点
	 */
	private ImageView getLittleDot() {

		return getImageWithRes(mDotResId);

	}

	/**
	 * 获取分行线
	 */

	private ImageView getDivider() {
		ImageView dividerView = null;
		switch (mIndicatorStyle) {
		case STYLE_HAS_DIVIDER:
			dividerView = getImageWithRes(mDividerResId);
			break;
		case STYLE_NO_DIVIDER:
			// The cast drops fractional pixels, e.g. a 13.5 px length gives a 13 px spacer.
			dividerView = getImageJustLength((int) mDividerLength);
			break;

		default:
			break;
		}
		return dividerView;

	}

	private ImageView getImageWithRes(int contentResId) {
		ImageView view = new ImageView(getContext());
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setImageResource(contentResId);
		view.setSelected(false);
		return view;
	}

	/**
	 * 获取指定长度的占位ImageView
	 * 
	 * @param width
	 *            需要指定的长度,px
	 */
	private ImageView getImageJustLength(int width) {
		ImageView view = new ImageView(getContext());
		// The spacer has no image and a height of 1, so it adds width between dots without adding
		// to the row's height.
		LayoutParams params = new LayoutParams(width, 1);
		view.setLayoutParams(params);
		view.setSelected(false);
		return view;
	}

	/**
	 * get the total of the Indicator's dot count
	 */
	public int getTotalCount() {
		return mTotalCount;
	}

	public void setCurrentItem(int position) {
		// Positions at or beyond the dot count are logged and ignored, leaving the current
		// selection unchanged.
		if (position >= mTotalCount) {
			if (Logger.isLoggingEnabled()) {
				Logger.warn(TAG, "\t illegal position ...");
			}
			return;
		}
		// The previous dot is cleared before the new one is set, so only one dot shows selected;
		// when position equals mCurrentPosition the same dot is cleared and then selected again.
		setDotSelected(this.mCurrentPosition, false);
		setDotSelected(position, true);
		mCurrentPosition = position;
	}

	/**
	 * set the dot selected
	 * 
	 * @param postion
	 * @param bIsSelected
	 */
	private void setDotSelected(int postion, boolean bIsSelected) {
		if (this.getDot(postion) != null) {
			this.getDot(postion).setSelected(bIsSelected);
		}
	}

	/**
	 * get dot by the specific postion .if the view' index error ,it return
	 * null.
	 * 
	 * @param postion
	 */
	private ImageView getDot(int postion) {
		// position = 0 <--> child =0 ;
		// position = 1 <--> child =2 ;
		// position = 2 <--> child =4 ;
		// position = 3 <--> child =6 ;
		int childNum = postion * 2;
		// Indices past the last child give null, which setDotSelected treats as nothing to do;
		// e.g. position 3 with 5 children asks for child 6.
		if (childNum >= this.getChildCount()) {
			return null;
		} else {
			return (ImageView) this.getChildAt(childNum);
		}
	}

	public int getmCurrentPosition() {
		return mCurrentPosition;
	}
}
