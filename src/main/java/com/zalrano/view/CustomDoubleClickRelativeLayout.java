package com.zalrano.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalrano.camera.tagpoint.TagLayout;

/**
 * RelativeLayout that also tells a double click: a second click within DOUBLE_CLICK_TIME of the
 * first goes to the double-click listener instead of the click listener. Without a double-click
 * listener, clicks behave as in any view.
 */
public class CustomDoubleClickRelativeLayout extends RelativeLayout
{
    /**
     * The tag layer's window, so a double tap forwarded from a TagLayout and one made here are
     * told apart the same way.
     */
    private static final long DOUBLE_CLICK_TIME = TagLayout.DOUBLE_TAP_TIME;

    private OnClickListener mOnDoubleClickListener;
    /**
     * True: a first click goes to the click listener at once. False: it waits out the window and
     * is dropped if a second click makes it a double click.
     */
    private boolean bSingleClickAtOnce;
    private long mLastClickTime = -1;

    private final Runnable mSingleClickRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            CustomDoubleClickRelativeLayout.super.performClick();
        }
    };

    public CustomDoubleClickRelativeLayout(Context context)
    {
        super(context);
    }

    public CustomDoubleClickRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Single clicks are held back until the window has passed, so a double click does not also
     * fire a single click.
     */
    public void setOnDoubleClickListener(OnClickListener l)
    {
        setOnDoubleClickListener(l, false);
    }

    /**
     * With singleClickAtOnce, the first click of a double click still reaches the click listener
     * at once (tabs switch without delay and the double click then acts on top of that).
     */
    public void setOnDoubleClickListener(OnClickListener l, boolean singleClickAtOnce)
    {
        mOnDoubleClickListener = l;
        bSingleClickAtOnce = singleClickAtOnce;
        if (l != null)
        {
            setClickable(true);
        }
    }

    /**
     * Calls the double-click listener with this view. Returns false when there is none.
     */
    public boolean performDoubleClick()
    {
        // A single click still held back belongs to this double click.
        removeCallbacks(mSingleClickRunnable);
        mLastClickTime = -1;
        if (mOnDoubleClickListener == null)
        {
            return false;
        }
        mOnDoubleClickListener.onClick(this);
        return true;
    }

    @Override
    public boolean performClick()
    {
        if (mOnDoubleClickListener == null)
        {
            return super.performClick();
        }
        long now = SystemClock.uptimeMillis();
        if (mLastClickTime >= 0 && now - mLastClickTime < DOUBLE_CLICK_TIME)
        {
            // The second click of a pair; a third one starts a new pair.
            return performDoubleClick();
        }
        mLastClickTime = now;
        if (bSingleClickAtOnce)
        {
            return super.performClick();
        }
        removeCallbacks(mSingleClickRunnable);
        postDelayed(mSingleClickRunnable, DOUBLE_CLICK_TIME);
        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(mSingleClickRunnable);
        super.onDetachedFromWindow();
    }
}
