/*
 * A RelativeLayout whose height is derived from the width it is given, using a width-to-height
 * ratio read from XML attributes or set in code. Each constructor reads the attribute, and
 * onMeasure rewrites both measure specs as EXACTLY before passing them to RelativeLayout.
 */
package base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalrano.weibocamera.R;

/**
 * 
 * a layout which have the specified percentage of width/height.
 *   
 */
public class SquareLayout extends RelativeLayout {
	
	// the initialization value must >0.
	private float mWidthHeightPercentage = 1.0f;

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initSquareAttribute(attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSquareAttribute(attrs);
	}

	public SquareLayout(Context context) {
		super(context);
		initSquareAttribute(null);
	}
	
	/**
	 * Only styleable index 0 is read, as a float defaulting to 1.0; with no attrs the ratio stays
	 * 1.0, which gives a square.
	 */
	protected void initSquareAttribute(AttributeSet attrs)
	{
		if (attrs != null)
		{
			TypedArray a = getContext().obtainStyledAttributes(attrs,
					R.styleable.SquareLayout);
			
			if (a != null) 
			{
				int iAttrCount = a.getIndexCount();
				for (int i = 0 ; i < iAttrCount ; i++)
				{
					int attr = a.getIndex(i);
					switch (attr) {
					case 0:
						mWidthHeightPercentage = a.getFloat(attr, 1.0f);
						break;

					default:
						break;
					}
					
				}
				
				a.recycle();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int iWidthMeasureSpec = widthMeasureSpec;
		int iHeightMeasureSpec = heightMeasureSpec;
		// The ratio divides the width: width 300 with ratio 1.5 gives height (int)(300 / 1.5) =
		// 200. A ratio of zero or below passes the parent's specs unchanged.
		if (mWidthHeightPercentage > 0f)
		{
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			iWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
			iHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int)(width/mWidthHeightPercentage), View.MeasureSpec.EXACTLY);
		}
		
		super.onMeasure(iWidthMeasureSpec, iHeightMeasureSpec);
	}
	
	/**
	 * Takes effect on the next measure pass, since no layout is requested here.
	 */
	public void setWithHeightPercentage(float percentage)
	{
		mWidthHeightPercentage = percentage;
	}
}
