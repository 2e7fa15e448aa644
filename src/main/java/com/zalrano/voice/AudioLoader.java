package com.zalrano.voice;

import base.application.BApplication;
import base.file.FileManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.zalrano.ZalranoAudioRequest;
import com.zalrano.camera.tagpoint.TagLayout;

import java.io.File;

/**
 * Fetches the audio of an audio tag into the cache and has the tag layout play it. A file already
 * cached is played without a download.
 */
public class AudioLoader {

	private static AudioLoader mInstance;

	public static synchronized AudioLoader getIntance() {
		if (mInstance == null) {
			mInstance = new AudioLoader();
		}
		return mInstance;
	}

	/**
	 * The cache file of an http(s) URL (the name MediaDownloadManager's cache uses too); any
	 * other url is a local path, and is its own file.
	 */
	public static File getAudioFile(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return new File(FileManager.getCacheDirAuto(), FileManager.getMd5Hash(url));
		}
		return new File(url);
	}

	/**
	 * Shows the clicked tag loading, then playing once the file is there; a failed download
	 * returns the layout's audio tags to normal.
	 */
	public void download(String url, final TagLayout layout) {
		layout.loadAudio();
		File file = getAudioFile(url);
		if (file.isFile() && file.length() > 0) {
			layout.loadAudioEnd();
			layout.playAudio(file.getPath());
			return;
		}
		// The queue delivers on its own thread; the tags are views, so they change on the layout's.
		ZalranoAudioRequest request = new ZalranoAudioRequest(url, file, new Response.Listener<File>() {
			@Override
			public void onResponse(final File response) {
				layout.post(new Runnable() {
					@Override
					public void run() {
						layout.loadAudioEnd();
						layout.playAudio(response.getPath());
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				layout.post(new Runnable() {
					@Override
					public void run() {
						layout.resetAudioViewNormalExceptThis(null);
					}
				});
			}
		});
		BApplication.getInstance().getDefaultRequestQueen().add(request);
	}
}
