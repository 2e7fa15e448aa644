package com.zalrano.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.share.ShareSinaActivity;
import com.zalrano.model.response.DSquareDetailList;
import com.zalrano.weibocamera.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureMoreTest extends PictureTestCase {

	private ShadowActivity.IntentForResult mMenuRequest;

	/** Clicks a button of the feed row and opens the picture menu it asks for. */
	PictureMoreActivity openMenu(MainActivity main, String picId, int button) {
		row(feedList(main), picId).findViewById(button).performClick();
		mMenuRequest = shadowOf(main).getNextStartedActivityForResult();
		return start(PictureMoreActivity.class, mMenuRequest.intent);
	}

	/** Hands the menu's result back to the feed. */
	void returnResult(MainActivity main, PictureMoreActivity more) {
		shadowOf(main).receiveResult(mMenuRequest.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
	}

	/** From the picture's feed row, share button, then "share to Weibo": the screen that opens. */
	Activity openWeiboShare(State.Pic p) throws ClassNotFoundException {
		PictureMoreActivity more = openMenu(openFeed(), p.id, R.id.event_item_share_btn);
		more.findViewById(R.id.share_to_sina).performClick();
		return startNext(more);
	}

	// Job 20: the more button of my picture, then delete: the picture leaves the feed and the
	// server.
	@Test
	public void job20_deleteMyPicture() throws Exception {
		signedIn();
		State.Pic p = picture("1000001", "to go");
		MainActivity main = openFeed();
		PictureMoreActivity more = openMenu(main, p.id, R.id.event_item_more_btn);
		assertEquals(View.VISIBLE, more.findViewById(R.id.pic_more_delete_pic_btn).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.pic_more_report_pic_btn).getVisibility());
		more.findViewById(R.id.pic_more_delete_pic_btn).performClick();
		waitUntil(more::isFinishing);
		assertEquals(PictureMoreActivity.RESULT_OK_DELETE_PIC, shadowOf(more).getResultCode());
		assertEquals(null, server().pic(p.id));
		returnResult(main, more);
		assertEquals(null, row(feedList(main), p.id));
	}

	// Job 21: the share button of another's picture, then report: the server keeps the report and
	// the picture leaves the feed.
	@Test
	public void job21_reportPicture() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic p = picture("2000001", "bad one");
		MainActivity main = openFeed();
		PictureMoreActivity more = openMenu(main, p.id, R.id.event_item_share_btn);
		assertEquals(View.GONE, more.findViewById(R.id.pic_more_delete_pic_btn).getVisibility());
		more.findViewById(R.id.pic_more_report_pic_btn).performClick();
		waitUntil(more::isFinishing);
		assertEquals(PictureMoreActivity.RESULT_OK_REPORT_PIC, shadowOf(more).getResultCode());
		assertEquals(1, server().reports.size());
		assertEquals(p.id, server().reports.get(0).get("place_id").getAsString());
		returnResult(main, more);
		assertEquals(null, row(feedList(main), p.id));
	}

	// Job 19: another's picture goes to a WeChat chat as a web page with its share link; my own
	// goes to Moments as an image.
	@Test
	public void job19_shareToWeChatChatAndMoments() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic hers = picture("2000001", "share me");
		State.Pic mine = picture("1000001", "mine");
		WXAppStandIn.SENT_REQUESTS.clear();
		MainActivity main = openFeed();
		PictureMoreActivity more = openMenu(main, hers.id, R.id.event_item_share_btn);
		waitForShareBitmap(main, hers.id);
		more.findViewById(R.id.share_to_weixin).performClick();
		assertTrue(more.isFinishing());
		assertEquals(1, WXAppStandIn.SENT_REQUESTS.size());
		SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAppStandIn.SENT_REQUESTS.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
		assertEquals("share me", chat.message.description);
		assertEquals("http://127.0.0.1:18345/share/place/" + hers.id, ((WXWebpageObject) chat.message.mediaObject).webpageUrl);

		more = openMenu(main, mine.id, R.id.event_item_more_btn);
		waitForShareBitmap(main, mine.id);
		more.findViewById(R.id.share_to_weixin_friend_circle).performClick();
		assertEquals(2, WXAppStandIn.SENT_REQUESTS.size());
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAppStandIn.SENT_REQUESTS.get(1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(moments.message.mediaObject instanceof WXImageObject);
	}

	// Job 18: "share to Weibo" opens the Weibo share screen for the picture; the caption sent goes
	// to the server as a forward and on to Weibo.
	@Test
	public void job18_forwardToWeibo() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic p = picture("2000001", "forward me");
		Activity share = openWeiboShare(p);
		assertEquals(ShareSinaActivity.class, share.getClass());
		((ShareSinaActivity) share).mEditText.setText("look at this");
		share.findViewById(R.id.actionbar_right_btn_text).performClick();
		waitUntil(share::isFinishing);
		assertEquals(1, server().forwards.size());
		assertEquals("look at this", server().forwards.get(0).get("content").getAsString());
		assertEquals("look at this", server().weiboStatuses.get(0).get("text").getAsString());
	}

	// Job 18: a forward the server turns down leaves the screen open with its share button back.
	@Test
	public void job18_aRefusedForwardGivesTheShareButtonBack() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic p = picture("2000001", "forward me");
		Activity share = openWeiboShare(p);
		p.deleted = true; // meanwhile by its owner
		int toasts = ShadowToast.shownToastCount();
		share.findViewById(R.id.actionbar_right_btn_text).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertFalse(share.isFinishing());
		assertEquals(View.VISIBLE, share.findViewById(R.id.actionbar_right_btn_text).getVisibility());
	}

	// Job 18: a picture shared with its topic (as a tag page shares its screenshot) goes straight to
	// Weibo through the statuses API: the caption leaves room for the topic, and the status carries
	// caption, topic title and link.
	@Test
	public void job18_uploadToWeiboWithTopic() throws Exception {
		signedIn();
		File png = File.createTempFile("shot", ".png");
		png.deleteOnExit();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		DSquareDetailList.DShare topic = new DSquareDetailList.DShare();
		topic.topic = "#Street#";
		topic.topic_title = " #Street#";
		topic.link = " http://127.0.0.1:18345/share/tag/1";
		PictureMoreActivity more = start(PictureMoreActivity.class, new Intent().putExtra(PictureMoreActivity.KEY_CMD, PictureMoreActivity.CMD_SHARE_ONLY)
				.putExtra(PictureMoreActivity.KEY_URI, Uri.fromFile(png)).putExtra(PictureMoreActivity.KEY_SHARE, topic));
		assertEquals(View.GONE, more.findViewById(R.id.pic_more_delete_pic_btn).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.pic_more_report_pic_btn).getVisibility());
		more.findViewById(R.id.share_to_sina).performClick();
		ShareSinaActivity share = (ShareSinaActivity) startNext(more);
		String room = new String(new char[140 - 8]).replace('\0', 'x');
		share.mEditText.setText(room);
		share.mEditText.append("y");
		assertEquals(room, share.mEditText.getText().toString());
		share.mEditText.setText("on the street");
		share.findViewById(R.id.actionbar_right_btn_text).performClick();
		waitUntil(share::isFinishing);
		assertEquals(1, server().weiboStatuses.size());
		assertEquals("on the street #Street# http://127.0.0.1:18345/share/tag/1", server().weiboStatuses.get(0).get("text").getAsString());
		assertTrue(server().weiboStatuses.get(0).get("original_pic").isJsonPrimitive());
	}

	// Jobs 20, 13 (rule): deleting from a picture's detail closes the detail and hands the result
	// on, so the feed drops the picture too.
	@Test
	public void job20_deleteFromDetailReachesFeed() throws Exception {
		signedIn();
		State.Pic p = picture("1000001", "from detail");
		MainActivity main = openFeed();
		row(feedList(main), p.id).findViewById(R.id.event_item_comment_btn).performClick();
		ShadowActivity.IntentForResult toDetail = shadowOf(main).getNextStartedActivityForResult();
		PictureDetailActivity d = start(PictureDetailActivity.class, toDetail.intent);
		d.mListHeaderViewHolder.getRootView().findViewById(R.id.event_item_more_btn).performClick();
		ShadowActivity.IntentForResult toMore = shadowOf(d).getNextStartedActivityForResult();
		PictureMoreActivity more = start(PictureMoreActivity.class, toMore.intent);
		more.findViewById(R.id.pic_more_delete_pic_btn).performClick();
		waitUntil(more::isFinishing);
		shadowOf(d).receiveResult(toMore.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
		assertTrue(d.isFinishing());
		shadowOf(main).receiveResult(toDetail.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		assertEquals(null, row(feedList(main), p.id));
		assertEquals(null, server().pic(p.id));
	}
}
