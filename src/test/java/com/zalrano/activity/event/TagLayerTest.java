package com.zalrano.activity.event;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonParser;
import com.zalrano.activity.com.URIParserActivity;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.voice.AudioLoader;
import com.zalrano.voice.AudioPlayService;
import com.zalrano.weibocamera.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TagLayerTest extends PictureTestCase {

	/** Tag points pulse forever: frames may only run as the clock moves on. */
	@Before
	public void pauseFrames() {
		ShadowChoreographer.setPaused(true);
	}

	/** A picture with one tag point. */
	static State.Pic tagged(String owner, String point) {
		State.Pic p = picture(owner, "tagged");
		synchronized (server()) {
			p.points.add(JsonParser.parseString(point));
		}
		return p;
	}

	/** A finger's tap on the middle of the target, or near the layout's bottom right corner when target is null. */
	static void tap(View layout, View target) {
		int[] l = new int[2];
		layout.getLocationOnScreen(l);
		float x, y;
		if (target != null) {
			int[] t = new int[2];
			target.getLocationOnScreen(t);
			x = t[0] + target.getWidth() / 2f;
			y = t[1] + target.getHeight() / 2f;
		} else {
			x = l[0] + layout.getWidth() - 30;
			y = l[1] + layout.getHeight() - 30;
		}
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			e.offsetLocation(-l[0], -l[1]);
			layout.dispatchTouchEvent(e);
			e.recycle();
		}
		idleFor(250);
	}

	/** The tag layer of a picture's detail, once its tags show. */
	static TagLayout tagLayer(String picId) {
		PictureDetailActivity d = PictureDetailTest.openDetail(picId);
		TagLayout tags = d.mListHeaderViewHolder.getRootView().findViewById(R.id.tag_view);
		waitUntil(() -> tags.getVisibility() == View.VISIBLE && tags.getChildCount() > 0 && tags.getChildAt(0).getWidth() > 0);
		return tags;
	}

	// Job 22: a tap on a text tag opens its page through the app's link handler; a tap off the tags
	// hides the tag layer.
	@Test
	public void job22_openTagAndHideTagLayer() throws Exception {
		signedIn();
		State.Pic a = tagged("2000001", "{\"id\":\"1\",\"name\":\"Street\",\"type\":\"normal\",\"pointcoord\":\"0.3,0.4\",\"pointpos\":\"left\",\"url\":\"gypsiiweibo://ch/1\",\"color\":\"\"}");
		State.Pic b = tagged("2000001", "{\"id\":\"2\",\"name\":\"Food\",\"type\":\"normal\",\"pointcoord\":\"0.3,0.4\",\"pointpos\":\"left\",\"url\":\"gypsiiweibo://ch/2\",\"color\":\"\"}");
		TagLayout tags = tagLayer(a.id);
		tap(tags, tags.getChildAt(0));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(URIParserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("gypsiiweibo://ch/1", open.getStringExtra("uri"));

		TagLayout other = tagLayer(b.id);
		tap(other, null);
		assertEquals(View.INVISIBLE, other.getChildAt(0).getVisibility());
	}

	// Job 23: a tap on a voice tag downloads the voice and has the player service play it; when the
	// playback ends the tag shows as idle again.
	@Test
	public void job23_playVoiceTag() throws Exception {
		signedIn();
		State.Blob voice;
		synchronized (server()) {
			voice = server().blob("audio/amr", "2000001", new byte[] { 1, 2, 3, 4 });
		}
		String url = standin.StandInServer.baseUrl() + "/files/" + voice.id;
		State.Pic p = tagged("2000001", "{\"id\":\"\",\"name\":\"3\\\"\",\"type\":\"audio\",\"pointcoord\":\"0.5,0.5\",\"pointpos\":\"left\",\"url\":\"" + url + "\",\"color\":\"\"}");
		TagLayout tags = tagLayer(p.id);
		TagItem voiceTag = tags.getTagView(tags.getChildAt(0)).getItem();
		tap(tags, tags.getChildAt(0));
		Intent[] play = new Intent[1];
		waitUntil(() -> {
			for (Intent s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); s != null && play[0] == null;
					s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
				play[0] = "com.zalrano.voice.action.PLAY".equals(s.getAction()) ? s : null;
			}
			return play[0] != null;
		});
		String path = play[0].getStringExtra("audio_play_datasource");
		assertEquals(AudioLoader.getAudioFile(url).getPath(), path);
		assertEquals(TagItem.TagShowMode.audioplaying, voiceTag.getShowMode());

		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(300, 0));
		ServiceController<AudioPlayService> player = Robolectric.buildService(AudioPlayService.class, play[0]).create().startCommand(0, 1);
		idleFor(10);
		assertTrue(AudioPlayService.isPlayingAudio(path));
		waitUntil(() -> !AudioPlayService.isPlayingAudio(path));
		assertEquals(TagItem.TagShowMode.normal, voiceTag.getShowMode());
		player.destroy();
	}
}
