package com.zalrano.activity.event;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.model.response.DPicItem;

import standin.State;
import testsupport.AppTestCase;

/** Pictures in the stand-in's store, and the feed and lists that show them. */
public abstract class PictureTestCase extends AppTestCase {

	public static State.Comment comment(State.Pic p, String user, String content) {
		State s = server();
		synchronized (s) {
			State.Comment c = new State.Comment();
			c.id = s.next();
			c.pic = p.id;
			c.user = user;
			c.content = content;
			c.time = System.currentTimeMillis();
			s.comments.add(c);
			return c;
		}
	}

	public static void follow(String user) {
		synchronized (server()) {
			server().add(server().follows, "1000001", user);
		}
	}

	/** The main screen on its feed, once the feed's first page is in. */
	public static MainActivity openFeed() {
		MainActivity main = start(MainActivity.class, new Intent());
		FeedFragment f = main.mViewHolder.mFeedFragment;
		idleFor(500);
		waitUntil(() -> f.mAdapter.getList() != null && !feedView(main).isRefreshing());
		return main;
	}

	public static PullToRefreshListView feedView(MainActivity main) {
		return (PullToRefreshListView) main.mViewHolder.mFeedFragment.getView().findViewById(com.zalrano.weibocamera.R.id.listview);
	}

	public static ListView feedList(MainActivity main) {
		return feedView(main).getRefreshableView();
	}

	/** Measures and lays out a list so that it makes its rows. */
	public static <T extends View> T laidOut(T list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 20000);
		return list;
	}

	/**
	 * Waits until the picture of the feed row is in the image cache, as the share and more buttons
	 * ask for it: a user takes longer to pick a target than the picture takes to come.
	 */
	public static void waitForShareBitmap(MainActivity main, String picId) {
		DPicItem pic = (DPicItem) row(feedList(main), picId).findViewById(com.zalrano.weibocamera.R.id.event_item_praise_btn).getTag();
		waitUntil(() -> base.model.ImageDownloader.getInstance().mImageLoader.isCached(pic.getThumbnailUrl(), 0, 0));
	}

	/** The laid out feed or detail row that shows the picture, or null. */
	public static View row(ListView list, String picId) {
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			View praise = list.getChildAt(i).findViewById(com.zalrano.weibocamera.R.id.event_item_praise_btn);
			if (praise != null && praise.getTag() instanceof DPicItem && ((DPicItem) praise.getTag()).id.equals(picId)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}
}
