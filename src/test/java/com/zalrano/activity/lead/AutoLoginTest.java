/*
 * Checks the automatic sign-in that the launcher starts once an account is stored. A first sign-in
 * stores the account, then the launcher is started again and hands over to AutoLoginActivity. With
 * a working account it signs in afresh and opens the main screen. When the server refuses the
 * user, it clears the account and returns through the launcher to the login screen, which shows
 * the refusal as a toast.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.content.Intent;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutoLoginTest extends AppTestCase {

	/** Starts the launcher again with the account stored by an earlier sign-in; returns AutoLoginActivity. */
	private static Activity restartApp() throws Exception {
		LeaderActivity leader = start(LeaderActivity.class, new Intent(Intent.ACTION_MAIN));
		// Lets the launcher's delayed step run, so the activity it starts can be collected.
		idleFor(LeaderActivity.DELAY_MILLI);
		Activity auto = startNext(leader);
		assertEquals(AutoLoginActivity.class, auto.getClass());
		return auto;
	}

	@Test
	public void job7_storedAccountSignsInAgainAndOpensMain() throws Exception {
		signIn();
		String firstSid = WBCameraApplication.getInstance().getAccount().getSid();

		Activity auto = restartApp();
		assertEquals(MainActivity.class, startNext(auto).getClass());
		waitUntil(auto::isFinishing);

		String sid = WBCameraApplication.getInstance().getAccount().getSid();
		// A different session id shows that a new sign-in took place rather than a reuse of the
		// first session.
		assertNotEquals(firstSid, sid);
		assertEquals("1000001", server().sessions.get(sid));
	}

	@Test
	public void job7_refusedSessionForcesLogOut() throws Exception {
		signIn();
		server().users.get("1000001").blocked = true;

		Activity auto = restartApp();
		waitUntil(() -> shadowOf(auto).peekNextStartedActivity().getComponent().getClassName().equals(LeaderActivity.class.getName()));
		Activity leader = startNext(auto);
		assertEquals(LeaderActivity.class, leader.getClass());
		assertNull(WBCameraApplication.getInstance().getAccount());
		// The account table also has no stored account left for the lookup to find.
		assertNull(WBCameraApplication.getInstance().getDataBaseHelper().getAccountTable().getAccountByUserId(null));

		Activity login = startNext(leader);
		assertEquals(LeadLoginActivity.class, login.getClass());
		String message = login.getIntent().getStringExtra(LeaderActivity.KEY_ERROR_MSG);
		assertTrue(message.contains("blocked"));
		// Clearing the earlier toasts and idling 800 ms means the latest toast must come from the
		// login screen showing its error message.
		ShadowToast.reset();
		idleFor(800);
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}
}
