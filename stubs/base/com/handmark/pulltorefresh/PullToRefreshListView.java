/*
 * Stands in for the pull-to-refresh library that the project vendored under this package (only
 * ILoadingLayout and EmptyViewMethodAccessor of it are in the tree). A small replacement written
 * from the project's callers: only the members they use, not the library's own code.
 */
package base.com.handmark.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView created in code.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * The list takes the layout's attributes, so list settings written on this view (divider,
	 * selector, scroll bars) apply to it. It gets its own id, and padding and background stay on
	 * this view alone.
	 */
	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setBackground(null);
		return listView;
	}
}
