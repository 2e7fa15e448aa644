package com.zalrano.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.activity.com.PeopleFatActivityStylePraise;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DFeedRecommendTag;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.model.response.DPicItem;
import com.zalrano.weibocamera.R;

import org.junit.Test;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedTest extends PictureTestCase {

	// Job 11: the feed shows my followees' pictures under a row recommending a Weibo friend; a pull
	// up loads the next page.
	@Test
	public void job11_feedShowsPicturesAndRecommendedUserAndPages() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic first = picture("2000001", "first light");
		for (int i = 0; i < 20; i++) {
			picture("2000001", "more " + i);
		}
		MainActivity main = openFeed();
		FeedFragment f = main.mViewHolder.mFeedFragment;
		assertTrue(f.mAdapter.getList().get(0) instanceof DFeedRecommendUserList);
		assertEquals(1 + 20, f.mAdapter.getList().size());
		ListView list = laidOut(feedList(main));
		View recommend = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("Zhou Ming", ((TextView) recommend.findViewById(R.id.item_name)).getText().toString());
		assertEquals(null, row(list, first.id));

		feedView(main).setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
		waitUntil(() -> f.mAdapter.getList().size() == 1 + 21);
		View row = row(list, first.id);
		assertEquals("first light", ((TextView) row.findViewById(R.id.event_item_content)).getText().toString());
		assertEquals("Lin Xiao", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
	}

	// Job 12: the like button likes a picture (count and button change, the server keeps the like),
	// the liked button takes it back, and a double tap on the picture likes it again.
	@Test
	public void job12_likeUnlikeAndDoubleTapLike() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic p = picture("2000001", "like me");
		MainActivity main = openFeed();
		ListView list = feedList(main);

		row(list, p.id).findViewById(R.id.event_item_praise_btn).performClick();
		waitUntil(() -> server().has(server().likes, "1000001", p.id) && row(list, p.id).findViewById(R.id.event_item_praised_btn).getVisibility() == View.VISIBLE);
		View row = row(list, p.id);
		assertEquals(View.GONE, row.findViewById(R.id.event_item_praise_btn).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.event_item_praised_user_more_textview)).getText().toString());

		row.findViewById(R.id.event_item_praised_btn).performClick();
		waitUntil(() -> !server().has(server().likes, "1000001", p.id) && row(list, p.id).findViewById(R.id.event_item_praise_btn).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row(list, p.id).findViewById(R.id.event_item_prased_user_layout).getVisibility());

		View picture = row(list, p.id).findViewById(R.id.event_item_picture).findViewById(R.id.click_layout);
		picture.performClick();
		picture.performClick();
		waitUntil(() -> server().has(server().likes, "1000001", p.id) && row(list, p.id).findViewById(R.id.event_item_praised_btn).getVisibility() == View.VISIBLE);
		assertFalse(main.isFinishing());

		// a double tap on the liked picture doesn't like it twice
		picture = row(list, p.id).findViewById(R.id.event_item_picture).findViewById(R.id.click_layout);
		DPicItem liked = (DPicItem) picture.getTag();
		picture.performClick();
		picture.performClick();
		waitUntil(() -> !main.mViewHolder.mFeedFragment.getModel().isLoading(RManagePicGood.build(liked, true)));
		assertEquals("1", ((TextView) row(list, p.id).findViewById(R.id.event_item_praised_user_more_textview)).getText().toString());
	}

	// Job 17: the like count of my picture opens the list of the people who liked it.
	@Test
	public void job17_whoLikedMyPicture() throws Exception {
		signedIn();
		State.Pic p = picture("1000001", "liked");
		synchronized (server()) {
			server().add(server().likes, "2000001", p.id);
			server().add(server().likes, "2000002", p.id);
		}
		MainActivity main = openFeed();
		TextView count = row(feedList(main), p.id).findViewById(R.id.event_item_praised_user_more_textview);
		assertEquals("2", count.getText().toString());
		count.performClick();
		Activity likers = startNext(main);
		assertEquals(PeopleFatActivityStylePraise.class, likers.getClass());
		idleFor(500);
		ListView list = ((PullToRefreshListView) likers.findViewById(R.id.listview)).getRefreshableView();
		waitUntil(() -> laidOut(list).getChildCount() >= 2 && list.getAdapter().getCount() >= 2);
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView name = list.getChildAt(i).findViewById(R.id.item_name);
			names += name == null ? "" : name.getText() + ";";
		}
		assertTrue(names, names.contains("Lin Xiao;") && names.contains("Zhou Ming;"));
	}

	// Job 11 (rule): following the recommended user moves the row on to the next one.
	@Test
	public void job11_followRecommendedUserShowsNext() throws Exception {
		signedIn();
		MainActivity main = openFeed();
		ListView list = laidOut(feedList(main));
		View recommend = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("Lin Xiao", ((TextView) recommend.findViewById(R.id.item_name)).getText().toString());
		recommend.findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> server().has(server().follows, "1000001", "2000001")
				&& "Zhou Ming".equals(((TextView) laidOut(list).getChildAt(list.getHeaderViewsCount()).findViewById(R.id.item_name)).getText().toString()));
		// With few users left the row asks for more; they come before the test ends, not in the next.
		FeedFragment f = main.mViewHolder.mFeedFragment;
		java.lang.reflect.Field field = FeedFragment.class.getDeclaredField("mRecommendUserRequest");
		field.setAccessible(true);
		base.model.IRequest more = (base.model.IRequest) field.get(f);
		waitUntil(() -> !f.getModel().isLoading(more));
	}

	// Job 11 (rule): the second refresh shows a recommended tag in place of the recommended users,
	// and its row opens the tag's page; the third shows the users again.
	@Test
	public void job11_secondRefreshRecommendsTag() throws Exception {
		signedIn();
		MainActivity main = openFeed();
		FeedFragment f = main.mViewHolder.mFeedFragment;
		feedView(main).setRefreshing();
		waitUntil(() -> !feedView(main).isRefreshing());
		DFeedRecommendTag tag = (DFeedRecommendTag) f.mAdapter.getList().get(0);
		ListView list = laidOut(feedList(main));
		View row = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("#" + tag.title + "#", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		row.findViewById(R.id.tag_jumper_btn).performClick();
		assertEquals(TagDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		feedView(main).setRefreshing();
		waitUntil(() -> !feedView(main).isRefreshing());
		assertTrue(f.mAdapter.getList().get(0) instanceof DFeedRecommendUserList);
	}

	// Jobs 11, 13 (rule): a feed row shows the three newest comments and a link with the count of
	// all, which opens the picture's detail at its comments.
	@Test
	public void job11_rowShowsThreeCommentsAndLinkToAll() throws Exception {
		signedIn();
		State.Pic p = picture("1000001", "talked about");
		for (int i = 1; i <= 4; i++) {
			comment(p, "2000001", "comment " + i);
		}
		MainActivity main = openFeed();
		View row = row(feedList(main), p.id);
		assertEquals("Lin Xiao:comment 4", ((TextView) row.findViewById(R.id.event_item_comment_content_1)).getText().toString());
		assertEquals("Lin Xiao:comment 2", ((TextView) row.findViewById(R.id.event_item_comment_content_3)).getText().toString());
		TextView more = row.findViewById(R.id.event_item_comment_content_more);
		assertEquals(main.getString(R.string.format_event_item_more_comment, 4), more.getText().toString());
		more.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(PictureDetailActivity.CMD_COMMENT_DETAIL, detail.getIntExtra(PictureDetailActivity.KEY_CMD, 0));
	}
}
