package com.zalrano.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;

import com.google.gson.JsonParser;
import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.activity.event.PictureTestCase;
import com.zalrano.activity.message.MessageFragment;
import com.zalrano.activity.settings.SettingsAboutActivity;
import com.zalrano.activity.square.SquareFragmentWall;
import com.zalrano.activity.user.UserFragment;
import com.zalrano.push.PushService;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends PictureTestCase {

	/** Taps a bottom tab and lets the page it shows load. */
	static Fragment showTab(MainActivity main, int tab) {
		main.findViewById(tab).performClick();
		idleFor(600);
		Fragment f = main.mViewHolder.getCurrentFragment();
		waitUntil(() -> !((PullToRefreshBase<?>) f.getView().findViewById(R.id.listview)).isRefreshing());
		return f;
	}

	// Job 9: with a newer version on the server, the main screen offers it and the About screen
	// shows the update button; both open the download page in the browser.
	@Test
	public void job9_newVersionPromptAndAbout() throws Exception {
		server().upgrade = JsonParser.parseString("{\"version\":\"2.0\",\"url\":\"/download/weibocamera.apk\","
				+ "\"description\":[\"Faster uploads\",\"Fixes\"]}").getAsJsonObject();
		signedIn();
		MainActivity main = start(MainActivity.class, new Intent());
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Faster uploads\nFixes", shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:18345/download/weibocamera.apk", browse.getDataString());

		SettingsAboutActivity about = start(SettingsAboutActivity.class, new Intent());
		assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.update_button).getVisibility());
		about.findViewById(R.id.update_button).performClick();
		assertEquals("http://127.0.0.1:18345/download/weibocamera.apk", shadowOf(about).getNextStartedActivity().getDataString());
	}

	// Job 9 (rule): with the server's version the same as the app's there is no prompt, and the
	// About screen keeps the update button hidden.
	@Test
	public void job9_sameVersionNoPrompt() throws Exception {
		signedIn();
		start(MainActivity.class, new Intent());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		SettingsAboutActivity about = start(SettingsAboutActivity.class, new Intent());
		assertEquals(View.INVISIBLE, about.findViewById(R.id.update_button).getVisibility());
	}

	// Job 10: a push draws the badges; the bottom tabs switch pages, each clearing its badge, and the
	// camera button opens the camera; a double tap on the feed tab refreshes the feed, which clears
	// its badge.
	@Test
	public void job10_tabsCameraBadgesAndDoubleTapRefresh() throws Exception {
		signedIn();
		follow("2000001");
		MainActivity main = openFeed();
		State.Pic p = picture("2000001", "fresh");
		synchronized (server()) {
			State.Message m = new State.Message();
			m.id = server().next();
			m.to = "1000001";
			m.from = "2000002";
			m.type = 1;
			m.time = System.currentTimeMillis();
			server().messages.add(m);
		}
		TextView feedBadge = main.findViewById(R.id.main_act_event_news_text);
		TextView msgBadge = main.findViewById(R.id.main_act_msg_news_text);
		View wallDot = main.findViewById(R.id.main_act_wall_news_dot);
		// The main screen starts the push service; Robolectric only records that, so it is made here.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class).create();
		try {
			waitUntil(() -> feedBadge.getVisibility() == View.VISIBLE && msgBadge.getVisibility() == View.VISIBLE);
			assertEquals("1", feedBadge.getText().toString());
			assertEquals("1", msgBadge.getText().toString());
			assertEquals(View.VISIBLE, wallDot.getVisibility());
			// the badges and the dot leave the page its room, and so does the square's tab bar
			assertTrue(laidOut(main.getWindow().getDecorView()).findViewById(R.id.main_act_fragment_container).getHeight() > 0);

			assertTrue(showTab(main, R.id.main_act_wall) instanceof SquareFragmentWall);
			assertTrue(laidOut(main.getWindow().getDecorView()).findViewById(R.id.main_act_square_fragment_container).getHeight() > 0);
			assertEquals(View.GONE, wallDot.getVisibility());
			assertTrue(showTab(main, R.id.main_act_msg) instanceof MessageFragment);
			assertEquals(View.GONE, msgBadge.getVisibility());
			assertTrue(showTab(main, R.id.main_act_homepage) instanceof UserFragment);
			main.findViewById(R.id.main_act_camera_actual).performClick();
			assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			View tab = main.findViewById(R.id.main_act_event);
			tab.performClick();
			idleFor(10);
			assertTrue(main.mViewHolder.getCurrentFragment() == main.mViewHolder.mFeedFragment);
			assertEquals(null, row(feedList(main), p.id));

			tab.performClick();
			tab.performClick();
			waitUntil(() -> feedBadge.getVisibility() == View.GONE && !feedView(main).isRefreshing());
			assertTrue(row(feedList(main), p.id) != null);
		} finally {
			push.destroy();
		}
	}
}
