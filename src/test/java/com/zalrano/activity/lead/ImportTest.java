/*
 * Drives the first-login import screen from start to finish. A signed-in account moves from the
 * login screen to the import screen. Its three-row list is filled in, and the test waits for three
 * things recorded by server(): a Weibo status, a tag follow and the friend follows. It then checks
 * that the main screen starts. firstRow exists because list rows are only child views after a
 * layout pass.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshListView;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.weibocamera.R;

import org.junit.Test;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImportTest extends AppTestCase {

	/**
	 * Measures and lays out at a fixed 480 by 800 px so the ListView creates its child views;
	 * before that, getChildAt returns null. Index getHeaderViewsCount() skips the header views, so
	 * the first data row is returned.
	 */
	private static View firstRow(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getChildAt(list.getHeaderViewsCount());
	}

	// Job 6: first login follows the Weibo friends on the app, one interest group, shares the
	// invite to Weibo, then opens the main screen.
	@Test
	public void job6_firstLoginFollowsFriendsAndInterestsThenMain() throws Exception {
		Activity login = signIn();
		Activity lead = startNext(login);
		assertEquals(LeadImportActivity.class, lead.getClass());
		ListView list = ((PullToRefreshListView) lead.findViewById(R.id.listview)).getRefreshableView();
		idleFor(400);
		// The list loads asynchronously, so this polls until the adapter exists and holds exactly
		// 3 rows before anything is clicked.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

		CheckBox all = lead.findViewById(R.id.checkbox);
		all.performClick();
		lead.findViewById(R.id.button).performClick();
		firstRow(list).findViewById(R.id.main_layout2).performClick();
		((CheckBox) lead.findViewById(R.id.lead_import_checkbox_sina_sns)).setChecked(true);
		// This second press sends the selection. The welcome view must show at once, before any
		// server answer arrives.
		lead.findViewById(R.id.button).performClick();
		assertEquals(View.VISIBLE, lead.findViewById(R.id.lead_import_welcome).getVisibility());

		// the three requests are answered in any order
		waitUntil(() -> server().weiboStatuses.size() == 1
				&& server().has(server().tagFollows, "1000001", "2")
				&& server().has(server().follows, "1000001", "2000001"));
		for (String friend : new String[] { "2000001", "2000002", "2000003" }) {
			assertTrue(friend, server().has(server().follows, "1000001", friend));
		}
		// Group "1" and friend 2000004 were not selected, so these asserts fail if more is
		// followed than was chosen.
		assertFalse(server().has(server().tagFollows, "1000001", "1"));
		assertFalse(server().has(server().follows, "1000001", "2000004"));

		// Idling exactly DELAY_MILLI lets the delayed start of the main screen run, so the next
		// started activity can be read.
		idleFor(LeadImportActivity.DELAY_MILLI);
		assertEquals(MainActivity.class.getName(), shadowOf(lead).getNextStartedActivity().getComponent().getClassName());
	}
}
