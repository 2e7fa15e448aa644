/*
 * Runs sign-in from the launcher. After the splash delay, the login button starts Weibo SSO. The
 * test then checks the account's uid and third-party id, that server() maps the session id to that
 * uid and marks the user registered, and that the import screen starts next.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.content.Intent;

import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends AppTestCase {

	@Test
	public void signInWithWeiboFromTheLauncherStoresTheAccount() throws Exception {
		LeaderActivity leader = start(LeaderActivity.class, new Intent(Intent.ACTION_MAIN));
		idleFor(LeaderActivity.DELAY_MILLI);
		Activity login = startNext(leader);
		assertEquals(LeadLoginActivity.class, login.getClass());

		login.findViewById(R.id.lead_login_btn).performClick();
		// The account is stored asynchronously, so this polls rather than asserting at once.
		waitUntil(() -> WBCameraApplication.getInstance().getAccount() != null);

		DAccount account = WBCameraApplication.getInstance().getAccount();
		assertEquals("1000001", account.getUserId());
		assertEquals("1000001", account.mSDKInfo.third_id);
		// The session id kept on the device must be one server() knows and links to the same uid.
		assertEquals("1000001", server().sessions.get(account.getSid()));
		assertTrue(server().users.get("1000001").registered);
		assertEquals(LeadImportActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
