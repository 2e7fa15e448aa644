package com.zalrano.activity.com;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.speeader.InjectView;

import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomPullToRefreshListView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

/**
 * A page of an action bar over a pull-to-refresh list. Subclasses fill the list and handle the
 * pulls. A pull-down also calls onRefresh, and the last row coming into view calls
 * onLastItemVisible, so a subclass may handle those instead.
 */
public abstract class ActionBarListViewActivity extends WBCameraActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, PullToRefreshBase.OnLastItemVisibleListener {

	@InjectView(R.id.actionbar)
	protected ActionBar mActionBar;
	@InjectView(R.id.listview)
	protected PullToRefreshListView mListView;
	protected View mRootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with no parent, so its root layout params are not applied from a
		// container.
		mRootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
		setContentView(mRootView);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mListView.setOnRefreshListener(this);
		// A CustomPullToRefreshListView keeps its own last-item listener: with
		// customListAutoLoadMore it turns the last row into a pull-up refresh itself.
		if (!(mListView instanceof CustomPullToRefreshListView)) {
			mListView.setOnLastItemVisibleListener(this);
		}
	}

	/**
	 * The layout must hold an ActionBar with id actionbar and a PullToRefreshListView with id
	 * listview.
	 */
	protected int getLayoutId() {
		return R.layout.com_actionbar_listview;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefresh(refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * Called for every pull-down.
	 */
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onLastItemVisible() {
	}
}
