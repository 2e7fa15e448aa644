/*
 * Covers the invite-code step for an account that nobody invited. Before each test, a system
 * property makes the SSO sign in as NEW_UID, and the login screen must start the code screen for a
 * result. enterCode reopens that screen with the recorded intent, types a code and presses the
 * button. One test checks that an accepted code verifies the user, records them under the code
 * and, once the result is fed back, leads to the import screen. The other test checks that a wrong
 * code changes nothing.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.widget.EditText;

import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zalrano.weibocamera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteCodeTest extends AppTestCase {

	/** A Weibo account that nobody invited. */
	static final String NEW_UID = "3000001";

	private LeadLoginActivity mLogin;
	private ShadowActivity.IntentForResult mInvite;

	@Before
	public void signInAsNewUser() {
		// The property must be set before signIn so that SSO reports this uid. The @After method
		// clears it so other tests sign in as the default account.
		System.setProperty(SsoHandler.PROP_TEST_UID, NEW_UID);
		mLogin = (LeadLoginActivity) signIn();
		mInvite = shadowOf(mLogin).getNextStartedActivityForResult();
		assertEquals(LeadInputInviteCodeActivity.class.getName(), mInvite.intent.getComponent().getClassName());
		assertEquals(LeadInputInviteCodeActivity.REQUEST_CODE, mInvite.requestCode);
		// Clears the starts recorded so far, so that later getNextStartedActivity calls only see
		// what follows entering a code.
		shadowOf(mLogin).clearNextStartedActivities();
	}

	@After
	public void restoreTestUid() {
		System.clearProperty(SsoHandler.PROP_TEST_UID);
	}

	private Activity enterCode(String code) {
		// Starting with mInvite.intent gives the code screen the same extras the login screen
		// sent.
		Activity screen = start(LeadInputInviteCodeActivity.class, mInvite.intent);
		((EditText) screen.findViewById(R.id.edittext)).setText(code);
		screen.findViewById(R.id.button).performClick();
		return screen;
	}

	// Job 5: an uninvited account must enter the invite code; the accepted code leads on to the
	// first-login import.
	@Test
	public void job5_inviteCodeLetsNewUserIn() throws Exception {
		Activity screen = enterCode("INVITE2024");
		// The server answers asynchronously, so this waits for the screen to finish before reading
		// its result code.
		waitUntil(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(server().users.get(NEW_UID).verified);
		assertTrue(server().codes.get("INVITE2024").users.contains(NEW_UID));

		// Robolectric does not pass results between activities by itself. Feeding RESULT_OK back
		// to the login screen is what triggers its next start.
		shadowOf(mLogin).receiveResult(mInvite.intent, Activity.RESULT_OK, null);
		assertEquals(LeadImportActivity.class.getName(),
				shadowOf(mLogin).getNextStartedActivity().getComponent().getClassName());
	}

	// Job 5, error path: a wrong code shows the server's message and the screen stays.
	@Test
	public void job5_wrongInviteCodeShowsMessageAndStays() throws Exception {
		Activity screen = enterCode("WRONG");
		// Polls for the toast, because the rejection arrives asynchronously and the toast must
		// carry this exact text.
		waitUntil(() -> "Wrong invite code".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// A null here means the wrong code started no other screen.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertFalse(server().users.get(NEW_UID).verified);
	}
}
