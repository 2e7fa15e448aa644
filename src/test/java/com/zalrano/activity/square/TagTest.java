package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.MediaProviderStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tag's page: official and free tags, following, my followed tags, sharing the page (jobs 30-33). */
public class TagTest extends SquareTestCase {

	static TagDetailActivity tagPage(String name) {
		// With only tag_name given, the page must find the tag itself, whether it is an official
		// or a free tag.
		return start(TagDetailActivity.class, new Intent().putExtra("tag_name", name));
	}

	/** The tag the camera was opened with (the floating camera button). */
	static DTagSystem cameraTag(Activity page) {
		page.findViewById(R.id.camera_btn).performClick();
		// getNextStartedActivity consumes the intent, so each camera click can be read only once.
		Intent camera = shadowOf(page).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		return camera.getParcelableExtra("IMAGETAGSYSTEMAUTO");
	}

	@Test
	public void job30_anOfficialTagShowsItsPicturesAndParticipants() throws Exception {
		signedIn();
		officialTagPicture("2000001", "1");
		TagDetailActivity page = tagPage("Street");

		// The picture count reflects official tag 1's single picture. The page also shows its
		// title, description and the owner as participant.
		waitShown(page, "图片 1");
		assertTrue(shows(page, "#Street#"));
		assertTrue(shows(page, "Life on the street"));
		assertTrue(shows(page, "Lin Xiao"));
		// The right tab swaps the list, which must then show the expected text. The camera tag
		// stays id 1 throughout.
		page.findViewById(R.id.custom_tab_right_button).performClick();
		waitShown(page, "Street and light");
		assertEquals("1", cameraTag(page).id);
	}

	@Test
	public void job30_aFreeTagShowsThePictureWallOfItsText() throws Exception {
		signedIn();
		officialTagPicture("2000003", null, "sunset");
		TagDetailActivity page = tagPage("sunset");
		ListView list = ((base.com.handmark.pulltorefresh.PullToRefreshListView) page.findViewById(R.id.listview)).getRefreshableView();

		// Polls until the inner list's adapter holds two entries, once the free tag's picture has
		// loaded.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertTrue(shows(page, "#sunset#"));
		// Unlike an official tag's page, a free tag's page has no clickable header and no share
		// button.
		assertFalse(page.findViewById(R.id.header_click_layout).isShown());
		assertEquals(View.GONE, page.findViewById(R.id.actionbar_right_btn).getVisibility());
		DTagSystem linkTag = cameraTag(page);
		// For a free tag, the camera's tag wraps the text in link_tag, with the tag text as its
		// title.
		assertEquals("sunset", linkTag.link_tag.title);
	}

	@Test
	public void job31_32_followATagFindItInMyTagsThenUnfollow() throws Exception {
		signedIn();
		TagDetailActivity page = tagPage("Street");
		// The follow button appears only once the tag has loaded. A click must swap it for the
		// followed button and store 1000001 following tag 1.
		waitUntil(() -> page.findViewById(R.id.focus_btn).isShown());
		page.findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> page.findViewById(R.id.focused_btn).isShown());
		assertTrue(server().has(server().tagFollows, "1000001", "1"));

		Activity mine = start(TagFollowedList.class, new Intent());
		waitShown(mine, "Street");
		assertTrue(shows(mine, mine.getString(R.string.format_square_pic_count, "0")));
		view(mine, R.id.sina_more_comment_root_layout).performClick();
		assertEquals("1", shadowOf(mine).getNextStartedActivity().<DTagSystem> getParcelableExtra("system_tag_item").id);

		page.findViewById(R.id.focused_btn).performClick();
		waitUntil(() -> page.findViewById(R.id.focus_btn).isShown());
		assertFalse(server().has(server().tagFollows, "1000001", "1"));
	}

	@Test
	public void job31_followingATagTheServerNoLongerHasShowsItsMessage() throws Exception {
		signedIn();
		TagDetailActivity page = tagPage("Pets");
		waitUntil(() -> page.findViewById(R.id.focus_btn).isShown());
		synchronized (server()) {
			server().tags.remove("4");
		}
		page.findViewById(R.id.focus_btn).performClick();
		waitUntil(() -> "No such tag".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page.findViewById(R.id.focus_btn).isShown());
		assertTrue(server().tagFollows.isEmpty());
	}

	// Job 33 (rule): on a topic's page opened from the square, the share button does nothing
	// until the page has loaded.
	@Test
	public void job33_shareBeforeTheTopicPageHasLoadedDoesNothing() throws Exception {
		signedIn();
		DTagSystem street = new DTagSystem();
		street.id = "1";
		street.tag = "Street";
		// The page gets the tag parcel and id but no picture answer is waited for. After one
		// layout and idle pass, the share click must start nothing.
		TagDetailActivity page = start(TagDetailActivity.class, new Intent().putExtra("system_tag_item", street).putExtra("tag_id", street.id));
		page.getWindow().getDecorView().requestLayout();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		page.findViewById(R.id.actionbar_right_btn).performClick();
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void job33_shareATagPageAsAPictureToWeChat() throws Exception {
		MediaProviderStandIn.register();
		signedIn();
		officialTagPicture("2000001", "1");
		ActivityController<TagDetailActivity> c = Robolectric.buildActivity(TagDetailActivity.class,
				new Intent().putExtra("tag_name", "Street")).setup();
		TagDetailActivity page = c.get();
		waitShown(page, "图片 1");
		// requestLayout and a short idle let the loaded page lay out again before the share click.
		page.getWindow().getDecorView().requestLayout();
		idleFor(10);

		page.findViewById(R.id.actionbar_right_btn).performClick();
		Activity more = startForResult(page);
		Uri shot = more.getIntent().getParcelableExtra("key_uri");
		// The share screen gets the screenshot's uri, and the provider holds exactly one row for
		// it while the page lives.
		assertEquals(1, page.getContentResolver().query(shot, null, null, null, null).getCount());
		// The request count is noted first so the check reads the request sent by this click,
		// whatever the shared static list already held.
		int sent = WXAppStandIn.SENT_REQUESTS.size();
		more.findViewById(R.id.share_to_weixin).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.SENT_REQUESTS.get(sent);
		assertEquals("#Street#", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/share/tag/1"));

		// Destroying the page must delete the screenshot, so the same query then counts zero rows.
		c.pause().stop().destroy();
		assertEquals(0, page.getContentResolver().query(shot, null, null, null, null).getCount());
	}
}
