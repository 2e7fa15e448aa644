/*
 * Tracks whether a list is flinging and defers network image loads until it settles. Images
 * registered with putDelay are reloaded by updateDelayed, which run executes once an idle state is
 * posted to the shared handler. The flag, handler and pending-image map are static, so all
 * instances and callers share one scrolling state and one queue. Tag-layout animations of an
 * EventListAdapter are stopped while flinging and started otherwise.
 */
package com.zalrano.view;

import android.os.Handler;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import base.model.ImageDownloader;

import com.android.volley.toolbox.NetworkImageView;
import com.zalrano.activity.event.EventListAdapter;
import base.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;

public class ListViewScrollObserver implements AbsListView.OnScrollListener, Runnable
{
    private static final String TAG = ListViewScrollObserver.class.getSimpleName();

    private int previousFirstVisibleItem = 0;
    private long previousEventTime = 0;
    private double speed = 0;
    private ListView mListView;
    private BaseAdapter mAdapter;
    private static Handler mHandler = new Handler();
    /**
     * Static, so it holds the last state reported by any observer.
     */
    private static boolean bIsScrolling;

    public ListViewScrollObserver(ListView listView, BaseAdapter adapter)
    {
        this.mListView = listView;
        this.mAdapter = adapter;
        this.bIsScrolling = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        Logger.info(TAG, "onScrollStateChanged -> " + scrollState);
        switch (scrollState)
        {
            case SCROLL_STATE_IDLE:
                bIsScrolling = false;
                mHandler.removeCallbacks(this);
                // Dropping a pending run before posting keeps at most one flush queued.
                mHandler.post(this);
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // A finger-driven scroll counts as not scrolling; only flings defer image loads.
                bIsScrolling = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                bIsScrolling = true;
                break;
            default:
                break;
        }
        if (bIsScrolling)
        {
            if (mAdapter instanceof EventListAdapter)
            {
                EventListAdapter ela = (EventListAdapter) mAdapter;
                ela.stopTagLayoutAnimation();
            }
        }
        else
        {
            if (mAdapter instanceof EventListAdapter)
            {
                EventListAdapter ela = (EventListAdapter) mAdapter;
                ela.startTagLayoutAnimation();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }

    /*
     * 当前未使用此函数
     */
    private void caculateSpeed(int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (previousFirstVisibleItem != firstVisibleItem)
        {
            long currTime = System.currentTimeMillis();
            long timeToScrollOneElement = currTime - previousEventTime;
            // Items per second from the time one item took to scroll past: 250 ms gives 1 / 250 ×
            // 1000 = 4.
            speed = ((double) 1 / timeToScrollOneElement) * 1000;
            previousFirstVisibleItem = firstVisibleItem;
            previousEventTime = currTime;
            Logger.debug(TAG, "Speed: " + speed + " elements/second");
        }
    }

    public static boolean isScrolling()
    {
        return bIsScrolling;
    }

    @Override
    public void run()
    {
        // Rechecks the flag when the post runs, because a fling may have started after idle was
        // reported.
        if (!isScrolling())
        {
            updateDelayed();
        }
    }

    private static HashMap<NetworkImageView, Boolean> mHash = new HashMap<NetworkImageView, Boolean>();

    public static void putDelay(NetworkImageView image)
    {
        Logger.verbose(TAG, "putDelay -> " + image);
        // true marks the image as waiting for a deferred load.
        mHash.put(image, true);
    }

    public static void removeDelay(NetworkImageView image)
    {
        Logger.verbose(TAG, "removeDelay -> " + image);
        // Only images already queued are marked done; unknown images are not added.
        if (mHash.containsKey(image))
        {
            mHash.put(image, false);
        }
    }

    public static void updateDelayed()
    {
        Logger.verbose(TAG, "updateDelayed");
        NetworkImageView key = null;
        boolean value = false;
        for (Iterator<NetworkImageView> iterator = mHash.keySet().iterator(); iterator.hasNext();)
        {
            key = iterator.next();
            Logger.verbose(TAG, "\t update delayed -> " + key);
            value = mHash.get(key);
            // Re-setting the image's own URL triggers the load that was held back; put on an
            // existing key only changes the value, so the iteration is not disturbed.
            if (value)
            {
                key.setImageUrl(key.getImageURL(), ImageDownloader.getInstance().mImageLoader);
                mHash.put(key, false);
            }
            // If a fling starts mid-loop the flush stops and the map is kept, so remaining entries
            // wait for the next idle.
            if (isScrolling())
            {
                return;
            }
        }
        // The map is cleared only after a full pass.
        mHash.clear();
    }
}
