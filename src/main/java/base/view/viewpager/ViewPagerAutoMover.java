/*
 * Moves a ViewPager forward one page at a time on a repeating schedule. A java.util.Timer fires
 * every mPeriod milliseconds on its own thread and only posts work to mHander, so every change to
 * the pager happens on the Handler's thread. mMoveRunnable advances the page unless
 * bIsTimerInPausing is set. resume() starts the timer, pause() suspends moving for a while or
 * until resume(), and stop() cancels the timer and clears the pause.
 */
package base.view.viewpager;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import base.display.BViewPagerAdapter;
import base.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自动指定viewpager翻页.
 * 
 */

public class ViewPagerAutoMover {
    private static final String TAG = ViewPagerAutoMover.class.getSimpleName();
    Timer mTimer;
    ViewPager mViewPager;
    
    private Runnable mPauseTimerRunnable;
    
    Handler mHander;
    
    /**
     * Milliseconds used three ways: the timer's first delay, its repeat interval, and the length
     * of a temporary pause.
     */
    int mPeriod = 8888;
    
    private Runnable mMoveRunnable;
    
    /**
     * While true, timer ticks still arrive but mMoveRunnable skips the page change.
     */
    private boolean bIsTimerInPausing = false;

    public ViewPagerAutoMover(ViewPager viewpager) {
        this(8888, viewpager);
    }
    
    /**
     * Nothing moves until resume() is called. The first move then comes one full period later.
     */
    public ViewPagerAutoMover(int period,ViewPager viewpager) {
        mHander = new Handler();
        mPeriod = period;
        mViewPager = viewpager;
        initTimer();
        initHandler();
    }
    
    private void initTimer(){
        
    }
    
    private void initHandler() {
        // Handler() binds to the calling thread's Looper, so both runnables run on the thread that
        // built this object.
        mHander = new Handler();
        
        mMoveRunnable = new Runnable() {
            
            @Override
            public void run() {
                try {
                    if (!bIsTimerInPausing) {
                        // An adapter that is not a BViewPagerAdapter throws ClassCastException
                        // here, which the catch below turns into stop().
                        if(((BViewPagerAdapter)mViewPager.getAdapter()).isInEndlessSwipeModel()){
                            // In endless mode, reaching item 10000 first jumps back to 9000, so
                            // that tick lands on 9001.
                            if(mViewPager.getCurrentItem() == 10000){
                                mViewPager.setCurrentItem(9000);
                            }
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                        }else{
                            // Wraps without animation. With 5 pages, item 4 gives (4 + 1) % 5 = 0.
                            // With 0 pages, the ArithmeticException is caught and auto moving
                            // stops.
                            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mViewPager.getAdapter().getCount());
                        }
                        
                    }
                } catch (Exception e) {
                    // Any failure cancels the timer so later ticks don't repeat it. Calling
                    // resume() starts a new timer.
                    if (Logger.isLoggingEnabled()) Logger.warn(TAG, "Failed to move .");
                    stop();
                    e.printStackTrace();
                }
                
            }
        };
        
        mPauseTimerRunnable = new Runnable() {
            
            @Override
            public void run() {
                try {
                    // Ends a temporary pause after one period.
                    bIsTimerInPausing = false;
                } catch (Exception e) {
                }
            }
        };
    }
    
    public int getPeriod(){
        return mPeriod;
    }
    
    private void startMoving(){
        // Clearing before posting means a backlog of ticks leaves at most one pending move.
        mHander.removeCallbacks(mMoveRunnable);
        mHander.post(mMoveRunnable);
    }

    /**
     * Replaces any running timer. Note that stop() also clears the pause flag.
     */
    private void start(){

        if(mTimer != null){
            stop();
        }
        mTimer  = new Timer();
        mTimer.schedule(new TimerTask(){
            
            public void run() {
                mHander.post(new Runnable() {

                    @Override
                    public void run() {
                        startMoving();
                    }
                });
            }
            
        }, mPeriod,mPeriod);
    }
    
    /**
     * Setting mTimer to null is what lets resume() start a fresh timer later.
     */
    public void stop(){
        if(mTimer != null){
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
        initParameters();
    }
    
    private void initParameters() {
        bIsTimerInPausing = false;
    }
    
    /**
     * 自动滚动不会消失.
     * @param isTemporaty
     */
    public void pause(boolean isTemporaty){
        // Removing the old unpause runnable keeps an earlier temporary pause from ending this one
        // early. Without isTemporaty, moving stays off until resume() or stop().
        bIsTimerInPausing = true;
        mHander.removeCallbacks(mPauseTimerRunnable);
        if(isTemporaty){
            mHander.postDelayed(mPauseTimerRunnable, (long)mPeriod);
        }
    }

    /**
     * Starts a timer only if none is running, so repeated calls don't reset the schedule. It
     * always clears a pause.
     */
    public void resume() {
        if(mTimer == null){
            start();
        }
        bIsTimerInPausing = false;
    }
}
