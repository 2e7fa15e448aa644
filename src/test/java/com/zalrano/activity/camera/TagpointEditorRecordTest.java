/*
 * Drives the tag-point editor under Robolectric with a paused frame clock. It writes a small JPEG,
 * starts the editor on it, taps the photo so a placeholder tag appears, opens the audio pane, and
 * then presses the record button twice. A press released at once must only show the too-short
 * toast, leaving the placeholder and the pane as they were. A press held until getRecordTime(true)
 * passes 1000 must replace the placeholder with one audio tag and close the pane.
 */
package com.zalrano.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.voice.RecordButton;
import com.zalrano.weibocamera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TagpointEditorRecordTest extends AppTestCase {

	private static void touch(View view, int action) {
		long now = SystemClock.uptimeMillis();
		// The event lands at the view's centre, with the same down and event time. It is recycled
		// after dispatch because obtain draws from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	// job 54: a recording of a second or less adds no voice tag; a longer one replaces the placeholder
	@Test
	public void onlyARecordingLongerThanASecondBecomesAVoiceTag() throws Exception {
		// Tag points and the record indicator pulse forever: frames may only run as the clock moves on.
		ShadowChoreographer.setPaused(true);
		// A real JPEG file is written because the editor is given the image only as file URIs.
		// Both URI extras point at this one file.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "filtered.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Intent intent = new Intent();
		intent.putExtra(TagpointEditorActivity.IMAGEURI_KEY, Uri.fromFile(photo).toString());
		intent.putExtra(TagpointEditorActivity.IMAGEURI_KEY_ORIGINAL, Uri.fromFile(photo).toString());
		intent.putExtra(TagpointEditorActivity.IMAGEINFO_KEY, new RUPictureZalrano());
		TagpointEditorActivity editor = start(TagpointEditorActivity.class, intent);
		idleFor(100);
		TagLayout tags = (TagLayout) editor.findViewById(R.id.edittagpoint_tagpoint_layer);
		touch(tags, MotionEvent.ACTION_DOWN);
		touch(tags, MotionEvent.ACTION_UP);
		// The clock is moved past SINGLE_TAP_TIME before checking, because the placeholder
		// assertion that follows depends on this wait.
		idleFor(TagLayout.SINGLE_TAP_TIME + 50);
		assertNotNull("tapping the photo drops a placeholder", tags.getTagViewTypeUnkonwen());
		editor.findViewById(R.id.btn_add_tagaudio).performClick();
		View pane = editor.findViewById(R.id.audio_record_pane);
		assertEquals(View.VISIBLE, pane.getVisibility());
		RecordButton record = (RecordButton) editor.findViewById(R.id.audio_record_button);

		touch(record, MotionEvent.ACTION_DOWN);
		touch(record, MotionEvent.ACTION_UP);
		// idle() runs only the main-looper work already due, without moving the clock, so the
		// release is handled while the record time is still near zero.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// The too-short case keeps the placeholder and leaves the pane visible, so the user can
		// record again.
		assertEquals(editor.getString(R.string.camera_tagpoiont_record_time_tooshort), ShadowToast.getTextOfLatestToast());
		assertEquals(0, tags.countTagsOfAudio());
		assertNotNull(tags.getTagViewTypeUnkonwen());
		assertEquals(View.VISIBLE, pane.getVisibility());

		touch(record, MotionEvent.ACTION_DOWN);
		// The clock advances until more than 1000 ms are recorded. The shown time is read before
		// release because the new tag's name must equal that text.
		waitUntil(() -> record.getRecordTime(true) > 1000);
		String shownTime = ((TextView) editor.findViewById(R.id.audio_record_info2)).getText().toString();
		touch(record, MotionEvent.ACTION_UP);
		shadowOf(android.os.Looper.getMainLooper()).idle();

		assertEquals(1, tags.countTagsOfAudio());
		assertNull(tags.getTagViewTypeUnkonwen());
		assertEquals(View.GONE, pane.getVisibility());
		// With the placeholder replaced, the first child is expected to be the single audio tag.
		TagItem voice = tags.getTagView(tags.getChildAt(0)).getItem();
		assertEquals(TagItem.TagType.audio, voice.getType());
		// The tag's URL is the recorder's output file path, not a remote address.
		assertEquals(record.getRecordFilePath(), voice.getZalranoUrl());
		assertEquals(shownTime, voice.getName());
	}
}
