package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square: wall, hot pictures, people, their categories and rankings, tag ranking (jobs 24-29). */
public class SquareTest extends SquareTestCase {

	static MainActivity square(MainViewHolder.ECmd tab) {
		// key_cmd picks which tab of MainActivity is current when it starts.
		return start(MainActivity.class, new Intent().putExtra("key_cmd", tab));
	}

	static View page(MainActivity main, MainViewHolder.ECmd tab) {
		layOut(main.getWindow().getDecorView());
		// The tab's fragment is looked up under FRAGMENT_TAG_ plus the command's string form.
		// Laying out first makes its list rows exist. A tab never created gives a null fragment
		// and a NullPointerException.
		return main.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_" + tab).getView();
	}

	/** What the page of a pager screen that lists the given command shows with this text (null when nothing). */
	static View inPage(Activity a, Enum<?> cmd, String text) {
		layOut(a.getWindow().getDecorView());
		for (Fragment f : ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			// Only the first fragment whose mCmd matches is searched, so the same text on the
			// other page cannot give a false match. Null means either no such page or no visible
			// matching text on it.
			if (f instanceof SquarePicture2GridFragment && ((SquarePicture2GridFragment) f).mCmd == cmd
					|| f instanceof SquarePeopleListFragment && ((SquarePeopleListFragment) f).mCmd == cmd) {
				return shown(f.getView(), text);
			}
		}
		return null;
	}

	static void like(String user, State.Pic p, long ago) {
		synchronized (server()) {
			server().likes.put(user + "\t" + p.id, System.currentTimeMillis() - ago);
		}
	}

	@Test
	public void job24_theWallShowsBannersHotPicturesUsersAndTopics() throws Exception {
		signedIn();
		// Official tag 1 gets one picture from one owner, so its topic row shows one picture and
		// one participant.
		officialTagPicture("2000001", "1");
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_WALL);

		waitShown(main, "1张图片 · 1人参与");
		assertTrue(shows(main, "1张图片"));
		assertTrue(shows(main, "Lin Xiao"));
		// the banner stands on its current page, which shows the first topic
		ViewPager banner = (ViewPager) view(main, R.id.square_viewpager);
		// A resting banner's scroll equals its current item times its width. A child whose left
		// edge equals the scroll is therefore the shown page.
		assertEquals(banner.getCurrentItem() * banner.getWidth(), banner.getScrollX());
		View page = null;
		for (int i = 0; i < banner.getChildCount(); i++) {
			// If several children match, the last one wins. If none matches, page stays null and
			// the lookup below fails.
			page = banner.getChildAt(i).getLeft() == banner.getScrollX() ? banner.getChildAt(i) : page;
		}
		assertEquals("#Street#", ((TextView) page.findViewById(R.id.tag_name)).getText().toString());
		View hot = view(main, R.id.layout1);
		assertEquals(View.VISIBLE, hot.findViewById(R.id.picture1).getVisibility());
		// With one hot picture, the first slot is visible and the second is invisible rather than
		// gone.
		assertEquals(View.INVISIBLE, hot.findViewById(R.id.picture2).getVisibility());

		((View) shown(page(main, MainViewHolder.ECmd.SQUARE_WALL), "#Street#").getParent()).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
		// The started tag page gets the topic as a parcelled DTagSystem carrying official tag id
		// 1.
		assertEquals("1", next.<DTagSystem> getParcelableExtra("system_tag_item").id);
	}

	@Test
	public void job24_theWallTabAfterTheScreenIsRecreatedShowsOneWall() throws Exception {
		signedIn();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("key_cmd", MainViewHolder.ECmd.SQUARE_WALL)).setup();
		waitShown(c.get(), "#Street#");
		// recreate destroys the screen and rebuilds it from saved state, so fragments come back
		// restored. Clicking the wall tab afterwards must reuse the restored wall, leaving exactly
		// one wall fragment.
		c.recreate();
		c.get().findViewById(R.id.main_act_wall).performClick();
		idleFor(100);
		int walls = 0;
		for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
			walls += f instanceof SquareFragmentWall ? 1 : 0;
		}
		assertEquals(1, walls);
	}

	@Test
	public void job25_hotPicturesRecommendedThenLatest() throws Exception {
		signedIn();
		State.Pic liked = officialTagPicture("2000001", null);
		officialTagPicture("2000003", null);
		// Only the first picture is liked, so only its owner is on the recommended page. The other
		// owner appears only under latest.
		like("2000002", liked, 0);
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_WALL);
		waitShown(main, "Lin Xiao");
		view(main, R.id.square_more_pic).performClick();
		// startNext builds the activity the more-pictures button started.
		Activity hot = startNext(main);

		waitUntil(() -> inPage(hot, SquarePicture2GridFragment.ECmd.RECOMMEND, "Lin Xiao") != null);
		assertEquals(null, inPage(hot, SquarePicture2GridFragment.ECmd.RECOMMEND, "Chen Yu"));
		// The right tab switches the pager to LATEST, where the unliked picture's owner must
		// appear.
		hot.findViewById(R.id.custom_tab_right_button).performClick();
		waitUntil(() -> inPage(hot, SquarePicture2GridFragment.ECmd.LATEST, "Chen Yu") != null);
	}

	@Test
	public void job25_theMainScreensHotPictureTab() throws Exception {
		signedIn();
		like("2000002", officialTagPicture("2000001", null), 0);
		officialTagPicture("2000003", null);
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_HOT);

		// The main screen's hot tab must show the owners of both the liked and the unliked
		// picture.
		waitShown(main, "Chen Yu");
		assertTrue(shows(main, "Lin Xiao"));
	}

	@Test
	public void job26_thePeopleTabListsRecommendedUsersAndFollowsOne() throws Exception {
		signedIn();
		officialTagPicture("2000001", null);
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_PEOPLE);
		waitShown(main, "Street and light");
		waitShown(main, "Chen Yu");
		// findViewById returns the page's first follow button. The test expects it to belong to
		// 2000001, the only owner with a picture.
		page(main, MainViewHolder.ECmd.SQUARE_PEOPLE).findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> server().has(server().follows, "1000001", "2000001"));
		waitUntil(() -> shows(main, "已关注"));
	}

	@Test
	public void job27_aPeopleCategoryListsItsUsers() throws Exception {
		signedIn();
		officialTagPicture("2000001", null);
		officialTagPicture("2000002", null);
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_PEOPLE);
		waitShown(main, "Street and light");
		// The good button opens a category screen limited to its members. The expected member
		// shows with the category label, and the other picture owner must not.
		page(main, MainViewHolder.ECmd.SQUARE_PEOPLE).findViewById(R.id.good).performClick();
		Activity good = startNext(main);

		waitShown(good, "Zhou Ming");
		assertTrue(shows(good, "人气"));
		assertFalse(shows(good, "Lin Xiao"));
	}

	@Test
	public void job28_peopleRankingFor24HoursAndAllTime() throws Exception {
		signedIn();
		like("1000001", officialTagPicture("2000001", null), 0);
		// The second like is two days old: 2 * 24 * 3600 * 1000 = 172800000 ms. That is outside
		// the 24-hour window, so its owner counts only in the all-time ranking.
		like("1000001", officialTagPicture("2000002", null), 2 * 24 * 3600 * 1000L);
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_PEOPLE);
		waitShown(main, "Street and light");
		page(main, MainViewHolder.ECmd.SQUARE_PEOPLE).findViewById(R.id.more).performClick();
		Activity ranking = startNext(main);

		// Each check is scoped to one page by its ECmd, since both ranking pages share the same
		// fragment manager.
		waitUntil(() -> inPage(ranking, SquarePeopleListFragment.ECmd.RATING_24H, "Lin Xiao") != null);
		assertEquals(null, inPage(ranking, SquarePeopleListFragment.ECmd.RATING_24H, "Zhou Ming"));
		ranking.findViewById(R.id.custom_tab_right_button).performClick();
		waitUntil(() -> inPage(ranking, SquarePeopleListFragment.ECmd.RATING_TOTAL, "Zhou Ming") != null);
	}

	@Test
	public void job29_tagRankingFromTheWallOpensATag() throws Exception {
		signedIn();
		// Official tag 2 gets the only picture, so its row shows one picture and one participant
		// while other topics are still listed.
		officialTagPicture("2000002", "2");
		MainActivity main = square(MainViewHolder.ECmd.SQUARE_WALL);
		waitShown(main, "1张图片 · 1人参与");
		view(main, R.id.tag_rating).performClick();
		Activity ranking = startNext(main);

		waitShown(ranking, "1张图片 · 1人参与");
		assertTrue(shows(ranking, "#Street#"));
		shown(ranking.getWindow().getDecorView(), "#Food#").performClick();
		Intent next = shadowOf(ranking).getNextStartedActivity();
		// The parcel's id 2 ties the clicked tag name to the tag that got the picture.
		assertEquals("2", next.<DTagSystem> getParcelableExtra("system_tag_item").id);
	}
}
