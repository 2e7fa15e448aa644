/*
 * Checks that custom-scheme links opened from outside reach URIParserActivity through manifest
 * resolution, and that the parser, which finishes at once, starts the right screen with the right
 * extras. follow() builds a browsable VIEW intent limited to this app's package, starts the parser
 * with it and returns the intent the parser started. That return value is null when the parser
 * starts nothing.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.weibocamera.R;

import base.view.SimpleWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeepLinkTest extends AppTestCase {

	/** Opens the link as another app does (VIEW, resolved through the manifest) and returns what it started. */
	private static Intent follow(String link) {
		// BROWSABLE plus setPackage restrict resolution to this app's filters that accept links
		// from outside.
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		view.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// If no filter maps the scheme and host to the parser, the assertion below fails.
		view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
		assertEquals(URIParserActivity.class.getName(), view.getComponent().getClassName());
		Activity parser = start(URIParserActivity.class, view);
		assertTrue(parser.isFinishing());
		// A null result here is what the unhandled-link checks expect.
		return shadowOf(parser).getNextStartedActivity();
	}

	// job 67: a gypsiituding:// user link from outside opens that user's profile
	@Test
	public void job67_userLinkOpensTheProfile() throws Exception {
		signedIn();
		Intent next = follow("gypsiituding://user/detail/2000001");
		assertEquals(UserActivity.class.getName(), next.getComponent().getClassName());
		Activity profile = start(UserActivity.class, next);
		TextView title = (TextView) profile.findViewById(R.id.actionbar_title);
		// The title fills in only after the user for id 2000001 is fetched, so the test polls
		// until it matches.
		waitUntil(() -> "Lin Xiao".equals(title.getText().toString()));
	}

	// job 67: the other routes, links it does not handle, and an unknown command
	@Test
	public void job67_routesUnhandledAndUnknownLinks() throws Exception {
		// Uri.encode escapes the space and '#'. The parser must decode them so that tag_name
		// equals the raw text.
		Intent tag = follow("gypsiiweibo://wall/place/tagencode/" + Uri.encode("Street #1"));
		assertEquals(TagDetailActivity.class.getName(), tag.getComponent().getClassName());
		assertEquals("Street #1", tag.getStringExtra("tag_name"));

		// The encoded URL stays a single path segment. The parser hands it back decoded under
		// SimpleWebView.URL.
		Intent web = follow("gypsiiweibo://webview/" + Uri.encode("http://127.0.0.1:18345/sina/register?a=1"));
		assertEquals(SimpleWebView.class.getName(), web.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18345/sina/register?a=1", web.getStringExtra(SimpleWebView.URL));

		Intent msg = follow("gypsiiweibo://msg");
		assertEquals(MainActivity.class.getName(), msg.getComponent().getClassName());
		assertEquals(MainViewHolder.ECmd.MESSAGE, msg.getSerializableExtra("key_cmd"));

		// These links use known commands yet start no activity.
		assertNull(follow("gypsiiweibo://user/goodlist/2000001"));
		assertNull(follow("gypsiiweibo://camera/open"));

		// An unrecognised command falls back to LeaderActivity as a launcher intent.
		Intent unknown = follow("gypsiiweibo://nosuchcommand/1");
		assertEquals(LeaderActivity.class.getName(), unknown.getComponent().getClassName());
		assertTrue(unknown.hasCategory(Intent.CATEGORY_LAUNCHER));
	}
}
