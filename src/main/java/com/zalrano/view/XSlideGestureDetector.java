/*
 * Wraps a GestureDetector and reacts to one gesture only: a fast, mostly horizontal rightward
 * fling covering at least a quarter of the display width. That gesture is reported through
 * SwipeTriggeredListener. By default the listener finishes the hosting Activity. Callers feed
 * touch events through onTouchEvent, and disableGuesture switches that feeding off.
 */
package com.zalrano.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import base.utils.DisplayUtils;

public class XSlideGestureDetector implements GestureDetector.OnGestureListener
{
    private GestureDetector mGestureDetector;
    private SwipeTriggeredListener mSwipeTriggeredListener;
    private boolean mXSlideSwitch = true;

    /**
     * Horizontal speed must exceed this multiple of the vertical speed.
     */
    private static final float X_FLING_SENSITIVITY = 2;
    /**
     * Computed once at class load from the display width. Example: a 1080 px wide display gives
     * 270 px.
     */
    private static final float X_FLING_DISTANCE = (float) (DisplayUtils.DISPLAY_WIDTH * 0.25);
    private static final String TAG = XSlideGestureDetector.class.getSimpleName();

    public XSlideGestureDetector(Context context, Handler handler, SwipeTriggeredListener swipeTriggeredListener)
    {
        mGestureDetector = new GestureDetector(context, this, handler);
        mSwipeTriggeredListener = swipeTriggeredListener;
    }

    public XSlideGestureDetector(final Context context, Handler handler)
    {
        // The default action finishes the context when it is an Activity and does nothing
        // otherwise.
        this(context, handler, new SwipeTriggeredListener()
        {
            @Override
            public void onXSwiped()
            {
                if (context instanceof Activity)
                {
                    ((Activity) context).finish();
                }
            }
        });
    }

    public boolean isLongpressEnabled()
    {
        return mGestureDetector.isLongpressEnabled();
    }

    public boolean onTouchEvent(MotionEvent ev)
    {
        // While disabled, events are not fed to the detector and are reported as unhandled.
        if (!mXSlideSwitch)
        {
            return false;
        }
        return mGestureDetector.onTouchEvent(ev);
    }

    public void setIsLongpressEnabled(boolean isLongpressEnabled)
    {
        mGestureDetector.setIsLongpressEnabled(isLongpressEnabled);
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener onDoubleTapListener)
    {
        mGestureDetector.setOnDoubleTapListener(onDoubleTapListener);
    }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        Log.d(TAG, "onFling e1 -> " + e1 + " e2 -> " + e2 + " velocityX -> " + velocityX + " velocityY -> " + velocityY);
        // Raw coordinates are screen positions, so the distance is not affected by the view moving
        // during the gesture.
        int distanceX = Math.abs((int) (e1.getRawX() - e2.getRawX()));
        Log.d(TAG, "\t distanceX -> " + distanceX);
        // Only a positive velocityX, a rightward fling, qualifies. Example: velocityX 1500 and
        // velocityY 600 pass, since 1500 > 2 × 600; the swipe then also needs distanceX of at
        // least the quarter-width threshold.
        if (velocityX > 0)
        {

            if (velocityX > X_FLING_SENSITIVITY * Math.abs(velocityY))
            {
                if (distanceX >= X_FLING_DISTANCE && mSwipeTriggeredListener != null)
                {
                    mSwipeTriggeredListener.onXSwiped();
                    return true;
                }
            }
        }
        // Any other fling is left unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e)
    {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        return false;
    }

    public interface SwipeTriggeredListener
    {
        public void onXSwiped();
    }

    public void disableGuesture()
    {
        mXSlideSwitch = false;
    }

    public void enableGuesture()
    {
        mXSlideSwitch = true;
    }
}
