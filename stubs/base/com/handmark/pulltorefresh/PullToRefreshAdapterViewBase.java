/*
 * Stands in for the pull-to-refresh library that the project vendored under this package (only
 * ILoadingLayout and EmptyViewMethodAccessor of it are in the tree). A small replacement written
 * from the project's callers: only the members they use, not the library's own code.
 */
package base.com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Pull-to-refresh around a list. It is the list's scroll listener: it reports the last row
 * coming into view and passes every scroll event on to the listener set with setOnScrollListener.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> implements
		AbsListView.OnScrollListener {

	// No field here has an initializer: the superclass constructor may already set them (a
	// subclass's handleStyledAttributes can register the last-item listener), and an initializer
	// would run after it and undo that.
	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private AbsListView.OnScrollListener mOnScrollListener;
	private int mScrollState;
	/** Set once the last row has been reported, cleared when it leaves the screen. */
	private boolean mLastItemReported;

	public PullToRefreshAdapterViewBase(Context context) {
		super(context);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode) {
		super(context, mode);
		getRefreshableView().setOnScrollListener(this);
	}

	public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context, mode, animStyle);
		getRefreshableView().setOnScrollListener(this);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * Null stops the forwarding.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mOnScrollListener = listener;
	}

	/**
	 * Null removes the listener.
	 */
	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * The last row is reported when a scroll (touch or fling) brings it into view, once per
	 * arrival: a scroll that takes it out of view again allows the next report. Layout passes and
	 * scrolls during a refresh neither report nor reset, so a loading view or new rows at the end,
	 * or a list too short to need scrolling, do not call the listener on their own.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !isRefreshing()) {
			int footers = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
			int lastRow = Math.max(0, totalItemCount - 1 - footers);
			boolean lastRowVisible = totalItemCount > 0 && visibleItemCount > 0
					&& firstVisibleItem + visibleItemCount - 1 >= lastRow;
			if (!lastRowVisible) {
				mLastItemReported = false;
			} else if (!mLastItemReported) {
				mLastItemReported = true;
				if (mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		}
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		T list = getRefreshableView();
		if (list.getChildCount() == 0) {
			// Nothing shown: both ends are in view.
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		T list = getRefreshableView();
		if (list.getChildCount() == 0) {
			// Nothing shown: both ends are in view.
			return true;
		}
		int count = list.getCount();
		return list.getLastVisiblePosition() == count - 1
				&& list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
