/*
 * Tests the message tab. message() adds a message for the signed-in account straight into
 * server()'s list. openMessages signs in, opens the main screen on the message tab through the
 * key_cmd extra and waits for an exact row count. The tests cover paging and read marking, and
 * what tapping a follow, a comment or a name opens. They also cover deleting, including a delete
 * raced against a refresh and one for a message already deleted on the server, and following a
 * newly joined Weibo friend from the list header.
 */
package com.zalrano.activity.message;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.activity.user.UserTestCase;
import com.zalrano.model.response.DComment;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends UserTestCase {

	/** A message to the test account, as the stand-in leaves one when someone acts on it. */
	private static State.Message message(String from, int type, String pic, String text) {
		State.Message m = new State.Message();
		// The id comes from server().next(), and the recipient is the signed-in test account
		// 1000001.
		m.id = server().next();
		m.to = "1000001";
		m.from = from;
		m.type = type;
		m.pic = pic;
		m.text = text;
		m.time = System.currentTimeMillis();
		server().messages.add(m);
		return m;
	}

	/** Signs in and opens the message tab, as the bottom bar does, once its list has loaded. */
	private static MessageFragment openMessages(int rows) {
		signedIn();
		MainActivity main = start(MainActivity.class, new Intent().putExtra("key_cmd", MainViewHolder.ECmd.MESSAGE));
		MessageFragment f = (MessageFragment) main.mViewHolder.getCurrentFragment();
		// Idles first so the fragment's request goes out, then polls for exactly rows entries. It
		// idles again so the list redraws before callers search its rows.
		idleFor(400);
		waitUntil(() -> f.messageAdapter.getList() != null && f.messageAdapter.getList().size() == rows);
		idleFor(100);
		return f;
	}

	@Test
	public void job37_readMessagesPageByPageAndOpeningMarksThemRead() {
		// 24 messages plus the one below make 25. The first page holds 20, and the pull from the
		// end must bring the other 5 (20 + 5 = 25).
		for (int i = 0; i < 24; i++) {
			message("2000002", 1, null, "follow " + i);
		}
		message("2000001", 1, null, "started following you");
		MessageFragment f = openMessages(20);
		assertNotNull(shown(f.getView(), "Lin Xiao"));
		assertNotNull(shown(f.getView(), "started following you"));

		((PullToRefreshListView) f.getView().findViewById(R.id.listview)).setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
		waitUntil(() -> f.messageAdapter.getList().size() == 25);
		// Once both pages were fetched, each message to the test account must be read; messages to
		// anyone else pass through the first half of the check.
		for (State.Message m : server().messages) {
			assertTrue(!m.to.equals("1000001") || m.read);
		}
	}

	@Test
	public void job37_aCommentOpensItsPictureToReplyAFollowOnlyShowsAFollowButton() throws Exception {
		State.Pic mine = picture("1000001", "beach");
		State.Message c = message("2000001", 3, mine.id, "commented: nice");
		// The comment id set here must come back in the detail intent as the DComment under
		// KEY_AT_COMMENT.
		c.comment = "77";
		message("2000002", 1, null, "started following you");
		MessageFragment f = openMessages(2);

		View follow = row(f.getView(), "started following you");
		assertEquals(View.VISIBLE, follow.findViewById(R.id.focus_btn).getVisibility());
		// Tapping a follow row opens nothing; it only shows its follow button.
		follow.performClick();
		assertNull(shadowOf(f.getActivity()).getNextStartedActivity());

		shown(f.getView(), "commented: nice").performClick();
		Intent detail = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(PictureDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(PictureDetailActivity.CMD_COMMENT, detail.getIntExtra(PictureDetailActivity.KEY_CMD, 0));
		assertEquals("77", ((DComment) detail.getParcelableExtra(PictureDetailActivity.KEY_AT_COMMENT)).id);

		// Tapping the sender's name opens that user's screen.
		shown(f.getView(), "Lin Xiao").performClick();
		assertEquals(UserActivity.class.getName(), shadowOf(f.getActivity()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job38_deleteAMessage() {
		message("2000001", 1, null, "first");
		State.Message gone = message("2000002", 1, null, "second");
		MessageFragment f = openMessages(2);

		// A long press opens a confirm dialog; its positive button sends the delete.
		row(f.getView(), "second").performLongClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> f.messageAdapter.getList().size() == 1);
		idleFor(100);
		// Checks both the server's flag and the row removal, and the other message must keep its
		// row.
		assertTrue(gone.deleted);
		assertNull(shown(f.getView(), "second"));
		assertNotNull(shown(f.getView(), "first"));
	}

	@Test
	public void job38_aDeleteAnsweredAfterARefreshTakesItsOwnRow() throws Exception {
		message("2000001", 1, null, "first");
		State.Message gone = message("2000002", 1, null, "second");
		MessageFragment f = openMessages(2);
		row(f.getView(), "second").performLongClick();

		// A new message comes in and a refresh goes out; the delete is confirmed before the
		// refresh is answered, and sent after that answer is on its way.
		State.Message fresh;
		// Holding the server() lock stops the server from answering. The new message, the refresh
		// and the delete confirmation therefore all go out before any reply. The 300 ms sleep lets
		// the refresh request leave first.
		synchronized (server()) {
			fresh = message("2000001", 1, null, "third");
			f.onPullDownToRefresh(null);
			Thread.sleep(300);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		}
		boolean answered = false;
		// fresh.read turning true shows the refresh has been answered. It is read under the same
		// lock the server uses.
		while (!answered) {
			Thread.sleep(10);
			synchronized (server()) {
				answered = fresh.read;
			}
		}
		Thread.sleep(300);
		// After both answers, the list must hold "first" and "third" but not "second". The delete
		// must remove its own row even though the refresh replaced the list in between.
		waitUntil(() -> gone.deleted && f.messageAdapter.getList().size() == 2 && shown(f.getView(), "third") != null);
		idleFor(100);
		assertNull(shown(f.getView(), "second"));
		assertNotNull(shown(f.getView(), "first"));
	}

	@Test
	public void job38_aMessageDeletedElsewhereStaysWithTheServersReason() {
		State.Message m = message("2000001", 1, null, "first");
		MessageFragment f = openMessages(1);
		// The message is flagged as deleted on the server side before the confirm, so this delete
		// cannot succeed.
		m.deleted = true; // meanwhile on another device

		row(f.getView(), "first").performLongClick();
		// The toast count is taken before the click, so the wait ends only on a toast shown after
		// the delete. The row must then still be there.
		int toasts = ShadowToast.shownToastCount();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(1, f.messageAdapter.getList().size());
		assertNotNull(shown(f.getView(), "first"));
	}

	@Test
	public void job39_followAWeiboFriendWhoJustJoined() throws Exception {
		// With zero messages, the header is the only thing to tap; it opens the list of friends
		// who joined.
		MessageFragment f = openMessages(0);
		f.getView().findViewById(R.id.message_head).performClick();
		NewsSinaFriendsList news = (NewsSinaFriendsList) startNext(f.getActivity());
		idleFor(400);
		waitUntil(() -> news.mAdapter.getList() != null);
		idleFor(100);
		assertEquals(3, news.mAdapter.getList().size());

		View chen = row(news.getWindow().getDecorView(), "Chen Yu");
		chen.findViewById(R.id.focus_btn).performClick();
		// The row is looked up again on each poll, because the list may be rebound once the follow
		// is answered.
		waitUntil(() -> row(news.getWindow().getDecorView(), "Chen Yu").findViewById(R.id.focused_btn).isShown());
		assertTrue(server().has(server().follows, "1000001", "2000003"));
	}
}
