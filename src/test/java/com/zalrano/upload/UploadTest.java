package com.zalrano.upload;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAppStandIn;
import com.zalrano.activity.camera.CameraTestCase;
import com.zalrano.activity.camera.CameraUploadActivity;
import com.zalrano.activity.camera.UploadShareActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.view.CustomUploadView;
import com.zalrano.weibocamera.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing: the caption, the upload in the background, its row in the feed, the WeChat share (jobs 55-58). */
public class UploadTest extends CameraTestCase {

	private static CustomUploadView header(ActivityController<MainActivity> main) {
		return main.get().mViewHolder.mFeedFragment.mUploadingView;
	}

	/** What the newest upload row says; "" without one. */
	private static String rowText(CustomUploadView header) {
		return header.getChildCount() == 0 ? "" : ((TextView) header.getChildAt(0).findViewById(R.id.post_content)).getText().toString();
	}

	private static State.Pic onlyPicture() {
		assertEquals(1, server().pics.size());
		return server().pics.values().iterator().next();
	}

	// Job 55: the caption and tag points published are the picture's on the server (and
	// on Weibo when synced); the feed shows it on top with its caption.
	@Test
	public void job55_aPublishedPictureShowsInTheFeedWithItsCaption() throws Exception {
		signInWithAlbumPhoto();
		ActivityController<MainActivity> main = feedLeftForTheCamera();
		RUPictureZalrano info = new RUPictureZalrano();
		info.tag_points = "[{\"id\":\"2\",\"name\":\"Food\",\"type\":\"normal\",\"pointcoord\":\"0.3,0.3\",\"pointpos\":\"left\"}]";
		CameraUploadActivity upload = publishScreen(main.get(), info, null);
		upload.mEditText.setText("Morning at the #Bund#");
		((CheckBox) upload.findViewById(R.id.upload_sns_to_weibo_checkbox)).setChecked(true);
		publish(upload, main);

		waitUntil(() -> server().pics.size() == 1 && shown(main.get(), "Morning at the #Bund#") != null);
		State.Pic pic = onlyPicture();
		assertEquals("Morning at the #Bund#", pic.title);
		assertEquals("gypsiiweibo://ch/2", pic.points.get(0).getAsJsonObject().get("url").getAsString());
		JsonObject status = server().weiboStatuses.get(server().weiboStatuses.size() - 1);
		assertEquals("Morning at the #Bund#", status.get("text").getAsString());
	}

	// Job 56: the picture goes to Sina, the voice to the server, then the details with the voice's
	// new address; the upload is kept in upload_table until the last step is done.
	@Test
	public void job56_theThreeStepsRunAndTheUploadIsKeptUntilDone() throws Exception {
		signInWithAlbumPhoto();
		ActivityController<MainActivity> main = feedLeftForTheCamera();
		File voice = new File(main.get().getCacheDir(), "voice.3gp");
		FileOutputStream out = new FileOutputStream(voice);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.close();
		RUPictureZalrano info = new RUPictureZalrano();
		info.tag_points = "[{\"name\":\"3秒\",\"type\":\"audio\",\"url\":\"" + voice.getPath() + "\",\"pointcoord\":\"0.5,0.5\",\"pointpos\":\"left\"}]";
		RUPictureAudio audio = new RUPictureAudio();
		audio.addAudio(new File[] { voice });
		publish(publishScreen(main.get(), info, audio), main);
		assertEquals(main.get().getString(R.string.value_event_posting), rowText(header(main)));
		assertEquals(1, uploadTableRows());

		waitUntil(() -> rowText(header(main)).equals(main.get().getString(R.string.value_event_post_success)));
		assertEquals(100, ((ProgressBar) header(main).getChildAt(0).findViewById(R.id.progressbar)).getProgress());
		assertEquals(0, uploadTableRows());
		State.Pic pic = onlyPicture();
		assertEquals("image/jpeg", server().blobs.get(pic.blob).type);
		String url = pic.points.get(0).getAsJsonObject().get("url").getAsString();
		assertEquals(pic.audio, url);
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, server().blobs.get(Uri.parse(url).getLastPathSegment()).bytes);
	}

	// Job 57: a failed upload (Sina refuses the token) offers retry and cancel in the feed's header
	// and stays in upload_table; a retry runs all the steps again and shares nothing; a cancel
	// drops the upload.
	@Test
	public void job57_aFailedUploadIsRetriedOrCancelledFromTheFeed() throws Exception {
		signInWithAlbumPhoto();
		ActivityController<MainActivity> main = feedLeftForTheCamera();
		String failed = main.get().getString(R.string.value_event_post_failed);
		State.User me = server().users.get("1000001");
		String token = me.token;
		me.token = "expired";
		publish(publishScreen(main.get(), new RUPictureZalrano(), null), main);
		waitUntil(() -> rowText(header(main)).equals(failed));
		assertEquals("invalid access_token", ShadowToast.getTextOfLatestToast());
		assertEquals(1, uploadTableRows());

		me.token = token;
		header(main).getChildAt(0).findViewById(R.id.post_refresh).performClick();
		waitUntil(() -> rowText(header(main)).equals(main.get().getString(R.string.value_event_post_success)));
		assertEquals(1, server().pics.size());
		assertEquals(0, uploadTableRows());
		assertNull(shadowOf(main.get()).peekNextStartedActivity());
		waitUntil(() -> header(main).getChildCount() == 0);

		main.pause().stop();
		me.token = "expired";
		publish(publishScreen(main.get(), new RUPictureZalrano(), null), main);
		waitUntil(() -> rowText(header(main)).equals(failed));
		header(main).getChildAt(0).findViewById(R.id.post_cancel).performClick();
		assertEquals("", rowText(header(main)));
		assertEquals(0, uploadTableRows());
		assertEquals(1, server().pics.size());
	}

	// Job 58: once uploaded, the picture with its tag points drawn on goes to WeChat Moments, then
	// to QQ Zone (both toggles are on at first).
	@Test
	public void job58_theNewPictureIsSharedToWeChatMomentsAndQQZone() throws Exception {
		signInWithAlbumPhoto();
		ActivityController<MainActivity> main = feedLeftForTheCamera();
		CameraUploadActivity upload = publishScreen(main.get(), new RUPictureZalrano(), null);
		assertTrue(upload.findViewById(R.id.sns_weixin_friend_circle).isSelected() && upload.findViewById(R.id.sns_qqzone).isSelected());
		publish(upload, main);

		waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
		ActivityController<UploadShareActivity> share = Robolectric.buildActivity(UploadShareActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		assertEquals(1, WXAppStandIn.SENT_REQUESTS.size());
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAppStandIn.SENT_REQUESTS.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertTrue(req.message.mediaObject instanceof WXImageObject);

		shadowOf(share.get()).clearNextStartedActivities();
		share.pause().resume();
		assertEquals(Intent.ACTION_VIEW, shadowOf(share.get()).getNextStartedActivity().getAction());
	}

	// Job 55: a caption can't grow past 140 characters; the counter shows what is left.
	@Test
	public void aCaptionLongerThan140CharactersIsNotTaken() throws Exception {
		signInWithAlbumPhoto();
		CameraUploadActivity upload = publishScreen(feedLeftForTheCamera().get(), new RUPictureZalrano(), null);
		char[] full = new char[140];
		Arrays.fill(full, 'a');
		upload.mEditText.setText(new String(full));
		upload.mEditText.append("b");
		assertEquals(new String(full), upload.mEditText.getText().toString());
		assertEquals(upload.getString(R.string.format_camera_upload_edit_words, 0), ((TextView) upload.findViewById(R.id.edit_counter)).getText().toString());
	}
}
