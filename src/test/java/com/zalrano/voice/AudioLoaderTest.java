/*
 * Tests how a voice tag on a picture's tag layer gets its audio. A file already at AudioLoader's
 * cache path plays at once, and no request for the URL is queued. A missing file is fetched from
 * the server into that path and then played. Playing is seen as a started service intent with the
 * PLAY action and the file path as its data source, while the tag's show mode moves from loading
 * to playing.
 */
package com.zalrano.voice;

import android.app.Activity;
import android.content.Intent;

import base.application.BApplication;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.camera.tagpoint.TagLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import standin.StandInServer;
import standin.State;
import testsupport.AppTestCase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AudioLoaderTest extends AppTestCase {

	/**
	 * A fixed byte payload, written to the cache in one test and served as a blob in the other,
	 * then compared byte for byte.
	 */
	private static final byte[] AUDIO = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2' };

	/** A picture's tag layer (as CustomPictureView shows it) holding one voice tag with the URL. */
	private static TagLayout tagLayerWithVoiceTag(String url) throws Exception {
		// Tag points pulse forever: frames may only run as the clock moves on.
		ShadowChoreographer.setPaused(true);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TagLayout layout = new TagLayout(activity);
		layout.setEditMode(false);
		activity.setContentView(layout);
		// The list holds one audio tag point, so child 0 of the layout is that voice tag.
		layout.convert(new JSONObject().put("list", new org.json.JSONArray().put(new JSONObject().put("type", "audio")
				.put("name", "3\"").put("url", url).put("pointcoord", "0.5,0.5").put("pointpos", "left"))));
		return layout;
	}

	private static TagItem.TagShowMode tapVoiceTag(TagLayout layout) {
		// Simulates a tap on the first child, then reads the show mode that the tag's item moved
		// to.
		layout.isClickedOnAudioTag(layout.getChildAt(0));
		return layout.getTagView(layout.getChildAt(0)).getItem().getShowMode();
	}

	private static String playedSource() {
		Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Returns null when no service has started since the last call, because each call consumes
		// the recorded intent. This lets waitUntil poll it.
		if (play == null) {
			return null;
		}
		assertEquals("com.zalrano.voice.action.PLAY", play.getAction());
		return play.getStringExtra("audio_play_datasource");
	}

	// job 23: a voice tag whose audio is cached plays at once, with no download
	@Test
	public void aCachedVoiceTagPlaysWithoutADownload() throws Exception {
		String url = StandInServer.baseUrl() + "/files/not-on-the-server";
		File cached = AudioLoader.getAudioFile(url);
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(AUDIO);
		out.close();
		TagLayout layout = tagLayerWithVoiceTag(url);

		assertEquals(TagItem.TagShowMode.audioplaying, tapVoiceTag(layout));

		assertEquals(cached.getPath(), playedSource());
		final List<String> queued = new ArrayList<String>();
		// The filter always answers false, so cancelAll cancels nothing but still visits every
		// queued request, which collects their URLs.
		BApplication.getInstance().getDefaultRequestQueen().cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				queued.add(request.getUrl());
				return false;
			}
		});
		assertFalse(queued.contains(url));
	}

	// job 23: a voice tag's audio is fetched from the server into the cache, then played
	@Test
	public void aVoiceTagDownloadsItsAudioIntoTheCacheThenPlays() throws Exception {
		State.Blob blob = new State.Blob();
		blob.id = "audio1";
		blob.type = "audio/mp4";
		blob.owner = "1000001";
		blob.bytes = AUDIO;
		synchronized (server()) {
			server().blobs.put(blob.id, blob);
		}
		String url = StandInServer.baseUrl() + "/files/audio1";
		File cached = AudioLoader.getAudioFile(url);
		// Deleted first, so the load has to go to the server even if an earlier run left the file
		// behind.
		cached.delete();
		TagLayout layout = tagLayerWithVoiceTag(url);

		synchronized (server()) {
			// The answer waits until the loading tag has been drawn.
			assertEquals(TagItem.TagShowMode.audioloading, tapVoiceTag(layout));
			idleFor(100);
		}
		final String[] played = new String[1];
		// The one-element array keeps the source seen inside the lambda, since playedSource
		// consumes the intent and can't be called again for it.
		waitUntil(() -> (played[0] = playedSource()) != null);

		assertEquals(cached.getPath(), played[0]);
		assertArrayEquals(AUDIO, Files.readAllBytes(cached.toPath()));
		// Once playback has started, the tag's mode has moved on from audioloading to
		// audioplaying.
		assertEquals(TagItem.TagShowMode.audioplaying, layout.getTagView(layout.getChildAt(0)).getItem().getShowMode());
	}
}
