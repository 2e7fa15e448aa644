/*
 * Stands in for the pull-to-refresh library that the project vendored under this package (only
 * ILoadingLayout and EmptyViewMethodAccessor of it are in the tree). A small replacement written
 * from the project's callers: only the members they use, not the library's own code.
 */
package base.com.handmark.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrano.weibocamera.R;

/**
 * A vertical layout holding a loading view, the refreshable view and a second loading view. A
 * drag down while the view is at its start, or up while it is at its end, pulls the matching
 * loading view out; released far enough, it starts a refresh. A refresh calls the refresh listener
 * and keeps the loading view shown until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Which ends can be pulled. The ptrMode attribute values are the positions in this enum:
	 * disabled=0, pullFromStart=1, pullFromEnd=2, both=3, manualOnly=4.
	 */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

		static Mode mapIntToValue(int value) {
			Mode[] modes = values();
			return value >= 0 && value < modes.length ? modes[value] : PULL_FROM_START;
		}

		boolean canPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Accepted by a constructor; the loading views built here look the same for both.
	 */
	public static enum AnimationStyle {
		ROTATE, FLIP
	}

	/**
	 * Called for a refresh from either end.
	 */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * Called with the end a refresh comes from: the start (pull down) or the end (pull up).
	 */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

	private static enum State {
		RESET, PULLING, RELEASE_TO_REFRESH, REFRESHING
	}

	/** Height of a shown loading view; a pull past it starts the refresh on release. */
	private static final int LOADING_VIEW_HEIGHT_DP = 56;
	/** The loading view grows by half the finger's travel. */
	private static final int PULL_RESISTANCE = 2;

	private Mode mMode = Mode.PULL_FROM_START;
	/** The end of the current pull or refresh: PULL_FROM_START or PULL_FROM_END. */
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;

	private T mRefreshableView;
	private LoadingView mHeaderView;
	private LoadingView mFooterView;
	private int mLoadingViewHeight;

	private int mTouchSlop;
	private boolean mIsBeingDragged;
	private float mInitialMotionX, mInitialMotionY;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
		super(context);
		mMode = mode;
		init(context, null);
	}

	/**
	 * Builds the children, then reads the PullToRefresh styleable: the mode here, everything else
	 * in handleStyledAttributes, which runs once the refreshable view exists.
	 */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingViewHeight = (int) (LOADING_VIEW_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
			mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, 0));
		}

		mHeaderView = new LoadingView(context, true);
		mRefreshableView = createRefreshableView(context, attrs);
		mFooterView = new LoadingView(context, false);
		addView(mHeaderView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);

		handleStyledAttributes(a);
		a.recycle();
	}

	/**
	 * Creates the view that scrolls inside this layout.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * True when the refreshable view shows its very start, so a drag down pulls the header.
	 */
	protected abstract boolean isReadyForPullStart();

	/**
	 * True when the refreshable view shows its very end, so a drag up pulls the footer.
	 */
	protected abstract boolean isReadyForPullEnd();

	/**
	 * Gets the PullToRefresh styleable of this view's attributes; the array is recycled after.
	 */
	protected void handleStyledAttributes(TypedArray a) {
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/**
	 * Starts a refresh from the start (from the end if only the end can be pulled), as a pull
	 * would. Nothing happens while the mode is DISABLED or a refresh is running.
	 */
	public final void setRefreshing() {
		setRefreshing(true, mMode.canPullFromStart() || !mMode.canPullFromEnd() ? Mode.PULL_FROM_START : Mode.PULL_FROM_END);
	}

	/**
	 * Starts a refresh from the given end (PULL_FROM_END for the end, anything else for the
	 * start): its loading view shows and the refresh listener is called. The loading views sit
	 * outside the refreshable view, so it shows at once whether or not doScroll is set. Nothing
	 * happens while the mode is DISABLED or a refresh is running.
	 */
	public final void setRefreshing(boolean doScroll, Mode mode) {
		if (mMode == Mode.DISABLED || isRefreshing()) {
			return;
		}
		startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
	}

	/**
	 * Ends the running refresh and hides its loading view. Does nothing when no refresh runs.
	 */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			reset();
		}
	}

	private void startRefresh(Mode end) {
		mCurrentMode = end;
		mState = State.REFRESHING;
		LoadingView shown = getLoadingView(end);
		getLoadingView(end == Mode.PULL_FROM_END ? Mode.PULL_FROM_START : Mode.PULL_FROM_END).hide();
		shown.showRefreshing(mLoadingViewHeight);
		// The state is set first, so a listener that completes at once leaves this view reset.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (end == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	private void reset() {
		mState = State.RESET;
		mIsBeingDragged = false;
		mHeaderView.hide();
		mFooterView.hide();
	}

	private LoadingView getLoadingView(Mode end) {
		return end == Mode.PULL_FROM_END ? mFooterView : mHeaderView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mMode.canPullFromStart() && !mMode.canPullFromEnd()) {
			return false;
		}
		if (isRefreshing()) {
			// The refreshable view keeps scrolling while a refresh runs.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = event.getX();
			mInitialMotionY = event.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged) {
				float dy = event.getY() - mInitialMotionY;
				float dx = event.getX() - mInitialMotionX;
				if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (dy > 0 && mMode.canPullFromStart() && isReadyForPullStart()) {
						beginPull(Mode.PULL_FROM_START, event.getY());
					} else if (dy < 0 && mMode.canPullFromEnd() && isReadyForPullEnd()) {
						beginPull(Mode.PULL_FROM_END, event.getY());
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	private void beginPull(Mode end, float y) {
		// The pull is measured from here, so the slop does not show as a jump.
		mInitialMotionY = y;
		mIsBeingDragged = true;
		mCurrentMode = end;
		mState = State.PULLING;
		getLoadingView(end).showPull(0, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a pull that onInterceptTouchEvent has taken over arrives here.
		if (!mIsBeingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			float travel = event.getY() - mInitialMotionY;
			if (mCurrentMode == Mode.PULL_FROM_END) {
				travel = -travel;
			}
			int height = Math.max(0, (int) travel / PULL_RESISTANCE);
			mState = height >= mLoadingViewHeight ? State.RELEASE_TO_REFRESH : State.PULLING;
			getLoadingView(mCurrentMode).showPull(height, mState == State.RELEASE_TO_REFRESH);
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			if (mState == State.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
				startRefresh(mCurrentMode);
			} else {
				reset();
			}
			return true;
		}
		return true;
	}

	/**
	 * A loading view built in code: a small progress bar beside a label. Its height follows the
	 * pull; while refreshing it has its full height and the progress bar shows.
	 */
	private static class LoadingView extends LinearLayout {

		private final boolean mAtStart;
		private final ProgressBar mProgressBar;
		private final TextView mLabel;

		LoadingView(Context context, boolean atStart) {
			super(context);
			mAtStart = atStart;
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			mProgressBar.setIndeterminate(true);
			mLabel = new TextView(context);
			int padding = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
			mLabel.setPadding(padding, 0, 0, 0);
			addView(mProgressBar, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			addView(mLabel, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		void showPull(int height, boolean releaseToRefresh) {
			mProgressBar.setVisibility(View.GONE);
			if (releaseToRefresh) {
				mLabel.setText(mAtStart ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_from_bottom_release_label);
			} else {
				mLabel.setText(mAtStart ? R.string.pull_to_refresh_pull_label : R.string.pull_to_refresh_from_bottom_pull_label);
			}
			setHeight(height);
		}

		void showRefreshing(int height) {
			mProgressBar.setVisibility(View.VISIBLE);
			mLabel.setText(mAtStart ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
			setHeight(height);
		}

		void hide() {
			setHeight(0);
		}

		private void setHeight(int height) {
			LayoutParams lp = (LayoutParams) getLayoutParams();
			lp.height = height;
			setLayoutParams(lp);
			setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
