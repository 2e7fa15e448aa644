/*
 * Checks logging out from the settings screen. The launcher is built first so it sits below. A
 * follow and a link tag are put into server() so that the sign-in's sync fills the local tables.
 * After exit is confirmed, the intent that settings starts is handed to the launcher. The launcher
 * must then clear the account, the stored account row and both local tables, and start the login
 * screen.
 */
package com.zalrano.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalrano.activity.lead.LeadLoginActivity;
import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraDataBaseHelper;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogOutTest extends AppTestCase {

	// job 8: exit in the settings, confirmed, reaches the launcher below, which forgets the account
	// and the local tables and opens the login screen
	@Test
	public void job8_exitClearsAccountAndLocalTablesAndShowsLogin() throws Exception {
		// Built before sign-in so it already runs and can receive the LogOut intent later through
		// newIntent.
		ActivityController<LeaderActivity> launcher = Robolectric.buildActivity(LeaderActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		server().add(server().follows, "1000001", "2000002");
		server().linkTags.put("sunset", "L1");
		signIn();
		// Both local rows must exist before logout; otherwise the emptiness checks below would
		// pass without anything being cleared.
		WBCameraDataBaseHelper db = WBCameraApplication.getInstance().getDataBaseHelper();
		// the sign-in's sync (job 71) is over once its last rows are kept
		waitUntil(() -> db.getLocalUserTable().getDataById("2000002") != null && db.getLocalTagTable().getDataById("L1") != null);

		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		settings.findViewById(R.id.exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending tasks so that the dialog's handler has started the launcher intent
		// before it is read.
		idleFor(0);
		launcher.newIntent(shadowOf(settings).getNextStartedActivity());

		assertNull(WBCameraApplication.getInstance().getAccount());
		assertNull(db.getAccountTable().getAccountByUserId(null));
		assertTrue(db.getLocalTagTable().doGetAllData(null).isEmpty());
		assertTrue(db.getLocalUserTable().doGetAllData(null).isEmpty());
		// Reads the start from the launcher itself, because login must come from the launcher
		// after clearing, not from settings.
		Intent next = shadowOf(launcher.get()).getNextStartedActivity();
		assertEquals(LeadLoginActivity.class.getName(), next.getComponent().getClassName());
	}
}
