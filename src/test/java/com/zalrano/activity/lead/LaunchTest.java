/*
 * Checks the splash timing and the exit path. LeaderActivity starts the login screen only once
 * DELAY_MILLI has passed. Back on the login screen finishes it and starts an Exit command aimed at
 * the launcher, which finishes only when that intent is delivered.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestCase {

	// Job 1: the splash routes to the login screen when no account is stored; Back there exits
	// through LeaderActivity's Exit command.
	@Test
	public void job1_splashRoutesToLoginAndBackExits() throws Exception {
		ActivityController<LeaderActivity> controller = Robolectric.buildActivity(LeaderActivity.class,
				new Intent(Intent.ACTION_MAIN)).setup();
		LeaderActivity leader = controller.get();
		// Idling 100 ms short of the delay proves nothing starts early; the next 100 ms completes
		// it, so login must start then.
		idleFor(LeaderActivity.DELAY_MILLI - 100);
		assertEquals(null, shadowOf(leader).getNextStartedActivity());
		idleFor(100);
		Activity login = startNext(leader);
		assertEquals(LeadLoginActivity.class, login.getClass());

		login.onBackPressed();
		assertTrue(login.isFinishing());
		Intent exit = shadowOf(login).getNextStartedActivity();
		assertEquals(LeaderActivity.EAppCmd.Exit, exit.getSerializableExtra(LeaderActivity.KEY_CMD));
		assertFalse(leader.isFinishing());
		// newIntent hands the Exit intent to the running launcher. Only then may it finish, and it
		// must start nothing further.
		controller.newIntent(exit);
		assertTrue(leader.isFinishing());
		assertEquals(null, shadowOf(leader).getNextStartedActivity());
	}
}
