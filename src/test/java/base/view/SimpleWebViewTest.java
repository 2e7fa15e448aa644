/*
 * Follows an app link through the URI parser to the in-app web screen. It then checks the loaded
 * page, the title, the progress bar and how links and Back behave. The web view's shadow stands in
 * for a real browser: it records loads and back calls, and its can-go-back flag is set by hand.
 */
package base.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalrano.activity.com.URIParserActivity;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SimpleWebViewTest extends AppTestCase {

	// job 68: a webview link shows its page in-app under the app's name; links stay inside, Back walks the history first
	@Test
	public void job68_pageShownInAppAndBackWalksHistory() throws Exception {
		// The page URL is percent-encoded into a single path segment after webview/, so its own
		// slashes and colon don't split the link. The parser has to decode it to get back exactly
		// this string.
		String page = "http://127.0.0.1:18345/sina/register";
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("gypsiiweibo://webview/" + Uri.encode(page)));
		Activity parser = start(URIParserActivity.class, link);
		Activity web = startNext(parser);
		assertEquals(SimpleWebView.class, web.getClass());

		WebView view = (WebView) web.findViewById(R.id.simple_webview_webview);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(page, shadow.getLastLoadedUrl());
		assertTrue(view.getSettings().getJavaScriptEnabled());
		assertEquals(web.getString(R.string.app_name), ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());

		// A report of 100 percent progress is expected to hide the progress bar.
		shadow.getWebChromeClient().onProgressChanged(view, 100);
		assertEquals(View.GONE, web.findViewById(R.id.progressbar).getVisibility());
		// False means the web view loads the link itself, so a link keeps the user on this screen
		// and no browser is started.
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, page + "?next"));

		// With history available, the back button calls goBack once and leaves the screen open.
		// Without history, the same button finishes the screen.
		shadow.setCanGoBack(true);
		web.findViewById(R.id.actionbar_left_btn).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		shadow.setCanGoBack(false);
		web.findViewById(R.id.actionbar_left_btn).performClick();
		assertTrue(web.isFinishing());
	}
}
