package com.zalrano.activity.user;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends UserTestCase {

	/** Signs in and opens the home tab, as the bottom bar does, once its pictures have loaded. */
	private static UserFragment openMyProfile() {
		signedIn();
		MainActivity main = start(MainActivity.class, new Intent().putExtra("key_cmd", MainViewHolder.ECmd.HOMEPAGE));
		// HOMEPAGE must make the view holder's current fragment a UserFragment, or the cast fails.
		// idleFor(400) lets the first requests run before polling.
		UserFragment f = (UserFragment) main.mViewHolder.getCurrentFragment();
		idleFor(400);
		waitUntil(() -> f.mAdapter.getList() != null);
		return f;
	}

	@Test
	public void job40_myProfileShowsSummaryPicturesLikedPicturesAndTags() {
		picture("1000001", "beach", "Sea");
		picture("1000001", "waves", "Sea");
		State.Pic noodles = picture("2000002", "noodles");
		server().add(server().likes, "1000001", noodles.id);
		server().add(server().follows, "2000003", "1000001");
		UserFragment f = openMyProfile();
		assertEquals(2, f.mAdapter.getList().size());
		// Two own pictures, one liked picture of another user and one follower give counts of 2
		// photos, 1 fan and 0 follows.
		assertEquals("2", text(f.getActivity(), R.id.photo_num));
		assertEquals("1", text(f.getActivity(), R.id.fans_num));
		assertEquals("0", text(f.getActivity(), R.id.follow_num));

		f.getView().findViewById(R.id.user_good).performClick();
		waitUntil(() -> f.mAdapter.getList() != null);
		// The liked tab's first row must be the liked picture, matched by id.
		assertEquals(noodles.id, ((DPicItem) f.mAdapter.getList().get(0)).id);

		f.getView().findViewById(R.id.user_tag).performClick();
		waitUntil(() -> f.mAdapter.getList() != null);
		idleFor(100);
		// Both own Sea pictures fold into one tag row showing the tag and a count of 2.
		assertNotNull(shown(f.getView(), "#Sea# (2)"));
	}

	@Test
	public void job40_picturesPageOnWithoutRepeats() {
		for (int i = 0; i < 45; i++) {
			picture("1000001", "p" + i);
		}
		UserFragment f = openMyProfile();
		// 45 pictures at 20 per page load as 20, then 40, then 45. Each pull from the end waits
		// for the list to pass the previous total.
		assertEquals(20, f.mAdapter.getList().size());
		PullToRefreshListView list = (PullToRefreshListView) f.getView().findViewById(R.id.listview);
		list.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
		waitUntil(() -> f.mAdapter.getList().size() > 20);
		list.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
		waitUntil(() -> f.mAdapter.getList().size() > 40);
		Set<String> ids = new HashSet<String>();
		for (Object p : f.mAdapter.getList()) {
			ids.add(((DPicItem) p).id);
		}
		assertEquals(45, f.mAdapter.getList().size());
		// A set of ids catches a page served twice: 45 rows with 45 distinct ids means the pages
		// never overlap.
		assertEquals(45, ids.size());

		// the pages stay when the tags tab is opened and the pictures come back
		f.getView().findViewById(R.id.user_tag).performClick();
		waitUntil(() -> f.mAdapter.getList() != null);
		f.getView().findViewById(R.id.user_photo).performClick();
		// The count is read right after the click with no wait, so the three loaded pages must be
		// kept rather than reloaded from page one.
		assertEquals(45, f.mAdapter.getList().size());
	}

	@Test
	public void job41_anotherUsersProfileHandsTheLoadedUserBack() {
		signedIn();
		picture("2000001", "street");
		UserActivity act = openProfile("2000001");
		assertEquals("Lin Xiao", text(act, R.id.actionbar_title));
		assertEquals("1", text(act, R.id.photo_num));
		// The user is not followed, so the follow button must be visible beside the loaded name
		// and single photo count.
		assertEquals(View.VISIBLE, act.findViewById(R.id.focus_btn).getVisibility());

		act.finish();
		// finish sets the result. getResultUser reads it with REQUEST_CODE and must return the
		// user loaded from the server, display name filled in.
		DUser back = UserActivity.getResultUser(UserActivity.REQUEST_CODE, shadowOf(act).getResultCode(), shadowOf(act).getResultIntent());
		assertEquals("Lin Xiao", back.getDisplayName());
	}

	@Test
	public void job41_aNameNobodyHasSaysSoAndCloses() { // e.g. a mistyped @name
		signedIn();
		DUser nobody = new DUser();
		nobody.setDisplayName("Nobody Here");
		// A DUser carrying only a display name makes the screen look the user up by name. Finding
		// none, it must toast no_user and finish.
		UserActivity act = start(UserActivity.class, new Intent().putExtra("duser", nobody));
		idleFor(400);
		waitUntil(act::isFinishing);
		assertEquals(act.getString(R.string.no_user), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job45_aTagOnTheProfileListsThatUsersPicturesWithIt() throws Exception {
		signedIn();
		State.Pic sea = picture("2000001", "one", "Sea");
		picture("2000001", "two", "Sky");
		// Two of three pictures carry Sea. The last seeded picture, which carries both tags, is
		// expected first in the tag list.
		State.Pic both = picture("2000001", "three", "Sea", "Sky");
		UserActivity act = openProfile("2000001");
		act.findViewById(R.id.user_tag).performClick();
		waitUntil(() -> act.homePageFragment.mAdapter.getList() != null);
		idleFor(100);
		// The tag row's item view opens the tag list of this user's pictures with that tag.
		row(act.getWindow().getDecorView(), "#Sea# (2)").findViewById(R.id.user_tag_item).performClick();

		TagListActivity tag = (TagListActivity) startNext(act);
		idleFor(400);
		// The loaded pictures are read straight from the request object's success response once it
		// is set.
		waitUntil(() -> tag.rUserTagPhotoList.getSuccessResponse() != null);
		idleFor(100);
		assertEquals("#Sea#", text(tag, R.id.actionbar_title));
		assertEquals(both.id, ((DPicItem) tag.rUserTagPhotoList.getSuccessResponse().getList().get(0)).id);
		assertEquals(sea.id, ((DPicItem) tag.rUserTagPhotoList.getSuccessResponse().getList().get(1)).id);
		assertEquals(View.VISIBLE, tag.findViewById(R.id.main_layout2).getVisibility());
		// With two pictures, the second layout is visible and the third invisible.
		assertEquals(View.INVISIBLE, tag.findViewById(R.id.main_layout3).getVisibility());
	}

	@Test
	public void job46_blockAndUnblockFromTheProfileMenu() {
		signedIn();
		server().add(server().follows, "1000001", "2000001");
		UserActivity act = openProfile("2000001");
		act.findViewById(R.id.actionbar_right_btn).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(act.getString(R.string.add_blacklist), menu.getItems()[0]);
		menu.clickOnItem(0);
		waitUntil(() -> server().has(server().blocks, "1000001", "2000001"));
		assertFalse(server().has(server().follows, "1000001", "2000001"));

		act.findViewById(R.id.actionbar_right_btn).performClick();
		menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// After the block, the same slot reads remove_blacklist, and choosing it must remove the
		// block.
		assertEquals(act.getString(R.string.remove_blacklist), menu.getItems()[0]);
		menu.clickOnItem(0);
		waitUntil(() -> !server().has(server().blocks, "1000001", "2000001"));
	}

	@Test
	public void job47_theMenuOpensTheUsersWeiboPage() throws Exception {
		signedIn();
		UserActivity act = openProfile("2000001");
		act.findViewById(R.id.actionbar_right_btn).performClick();
		// Item 1 opens WeiboView, whose web view must load the page built from the user id
		// 2000001.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		WeiboView page = (WeiboView) startNext(act);
		assertEquals("http://www.weibo.com/u/2000001", shadowOf((WebView) page.findViewById(R.id.weibo_view)).getLastLoadedUrl());
	}
}
