package com.zalrano.activity.lead;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.view.SimpleWebView;

import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.State;
import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HotWallTest extends AppTestCase {

	/** A picture by a registered user, liked by another, so the stand-in counts it as hot. */
	private static void addLikedPicture(String owner, String liker) {
		State.Pic p = picture(owner, "");
		State s = server();
		synchronized (s) {
			s.add(s.likes, liker, p.id);
		}
	}

	// Job 3: logged out, the login screen's grid shows the server's hot pictures; tapping one
	// opens the popup (request 543), whose login choice replays the login button.
	@Test
	public void job3_hotWallShowsHotPicturesAndPopupLogsIn() throws Exception {
		// Four liked pictures, for which the grid's adapter is expected to report 2 entries.
		for (int i = 0; i < 4; i++) {
			addLikedPicture("2000001", "2000002");
		}
		LeadLoginActivity login = start(LeadLoginActivity.class, new Intent());
		PullToRefreshListView wall = login.findViewById(R.id.listview);
		ListView grid = wall.getRefreshableView();
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// a pull-up past the last page stops at once
		wall.setRefreshing(true, PullToRefreshBase.Mode.PULL_FROM_END);
		// The wall must stop refreshing as soon as it is asked, because no further page exists.
		assertFalse(wall.isRefreshing());
		// A list makes no child rows until it is measured and laid out; the 480×800 size is only
		// enough for the first row to exist.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		// Skips any header views so that the index lands on the first picture row.
		View firstRow = grid.getChildAt(grid.getHeaderViewsCount());
		View cell = firstRow.findViewById(R.id.main_layout1);
		assertEquals(View.VISIBLE, cell.getVisibility());

		cell.performClick();
		ShadowActivity.IntentForResult pop = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(LeadLoginPopActivity.class.getName(), pop.intent.getComponent().getClassName());
		assertEquals(LeadLoginPopActivity.REQUEST_CODE, pop.requestCode);
		Activity popup = start(LeadLoginPopActivity.class, pop.intent);
		popup.findViewById(R.id.button).performClick();
		assertTrue(popup.isFinishing());
		assertEquals(LeadLoginPopActivity.RESULT_OK_LOGIN, shadowOf(popup).getResultCode());

		// Hands the popup's result to the login screen by hand with no data intent; signing in
		// then runs asynchronously, so the test waits for an account.
		shadowOf(login).receiveResult(pop.intent, LeadLoginPopActivity.RESULT_OK_LOGIN, null);
		waitUntil(() -> WBCameraApplication.getInstance().getAccount() != null);
		assertEquals("1000001", server().sessions.get(WBCameraApplication.getInstance().getAccount().getSid()));
	}

	// Job 4: the register link opens the in-app web view on the configured register page.
	@Test
	public void job4_registerLinkOpensRegisterPage() throws Exception {
		LeadLoginActivity login = start(LeadLoginActivity.class, new Intent());
		TextView link = login.findViewById(R.id.register_text);
		// The register text must carry exactly one clickable span; calling its onClick stands in
		// for a tap on the link.
		ClickableSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class);
		assertEquals(1, spans.length);
		spans[0].onClick(link);

		Activity web = startNext(login);
		assertEquals(SimpleWebView.class, web.getClass());
		String url = WBCameraApplication.getInstance().getPropertyConfig().getSinaRegisterServerUrl();
		assertEquals("http://127.0.0.1:18345/sina/register", url);
		WebView page = web.findViewById(R.id.simple_webview_webview);
		// The web view must have loaded exactly the configured address.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
	}
}
