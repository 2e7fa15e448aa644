/*
 * Lets a horizontally paged ViewPager work inside vertically scrolling ancestors by steering their
 * touch interception. On DOWN it asks every ancestor not to intercept. A GestureDetector then
 * watches the scrolls: from the second scroll of a gesture on, mostly horizontal movement locks
 * the gesture to the pager and mostly vertical movement hands it back to the ancestors. UP or
 * CANCEL always releases the ancestors. setDuration swaps the pager's scroller through reflection
 * to change the page animation time.
 */
package base.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;

import java.lang.reflect.Field;

/**
 * Provide a horizontal ViewPager able to work inside a vertical ListView.
 * 
 */
public class ViewPagerForSwiper extends ViewPager {
    
    public static final String TAG = "ViewPagerForListView";

    /**
     * Number of onScroll calls in the current gesture. The first one only increments it and never
     * decides the direction.
     */
    private int mFixCounter = 0;
    
    /**
     * Holds one of the TOUCH_STATE_* values and is advanced only by viewpagerLockManager.
     */
    public int mLockState = 0;

    /**
     * The last value passed to the ancestors by lockViewPager.
     */
    public boolean bIsLock = false;


    private static final int TOUCH_STATE_IDLE = 0;

    private static final int TOUCH_STATE_ON_TOUCH = 1;

    private static final int TOUCH_STATE_X_LOCK = 2;

    private static final int TOUCH_STATE_Y_REASE = 3;
    
    private GestureDetector mXScrollDetector;
    
    public ViewPagerForSwiper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public ViewPagerForSwiper(Context context) {
        super(context);
        init();
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        
        // DOWN stops every ancestor from intercepting; UP or CANCEL releases them and resets the
        // scroll counter. All other actions only feed the gesture detector.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                viewpagerLockManager(TOUCH_STATE_ON_TOUCH);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                viewpagerLockManager(TOUCH_STATE_IDLE);
                mFixCounter = 0;
                break;
            default:
                // DOWN, UP and CANCEL never reach the detector; only the actions between them do.
                mXScrollDetector.onTouchEvent(ev);
                break;
        }
        // Always forwarded, so the pager's own paging runs whatever the lock state.
        return super.dispatchTouchEvent(ev);
    }
    
    public boolean getIsLockViewPager(){
        return bIsLock;
    }
    
    /**
     * Horizontal lock is entered only from ON_TOUCH. A vertical scroll releases the parents unless
     * the horizontal lock is already set. Once horizontally locked, the pager keeps the gesture
     * until UP or CANCEL.
     */
    private void viewpagerLockManager(int state) {
        switch (state) {
            case TOUCH_STATE_IDLE:
                mLockState = TOUCH_STATE_IDLE;
                lockViewPager(false);
                
                break;
            case TOUCH_STATE_ON_TOUCH:
                mLockState = TOUCH_STATE_ON_TOUCH;
                lockViewPager(true);
                
                break;
            case TOUCH_STATE_X_LOCK:
                // Ignored once the gesture has been released to the ancestors. Example: DOWN locks
                // the gesture, the second scroll has distanceX 12 and distanceY 3, so it enters
                // X_LOCK, and later vertical scrolls keep the lock.
                if (mLockState == TOUCH_STATE_ON_TOUCH)
                    mLockState = TOUCH_STATE_X_LOCK;
                
                break;
            case TOUCH_STATE_Y_REASE:
                if (mLockState != TOUCH_STATE_X_LOCK) {
                    mLockState = TOUCH_STATE_IDLE;
                    lockViewPager(false);
                }
                
                break;
            default:
                break;
        }
    }
    
    /**
     * Calls each ancestor in turn up to the root with the same flag.
     */
    private void lockViewPager(boolean isLock) {
        ViewParent parent = getParent();
        bIsLock = isLock;
        while (parent != null) {
            parent.requestDisallowInterceptTouchEvent(isLock);
            parent = parent.getParent();
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    
    private void init(){
        // Created once and reused for every gesture.
        mXScrollDetector = new GestureDetector(new XScrollDetector());
    }
    
    /**
     * Replaces ViewPager's private mScroller field with a ViewPagerSpeedControlScroller that uses
     * the given duration and an accelerating curve. If the field can't be found or set, the
     * exception is swallowed and the existing scroller stays.
     */
    public void setDuration(int duration) {
        try {
            Field f = ViewPager.class.getDeclaredField("mScroller");
            f.setAccessible(true);
            ViewPagerSpeedControlScroller scroller = new ViewPagerSpeedControlScroller(getContext(),
                    new AccelerateInterpolator());
            scroller.setmDuration(duration);
            f.set(this, scroller);
        } catch (Exception e) {

        }
    }
    
    class XScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Equal distances count as horizontal.
            if (mFixCounter > 0) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    viewpagerLockManager(TOUCH_STATE_X_LOCK);
                } else {
                    viewpagerLockManager(TOUCH_STATE_Y_REASE);
                }
            }
            ++mFixCounter;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }
}
