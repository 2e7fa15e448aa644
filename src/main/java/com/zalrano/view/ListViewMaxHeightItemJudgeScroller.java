/*
 * Scroll listener that, each time a list settles, finds the visible row with the largest
 * visible-height weight and tells every visible row whether it is that row. Rows take part by
 * carrying an IListViewMaxHeightItemJuderCallback as their tag. onScroll feeds positions to the
 * MaxHeightJuder, and onScrollStateChanged at idle asks it to pick the target. run then calls
 * onMaxViewDo on the target and onSmallViewDo on the other rows. simulateScroll replays that
 * sequence after a short delay so a judgement happens without user scrolling, as on resume.
 */
package com.zalrano.view;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import base.utils.DisplayUtils;

import base.utils.Logger;

public class ListViewMaxHeightItemJudgeScroller implements AbsListView.OnScrollListener, Runnable
{
    protected static final String TAG = ListViewMaxHeightItemJudgeScroller.class.getSimpleName();

    private Handler mHandler = new Handler();
    private ListView mListView;
    private Activity mActivity;
    private Fragment mFragment;
    private MaxHeightJuder mJuder;
    /**
     * Replays a scroll report with the list's current positions followed by an idle state, reusing
     * the normal path.
     */
    private Runnable mSimulateScrollRunnable;

    public ListViewMaxHeightItemJudgeScroller(ListView listView, Fragment fragment)
    {
        this.mListView = listView;
        mActivity = (Activity) listView.getContext();
        this.mFragment = fragment;
        mJuder = new MaxHeightJuder(this.mListView);
        mSimulateScrollRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                onScroll(mListView, mListView.getFirstVisiblePosition(), mListView.getChildCount(), mListView.getAdapter() == null ? 0 : mListView
                        .getAdapter().getCount());
                onScrollStateChanged(mListView, SCROLL_STATE_IDLE);
            }
        };
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // An empty list or zero visible rows leave the judge's previous state unchanged.
        if (totalItemCount != 0 && visibleItemCount != 0)
        {
            mJuder.setCurrentState(view, firstVisibleItem, visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        if (scrollState == SCROLL_STATE_IDLE)
        {
            mJuder.figureOutTargetView();
            // Java evaluates arguments left to right, so isTargetViewChanged recomputes and
            // commits the target before getTargetView reads it.
            deliveryResult(mJuder.isTargetViewChanged(), mJuder.getTargetView());
        }
    }

    public void onResume()
    {
        Logger.debug(TAG, "onResume");
        simulateScroll();
    }

    public void simulateScroll()
    {
        // Does nothing for a missing or empty adapter; otherwise any pending replay is dropped and
        // one is rescheduled 200 ms out, so rapid calls collapse into a single judgement.
        if (mListView.getAdapter() != null && mListView.getAdapter().getCount() > 0)
        {
            mHandler.removeCallbacks(mSimulateScrollRunnable);
            mHandler.postDelayed(mSimulateScrollRunnable, 200);
        }
    }

    private void deliveryResult(boolean isMaxChanged, View maxView)
    {
        Logger.verbose(TAG, "deliveryResult isMaxChanged -> " + isMaxChanged);
        // The result is parked in fields for run; dropping a pending run first means only the
        // latest result is delivered.
        mHandler.removeCallbacks(this);
        tIsMaxChange = isMaxChanged;
        tMaxHeightView = maxView;
        mHandler.post(this);
    }

    /**
     * Result handed from deliveryResult to run through the handler.
     */
    private boolean tIsMaxChange;
    private View tMaxHeightView;

    @Override
    public void run()
    {
        IListViewMaxHeightItemJuderCallback callback = null;
        int size = mListView.getChildCount();
        // Every child is visited: the target gets onMaxViewDo with the change flag, the rest get
        // onSmallViewDo, and children without the callback tag are skipped.
        for (int i = 0; i < size; i++)
        {
            View v = mListView.getChildAt(i);
            if (v != tMaxHeightView)
            {
                if (v.getTag() instanceof IListViewMaxHeightItemJuderCallback)
                {
                    callback = (IListViewMaxHeightItemJuderCallback) v.getTag();
                    callback.onSmallViewDo(v);
                }
            }
            else
            {
                if (v.getTag() instanceof IListViewMaxHeightItemJuderCallback)
                {
                    callback = (IListViewMaxHeightItemJuderCallback) v.getTag();
                    callback.onMaxViewDo(tIsMaxChange, v);
                }
            }
        }
    }

    /**
     * Implemented by row tags; rows reporting isIgnored are never chosen as target but still get
     * onSmallViewDo while visible.
     */
    public static interface IListViewMaxHeightItemJuderCallback
    {
        public void onSmallViewDo(View smallView);

        public void onMaxViewDo(boolean bTargetViewChanged, View targetView);

        public boolean isIgnored();
    }

    /**
     * Remembers the committed target row and decides when a newly computed one counts as a change.
     */
    static class MaxHeightJuder
    {
        private AbsListView mListView = null;

        private int mCurrentFirstVisiableItem = 0;
        private int mCurrentTotalVisiableItemCount = 0;
        private View mCurrentMaxHeightWeightView = null;
        private int mCurrentMaxHeightWeightViewIndex = -1;
        private int mCurrentMaxHeightViewFirstVisiableItem = -1;

        private View mTargetView;
        private int mTargetViewIndex = -1;
        private int mTargetViewFirstVisiableItem;
        private boolean bHasNewState = true;
        private boolean bScrolledLong = false;
        /**
         * Example: a target committed at first visible item 2; once scrolling reaches first
         * visible item 5 (distance 3), the next idle check counts as a change even if the same row
         * position wins.
         */
        private static final int SCROLL_LONG_DISTANCE_FACTOR = 3;

        public MaxHeightJuder(AbsListView listView)
        {
            mListView = listView;
        }

        /**
         * The count passed in is the visible-row count, which bounds the child scan in
         * figureOutTargetView; bHasNewState marks the computed target as stale.
         */
        public void setCurrentState(AbsListView listView, int firstVisibleItem, int totalItemCount)
        {
            mCurrentFirstVisiableItem = firstVisibleItem;
            mCurrentTotalVisiableItemCount = totalItemCount;
            if (Math.abs(mCurrentFirstVisiableItem - mTargetViewFirstVisiableItem) >= SCROLL_LONG_DISTANCE_FACTOR)
            {
                bScrolledLong = true;
            }
            bHasNewState = true;
        }

        private void figureOutTargetView()
        {
            Log.v(TAG, "figureOutTargetView");
            int maxHeightWeight = 0;
            View maxHeightWeightChild = null;
            int temp = 0;
            int maxHeightWeightIndex = 0;
            View child = null;
            // Among non-ignored tagged children the strictly largest weight wins, so ties keep the
            // earlier child and zero-weight children are never picked.
            for (int i = 0; i < mCurrentTotalVisiableItemCount; i++)
            {
                child = mListView.getChildAt(i);
                if (child.getTag() instanceof IListViewMaxHeightItemJuderCallback)
                {
                    if (!((IListViewMaxHeightItemJuderCallback) child.getTag()).isIgnored())
                    {
                        temp = DisplayUtils.getViewVisiableHeightWeight(child);
                        if (temp > maxHeightWeight)
                        {
                            maxHeightWeight = temp;
                            maxHeightWeightChild = child;
                            maxHeightWeightIndex = i;
                        }
                    }

                }
            }

            mCurrentMaxHeightWeightView = maxHeightWeightChild;
            // Converts the child index to an adapter position. Example: first visible item 5 and
            // winning child 2 give 7. With no winner the view is null and the position falls back
            // to the first visible item.
            mCurrentMaxHeightWeightViewIndex = mCurrentFirstVisiableItem + maxHeightWeightIndex;
            mCurrentMaxHeightViewFirstVisiableItem = mCurrentFirstVisiableItem;
            bHasNewState = false;
            Log.d(TAG, "\t mCurrentMaxHeightWeightViewIndex -> " + mCurrentMaxHeightWeightViewIndex);
        }

        private boolean isTargetViewChanged()
        {
            Log.v(TAG, "isTargetViewChanged");
            figureOutTargetView();
            Log.v(TAG, "\t old -> " + mTargetViewIndex + " new -> " + mCurrentMaxHeightWeightViewIndex + " bScrolledLong -> " + bScrolledLong);

            boolean changed = false;
            // By Java precedence this reads as: a view was found and its position differs, or a
            // long scroll happened; a long scroll commits even a null view.
            if (mCurrentMaxHeightWeightView != null && (mCurrentMaxHeightWeightViewIndex != mTargetViewIndex) || bScrolledLong)
            {
                setTargetView();
                changed = true;
                Log.v(TAG, "\t true ,changed !");
            }
            else
            {
                changed = false;
                Log.v(TAG, "\t false ,no change !");
            }
            return changed;
        }

        private void setTargetView()
        {
            // Committing also clears the long-scroll flag, so later distance is measured from this
            // first visible item.
            mTargetView = mCurrentMaxHeightWeightView;
            mTargetViewIndex = mCurrentMaxHeightWeightViewIndex;
            mTargetViewFirstVisiableItem = mCurrentMaxHeightViewFirstVisiableItem;
            bScrolledLong = false;
        }

        public View getTargetView()
        {
            // Computes and commits a target only if new state arrived since the last computation;
            // after isTargetViewChanged it just returns the committed view.
            if (bHasNewState)
            {
                figureOutTargetView();
                setTargetView();
            }
            return mTargetView;
        }
    }
}
