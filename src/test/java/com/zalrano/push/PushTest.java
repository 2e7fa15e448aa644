/*
 * Tests the poll-driven push path. Another user's action is sent straight to the server over HTTP,
 * and the main screen starts PushService. The poll then raises the message badge and a
 * notification whose tap goes through URIParserActivity to the fan's profile and is reported back
 * as a push click. A second test checks DPush.equalsMessage on counters alone. The service is
 * built by hand from the intent MainActivity started and is destroyed after each test.
 */
package com.zalrano.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalrano.activity.com.URIParserActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.PushModel;
import com.zalrano.model.response.DPush;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraSharedPref;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import standin.StandInServer;
import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

	/**
	 * Set by main(). It stays null when a test never opens the main screen, and teardown then
	 * skips it.
	 */
	private ServiceController<PushService> push;

	/** Another user's app: signs that Weibo user in and sends one command to the server stand-in. */
	private static void asUser(String uid, String cmd, JsonObject data) throws Exception {
		JsonObject login = new JsonObject();
		login.addProperty("third_id", uid);
		login.addProperty("access_token", "token-" + uid);
		// Logs in with third_id and a token built from the uid to get a sid, then sends the
		// command under that sid. An rsp other than 1 fails with the whole answer as the message.
		String sid = send("camera_user_login", null, login).getAsJsonObject("data").get("sid").getAsString();
		JsonObject answer = send(cmd, sid, data);
		assertEquals(answer.toString(), 1, answer.get("rsp").getAsInt());
	}

	private static JsonObject send(String cmd, String sid, JsonObject data) throws Exception {
		JsonObject env = new JsonObject();
		env.addProperty("cmd", cmd);
		env.addProperty("sid", sid);
		env.add("data", data);
		// The cmd, sid and data go together as one JSON body; setDoOutput(true) makes the
		// connection POST it to /app/index.php.
		HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.baseUrl() + "/app/index.php").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(env.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter makes next() return the whole body as one token.
			return JsonParser.parseString(s.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	private static JsonObject follow(String uid) {
		JsonObject d = new JsonObject();
		d.addProperty("follow_ids", uid);
		return d;
	}

	/** Opens the main screen and creates the push service it starts. */
	private MainActivity main() {
		MainActivity main = start(MainActivity.class, new Intent());
		// MainActivity only asks for the service, and Robolectric records the intent without
		// creating anything. The test checks the component and then builds the service from that
		// same intent.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PushService.class.getName(), service.getComponent().getClassName());
		// Runs create and then a start command with flags 0 and start id 1, as a real start would.
		push = Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
		return main;
	}

	/** Stops the service's timer; its model is a singleton that outlives the test, so it forgets the service. */
	@After
	public void stopPushService() {
		if (push != null) {
			push.destroy();
			PushModel.getInstance().setCallback(null);
		}
	}

	// job 69: a new fan comes with the poll: message badge, a notification, and its tap opens the fan and is counted
	@Test
	public void job69_pushedFanRaisesBadgeNotifiesAndTapIsCounted() throws Exception {
		signIn();
		// User 2000001 follows the signed-in account before the main screen opens, so the first
		// poll already finds one new fan and the badge reads "1".
		asUser("2000001", "camera_user_addfollowees", follow("1000001"));
		MainActivity main = main();
		TextView msgBadge = (TextView) main.findViewById(R.id.main_act_msg_news_text);
		waitUntil(() -> msgBadge.getVisibility() == View.VISIBLE);
		assertEquals("1", msgBadge.getText().toString());

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		assertEquals(1, shown.size());
		assertTrue(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Lin Xiao "));

		// The notification's PendingIntent is unwrapped to its saved intent, which the test starts
		// directly.
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		Activity parser = start(URIParserActivity.class, tap);
		Intent opened = shadowOf(parser).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("2000001", opened.<DUser>getParcelableExtra("duser").getUserId());
		// The click report arrives on its own schedule, so the test polls pushClicks. The report's
		// jump field names the user detail that was opened.
		waitUntil(() -> server().pushClicks.size() == 1);
		assertEquals("user/detail/2000001", server().pushClicks.get(0).getAsJsonObject("push").get("jump").getAsString());
	}

	// job 69: a poll whose counters all changed since the last one is news, and one where none changed is not
	@Test
	public void job69_changedCountersAreNews() throws Exception {
		WBCameraSharedPref db = WBCameraSharedPref.getInstance();
		// The local version matches the activity_version set by counters(), so the two DPush
		// objects differ only in their feed and unread counts.
		db.setLocalActivityVersion("1");
		DPush last = counters(2, 1), next = counters(3, 2);
		// A fresh object with the same counts equals the last one. next has feed 3 and unread 2
		// against 2 and 1, so it is not equal and counts as news.
		assertTrue(counters(2, 1).equalsMessage(last, db));
		assertFalse(next.equalsMessage(last, db));
	}

	private static DPush counters(int feed, int unread) {
		DPush p = new DPush();
		p.feed_badge = feed;
		p.is_new_event = true;
		p.unread_message = unread;
		p.activity_version = "1";
		return p;
	}
}
