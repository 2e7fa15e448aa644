/*
 * Drives the relationship screens end to end against the test server: following and unfollowing
 * from a profile and from the follows list, following back, a refused follow, inviting a Weibo
 * friend who is not on the app, and filtering the fans and follows lists by name. Each test signs
 * in and seeds server() relations as (follower, followee) pairs. It then opens a screen with the
 * helpers here or in UserTestCase, clicks views found by their shown text, and waits for the UI
 * before checking the pair on the server. Screens load asynchronously, so each opener idles, waits
 * for the adapter's list to be non-null and idles again before rows are looked up.
 */
package com.zalrano.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RelationTest extends UserTestCase {

	/** My fans (0) or follows (1) list, with the extras the profile header's counts pass. */
	private static FansFollowActivity openList(int fansFollow) {
		// FANS_FOLLOW picks the list, and "user" carries the signed-in account's own user, so the
		// list shown belongs to that account.
		FansFollowActivity act = start(FansFollowActivity.class, new Intent().putExtra("FANS_FOLLOW", fansFollow)
				.putExtra("user", WBCameraApplication.getInstance().getAccount().mUser));
		idleFor(300);
		// A null adapter list means the first load hasn't answered yet. Rows searched before this
		// point would be missing, and row() would then fail on a null view.
		waitUntil(() -> act.fansFollowAdapter.getList() != null);
		idleFor(100);
		return act;
	}

	private static AddFriendsActivity openAddFriends() {
		AddFriendsActivity act = start(AddFriendsActivity.class, new Intent());
		idleFor(300);
		waitUntil(() -> act.mAdapter.getList() != null);
		idleFor(100);
		return act;
	}

	@Test
	public void job42_followFromTheProfileThenUnfollowFromMyFollowsList() {
		signedIn();
		UserActivity profile = openProfile("2000001");
		// Once the server answers, following must swap focus_btn for focused_btn. The wait polls
		// for that swap instead of sleeping for a fixed time.
		profile.findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> profile.findViewById(R.id.focused_btn).isShown());
		assertTrue(server().has(server().follows, "1000001", "2000001"));

		FansFollowActivity follows = openList(1);
		// Each poll of the wait looks the row up afresh instead of keeping the view found here.
		row(follows.getWindow().getDecorView(), "Lin Xiao").findViewById(R.id.focused_btn).performClick();
		waitUntil(() -> row(follows.getWindow().getDecorView(), "Lin Xiao").findViewById(R.id.focus_btn).isShown());
		assertFalse(server().has(server().follows, "1000001", "2000001"));
	}

	@Test
	public void job42_followingBackShowsMutualAndAFollowTheServerRefusesKeepsTheButton() {
		signedIn();
		// Lin already follows the account, so following back should show focused_each_other_btn.
		// Zhou blocks the account, so the follow of Zhou is refused by the server.
		server().add(server().follows, "2000001", "1000001");
		server().add(server().blocks, "2000002", "1000001");
		UserActivity lin = openProfile("2000001");
		lin.findViewById(R.id.focus_btn).performClick();
		// The wait needs both the server pair and the hidden button, so the mutual-button check
		// below runs only after the UI has updated.
		waitUntil(() -> server().has(server().follows, "1000001", "2000001") && !lin.findViewById(R.id.focus_btn).isShown());
		assertTrue(lin.findViewById(R.id.focused_each_other_btn).isShown());

		UserActivity zhou = openProfile("2000002");
		// The refusal shows up only as a toast, so the count is taken before the click and the
		// wait needs it to grow. The button staying VISIBLE shows that the UI did not switch
		// state.
		int toasts = ShadowToast.shownToastCount();
		zhou.findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		idleFor(100);
		assertEquals(View.VISIBLE, zhou.findViewById(R.id.focus_btn).getVisibility());
		assertFalse(server().has(server().follows, "1000001", "2000002"));
	}

	@Test
	public void job43_inviteAWeiboFriendWhoIsNotOnTheApp() {
		signedIn();
		AddFriendsActivity friends = openAddFriends();
		shown(friends.getWindow().getDecorView(), "Wang Lei").performClick();
		// The tap only records the intent for InviteSinaUserActivity, so the test starts that page
		// itself with the same intent.
		Intent invite = shadowOf(friends).getNextStartedActivity();
		InviteSinaUserActivity page = start(InviteSinaUserActivity.class, invite);
		assertEquals("Wang Lei", text(page, R.id.actionbar_title));
		page.findViewById(R.id.invite_btn).performClick();
		waitUntil(page::isFinishing);
		assertTrue(server().has(server().invites, "1000001", "2000004"));

		// Robolectric does not hand a finished activity's result to its caller by itself, so the
		// page's result is passed back here before waiting for Wang Lei's invited button.
		shadowOf(friends).receiveResult(invite, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		waitUntil(() -> row(friends.getWindow().getDecorView(), "Wang Lei").findViewById(R.id.invited_btn).isShown());
	}

	@Test
	public void job44_myFansAndMyFollowsFilteredByName() {
		signedIn();
		// Seeds one fan (2000002 follows the account) and two follows, so the fans list holds one
		// row and the follows list holds two.
		server().add(server().follows, "2000002", "1000001");
		server().add(server().follows, "1000001", "2000001");
		server().add(server().follows, "1000001", "2000003");
		FansFollowActivity fans = openList(0);
		assertEquals(1, fans.fansFollowAdapter.getList().size());
		assertNotNull(shown(fans.getWindow().getDecorView(), "Zhou Ming"));
		// On the fans list serach_lin must be GONE, while the follows list below filters through
		// its edittext.
		assertEquals(View.GONE, fans.findViewById(R.id.serach_lin).getVisibility());

		FansFollowActivity follows = openList(1);
		((EditText) follows.findViewById(R.id.edittext)).setText("xIA");
		idleFor(100);
		assertNotNull(shown(follows.getWindow().getDecorView(), "Lin Xiao"));
		assertNull(shown(follows.getWindow().getDecorView(), "Chen Yu"));
		// Clicking x clears the filter, and the adapter's list is back to both follows.
		follows.findViewById(R.id.x).performClick();
		idleFor(100);
		assertEquals(2, follows.fansFollowAdapter.getList().size());
	}

	// Job 44 (rule): a name typed and taken back before my follows have come leaves the list to
	// show them when they come.
	@Test
	public void job44_aSearchTakenBackBeforeTheListComesShowsTheList() {
		signedIn();
		server().add(server().follows, "1000001", "2000001");
		// Unlike openList, nothing waits here: the name is typed and cleared while the first load
		// is still pending.
		FansFollowActivity follows = start(FansFollowActivity.class, new Intent().putExtra("FANS_FOLLOW", 1)
				.putExtra("user", WBCameraApplication.getInstance().getAccount().mUser));
		EditText box = (EditText) follows.findViewById(R.id.edittext);
		box.setText("Lin");
		box.setText("");
		idleFor(300);
		waitUntil(() -> follows.fansFollowAdapter.getList() != null);
		assertEquals(1, follows.fansFollowAdapter.getList().size());
	}

	@Test
	public void job48_addFriendsFromWeibo() {
		signedIn();
		AddFriendsActivity friends = openAddFriends();
		assertEquals(4, friends.mAdapter.getList().size());
		View wang = row(friends.getWindow().getDecorView(), "Wang Lei");
		assertEquals(View.VISIBLE, wang.findViewById(R.id.add_friend_category_name).getVisibility());
		wang.findViewById(R.id.invite_btn).performClick();
		row(friends.getWindow().getDecorView(), "Chen Yu").findViewById(R.id.focus_btn).performClick();
		// Invite and follow are both clicked before the wait, which needs both buttons to switch,
		// so the two requests may finish in either order.
		waitUntil(() -> row(friends.getWindow().getDecorView(), "Chen Yu").findViewById(R.id.focused_btn).isShown()
				&& row(friends.getWindow().getDecorView(), "Wang Lei").findViewById(R.id.invited_btn).isShown());
		assertTrue(server().has(server().follows, "1000001", "2000003"));
		assertTrue(server().has(server().invites, "1000001", "2000004"));

		// a pull-down keeps the invitation the server holds
		PullToRefreshListView list = friends.findViewById(R.id.listview);
		// Starts a pull-from-start refresh in code. After it ends, the reloaded rows must still
		// show Wang Lei as invited, from the server's record.
		list.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_START);
		waitUntil(() -> !list.isRefreshing());
		assertTrue(row(friends.getWindow().getDecorView(), "Wang Lei").findViewById(R.id.invited_btn).isShown());
	}
}
