/*
 * Drives the publishing flow screen by screen, as the app launches each one: camera or album pick,
 * square crop, filters and stickers, tag points, and the publish screen. Each step's start intent
 * is taken from the previous screen's shadow and started in turn. The intent's URI extras and the
 * IMAGEINFO parcel are checked as they pass along. Rendering on the filter screen runs through
 * GLThreadStandIn, so it has to be created before any filter or sticker tap queues GL work. The
 * last test walks back through the steps and checks that each intermediate picture is removed from
 * the media store.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalrano.activity.square.SearchActivity;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.camera.mark.ImgMarkView;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.upload.RUPictureAudio;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.voice.RecordButton;
import com.zalrano.weibocamera.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking or picking a photo and making it ready to publish: camera, crop, filters, stickers, tag points, voice (jobs 49-54, 59). */
public class PublishTest extends CameraTestCase {

	// Job 49: the preview runs once the surface is there; a shot is stored in the album and handed
	// to the crop step, and goes again when that step is backed out of.
	@Test
	public void job49_aShotGoesToTheAlbumAndOnToTheCrop() throws Exception {
		// The returned album photo isn't needed here; the call is made for the sign-in and the
		// media provider it sets up.
		signInWithAlbumPhoto();
		CameraActivity camera = start(CameraActivity.class, new Intent());
		SurfaceView preview = (SurfaceView) camera.findViewById(R.id.camera_preview);
		((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBX_8888, 720, 960);
		assertTrue(shadowOf(camera.mCameraDevice).isPreviewing());

		click(camera, R.id.shutter_button);
		Intent crop = shadowOf(camera).getNextStartedActivity();
		assertEquals(CameraCropActivity.class.getName(), crop.getComponent().getClassName());
		Uri shot = Uri.parse(crop.getStringExtra("URI"));
		// The shot must be a JPEG stored under DCIM/Camera in the media store, and the crop intent
		// carries its URI as a string.
		Cursor row = camera.getContentResolver().query(shot, new String[] { MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.RELATIVE_PATH }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("image/jpeg", row.getString(0));
		assertEquals("DCIM/Camera", row.getString(1));
		row.close();

		// Cancelling the crop returns to the camera, which removes the shot it had stored.
		shadowOf(camera).receiveResult(crop, Activity.RESULT_CANCELED, null);
		assertFalse(inAlbum(shot));
	}

	// Job 50: the album button's pick is cropped square and goes to the filters with its EXIF.
	@Test
	public void job50_anAlbumPhotoIsCroppedAndGoesToTheFiltersWithItsExif() throws Exception {
		Uri photo = signInWithAlbumPhoto();
		CameraActivity camera = start(CameraActivity.class, new Intent());
		click(camera, R.id.thumbnail);
		Intent pick = shadowOf(camera).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The album pick is answered with the photo's file URI as the result data, just as a
		// gallery returns it.
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		CameraCropActivity crop = next(camera, CameraCropActivity.class);
		click(crop, R.id.cropok);

		FilterActivity filter = next(crop, FilterActivity.class);
		Cursor row = crop.getContentResolver().query(Uri.parse(filter.getIntent().getStringExtra("URI")),
				new String[] { MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT }, null, null, null);
		assertTrue(row.moveToFirst());
		// The cropped picture handed to the filters has equal width and height.
		assertEquals(row.getInt(0), row.getInt(1));
		row.close();
		RUPictureZalrano info = filter.getIntent().getParcelableExtra("IMAGEINFO");
		// is_album is the string "1" for a picked photo.
		assertEquals("1", info.is_album);
		assertEquals("Acme", info.exif_info.make);
		assertEquals("X1", info.exif_info.model);
		assertEquals("2024:05:01 10:00:00", info.exif_info.datetime);
		// The EXIF latitude 31° 14' 24" comes out as 31 + 14/60 + 24/3600 = 31.24 in decimal
		// degrees, and the longitude 121° 29' 24" as 121.49. The tolerance absorbs rounding.
		assertEquals(31.24, Double.parseDouble(info.exif_info.latitude), 1e-4);
		assertEquals(121.49, Double.parseDouble(info.exif_info.longitude), 1e-4);
	}

	// Job 50 (rule): a photo gone from the album by the time it is cropped gives a message and
	// closes the crop screen.
	@Test
	public void job50_aPhotoThatIsGoneClosesTheCropWithAMessage() throws Exception {
		Uri photo = signInWithAlbumPhoto();
		// The file behind the URI is deleted before the crop screen starts, so loading it fails.
		new File(photo.getPath()).delete();
		CameraCropActivity crop = start(CameraCropActivity.class, new Intent().putExtra("URI", photo.toString()));
		// The crop screen finishes itself while starting and shows the open_album_image_wrong
		// message.
		assertTrue(crop.isFinishing());
		assertEquals(crop.getString(R.string.open_album_image_wrong), ShadowToast.getTextOfLatestToast());
	}

	// Job 51: a filter from the bar (a second tap sets its strength), beauty and rotation (a mirror
	// taken back) go with the rendered picture to the tag points.
	@Test
	public void job51_filterBeautyRotateAndMirrorGoWithTheRenderedPicture() throws Exception {
		FilterActivity filter = cropped(signInWithAlbumPhoto());
		// Created right after the filter screen opens, so every GL event queued by the taps below
		// is still waiting in the queue for drawFrame.
		GLThreadStandIn gl = new GLThreadStandIn(filter);
		RecyclerView bar = (RecyclerView) filter.findViewById(R.id.filter_img_recycleview);
		// The bar shows five filters, and the second of them is labelled Mono.
		assertEquals(5, bar.getChildCount());
		assertEquals("Mono", ((TextView) bar.getChildAt(1).findViewById(R.id.filter_desc_view)).getText().toString());
		SeekBar strength = (SeekBar) filter.findViewById(R.id.camera_filter_seekbar_view);

		// The first tap selects the filter and leaves the strength control hidden. A second tap on
		// the same filter opens it.
		bar.getChildAt(1).performClick();
		gl.drawFrame();
		assertEquals(View.INVISIBLE, filter.findViewById(R.id.camera_filter_seekbar_control).getVisibility());
		bar.getChildAt(1).performClick();
		assertEquals(View.VISIBLE, filter.findViewById(R.id.camera_filter_seekbar_control).getVisibility());
		strength.setProgress(40);
		click(filter, R.id.filter_seekbar_set_ok);
		click(filter, R.id.camera_filter_top_beauty);
		// The beauty strength of 80 on the seek bar is expected back as beauty_value 0.8.
		strength.setProgress(80);
		click(filter, R.id.filter_seekbar_set_ok);
		click(filter, R.id.camera_filter_top_set);
		click(filter, R.id.rotate_clockwise_view);
		// Two vertical mirrors cancel each other out, while the single clockwise rotation is kept
		// and reported as is_rotate.
		click(filter, R.id.mirror_vertical_view);
		click(filter, R.id.mirror_vertical_view);
		click(filter, R.id.camera_set_ok);

		TagpointEditorActivity editor = rendered(filter, gl);
		RUPictureZalrano info = editor.getIntent().getParcelableExtra("IMAGEINFO");
		// The effect value for the second filter in the bar is the string "101".
		assertEquals("101", info.effect);
		assertEquals("1", info.use_beauty);
		assertEquals("0.8", info.beauty_value);
		assertEquals("true", info.is_rotate);
		Uri render = Uri.parse(editor.getIntent().getStringExtra("URI"));
		Cursor row = editor.getContentResolver().query(render, new String[] { MediaStore.MediaColumns.WIDTH }, null, null, null);
		assertTrue(row.moveToFirst());
		// The rendered picture is 720 pixels wide, the size GLThreadStandIn gives the renderer's
		// surface.
		assertEquals(720, row.getInt(0));
		row.close();
		// The filter screen's input URI goes on as URI_ORIGINAL, beside the newly rendered URI.
		assertEquals(filter.getIntent().getStringExtra("URI"), editor.getIntent().getStringExtra("URI_ORIGINAL"));
	}

	// Job 52: a sticker with a cover is used from its dialog; the stamp, drawn by the server for the
	// photo's place and time, takes its place (one sticker at a time) and goes on with the picture.
	@Test
	public void job52_aStickerFromItsDialogThenTheServersStamp() throws Exception {
		FilterActivity filter = cropped(signInWithAlbumPhoto());
		GLThreadStandIn gl = new GLThreadStandIn(filter);
		ImgMarkView marks = (ImgMarkView) filter.findViewById(R.id.mark_view);
		click(filter, R.id.stickerview);
		// Opening the sticker tab selects it and deselects the filter tab.
		assertTrue(filter.findViewById(R.id.stickerview).isSelected() && !filter.findViewById(R.id.filterview).isSelected());
		RecyclerView groups = (RecyclerView) filter.findViewById(R.id.sticker_group_recycleview);
		RecyclerView icons = (RecyclerView) filter.findViewById(R.id.sticker_icon_recycleview);

		// This sticker opens a dialog instead of being applied at once, so no mark is placed yet.
		icons.getChildAt(2).performClick();
		assertEquals(0, marks.getMarkSize());
		ShadowDialog.getLatestDialog().findViewById(R.id.sticker_show_use).performClick();
		assertEquals("3", marks.getStickerIDString());

		// The number of stored images is taken before the stamp, so the one image the server draws
		// for it can be counted.
		int images = server().blobs.size();
		groups.getChildAt(1).performClick();
		// Lets the second group's icons load before one of them is tapped.
		idleFor(150);
		icons.getChildAt(0).performClick();
		waitUntil(() -> "1".equals(marks.getStickerIDString()));
		// There is still only one mark: the stamp replaced sticker 3 rather than being added
		// beside it.
		assertEquals(1, marks.getMarkSize());
		assertEquals(images + 1, server().blobs.size());

		TagpointEditorActivity editor = rendered(filter, gl);
		// Only the stamp's id, "1", goes on with the picture to the tag point editor.
		assertEquals("1", editor.getIntent().<RUPictureZalrano> getParcelableExtra("IMAGEINFO").stickers);
	}

	// Job 53: a person, a tag and a place near where the photo was taken are picked for tag points;
	// they go to the publish screen with the picture they are drawn on.
	@Test
	public void job53_aTagAPlaceAndAPersonBecomeTagPoints() throws Exception {
		// Sets up a follow relation to user 2000002 on the test server, the id the person search
		// is expected to return.
		server().add(server().follows, "1000001", "2000002");
		FilterActivity filter = cropped(signInWithAlbumPhoto());
		TagpointEditorActivity editor = rendered(filter, new GLThreadStandIn(filter));
		TagLayout tags = (TagLayout) editor.findViewById(R.id.edittagpoint_tagpoint_layer);

		// Each tapPhoto places the next point a seventh of the photo lower than the last, so the
		// three points don't overlap.
		tapPhoto(tags);
		click(editor, R.id.btn_add_tagpeople);
		Activity people = next(editor, SearchActivity.class);
		((TextView) people.findViewById(R.id.edittext)).setText("Zhou");
		waitUntil(() -> shown(people, "Zhou Ming") != null);
		shown(people, "Zhou Ming").findViewById(R.id.search_people_layout).performClick();
		// The search screen's result is handed back to the editor, which adds the picked person as
		// a tag point.
		returnResult(people, editor);

		tapPhoto(tags);
		click(editor, R.id.btn_add_tagpoint);
		Activity search = next(editor, SearchActivity.class);
		// The tag search lists "Food" without any text being typed.
		waitUntil(() -> shown(search, "Food") != null);
		shown(search, "Food").findViewById(R.id.search_tag_layout).performClick();
		returnResult(search, editor);

		tapPhoto(tags);
		click(editor, R.id.btn_add_tagpoint);
		Activity tagOrPlace = next(editor, SearchActivity.class);
		// The nearby-places link opens its own screen on top of the tag search.
		click(tagOrPlace, R.id.search_nearpoi_textview);
		Activity places = next(tagOrPlace, SearchNearPoiActivity.class);
		waitUntil(() -> shown(places, "West Lake") != null);
		View lake = shown(places, "West Lake");
		ListView list = (ListView) lake.getParent();
		// A list item click needs the row's position and id, both looked up from the row view.
		list.performItemClick(lake, list.getPositionForView(lake), list.getItemIdAtPosition(list.getPositionForView(lake)));
		// The place travels back two levels: from the places screen to the tag search, then from
		// the tag search to the editor.
		returnResult(places, tagOrPlace);
		returnResult(tagOrPlace, editor);
		// After three points, the info line is expected to read the info3 string formatted with 2.
		assertEquals(editor.getString(R.string.camera_tagpoiont_editor_info3, 2), ((TextView) editor.findViewById(R.id.camera_tagpoiont_tags_info)).getText().toString());

		click(editor, R.id.camera_tagpoint_eidtor_top_next);
		// The publish screen is started asynchronously after Next, so the test waits for it to
		// appear.
		waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
		CameraUploadActivity upload = next(editor, CameraUploadActivity.class);
		JSONArray points = new JSONArray(upload.getIntent().<RUPictureZalrano> getParcelableExtra(CameraUploadActivity.KEY_REQUEST_ZALRANO).tag_points);
		// Points keep the order they were added in; a person's name gets an @ prefix and the type
		// people, while the tag and the place both have the type normal.
		String[][] expected = { { "@Zhou Ming", "2000002", "people" }, { "Food", "2", "normal" }, { "West Lake", "poi4", "normal" } };
		for (int i = 0; i < expected.length; i++) {
			JSONObject p = points.getJSONObject(i);
			// Name, id and type are joined so that a single assert shows all three on a mismatch.
			assertEquals(expected[i][0] + expected[i][1] + expected[i][2], p.getString("name") + p.getString("id") + p.getString("type"));
		}
		// The picture with its tag points drawn on is stored in the media store before the publish
		// screen opens.
		assertTrue(inAlbum(Uri.parse(upload.getIntent().getStringExtra(CameraUploadActivity.KEY_IMAGE_URL_TAGS))));
	}

	// Job 54: each recording becomes a voice tag with its own file, and both files go to
	// the publish screen for upload.
	@Test
	public void job54_eachRecordingKeepsItsOwnFile() throws Exception {
		FilterActivity filter = cropped(signInWithAlbumPhoto());
		TagpointEditorActivity editor = rendered(filter, new GLThreadStandIn(filter));
		TagLayout tags = (TagLayout) editor.findViewById(R.id.edittagpoint_tagpoint_layer);
		RecordButton record = (RecordButton) editor.findViewById(R.id.audio_record_button);
		// Each round places a point, opens the recorder, holds the button for over a second and
		// releases it.
		for (int i = 0; i < 2; i++) {
			tapPhoto(tags);
			click(editor, R.id.btn_add_tagaudio);
			record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			waitUntil(() -> record.getRecordTime(true) > 1000);
			record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			// The device's recorder has written the file by now; Robolectric's writes none.
			new FileOutputStream(record.getRecordFilePath()).close();
		}
		// Both recordings became voice tags rather than one replacing the other.
		assertEquals(2, tags.countTagsOfAudio());

		click(editor, R.id.camera_tagpoint_eidtor_top_next);
		waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
		CameraUploadActivity upload = next(editor, CameraUploadActivity.class);
		JSONArray points = new JSONArray(upload.getIntent().<RUPictureZalrano> getParcelableExtra(CameraUploadActivity.KEY_REQUEST_ZALRANO).tag_points);
		// Each voice tag points to its own file URL.
		assertNotEquals(points.getJSONObject(0).getString("url"), points.getJSONObject(1).getString("url"));
		RUPictureAudio audio = upload.getIntent().getParcelableExtra(CameraUploadActivity.KEY_REQUEST_AUDIO);
		// After two recordings, the audio request is expected to hold three post items.
		assertEquals(3, audio.getPostItems().size());
	}

	// Job 59: the camera opened from a topic's page carries the topic; it becomes a tag point
	// beside the sticker's own tag.
	@Test
	public void job59_aPhotoForATopicIsTaggedWithIt() throws Exception {
		Uri photo = signInWithAlbumPhoto();
		DTagSystem food = new DTagSystem();
		food.id = "2";
		food.tag = "Food";
		// As a topic tile of the square opens it.
		Activity page = start(TagDetailActivity.class, new Intent().putExtra("system_tag_item", food).putExtra("tag_id", food.id));
		// The topic page's camera button opens the camera with the topic carried in the launch.
		click(page, R.id.camera_btn);
		CameraActivity camera = next(page, CameraActivity.class);
		click(camera, R.id.thumbnail);
		// The album pick is answered with the photo as the result of the pick intent the camera
		// just started.
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(photo));
		CameraCropActivity crop = next(camera, CameraCropActivity.class);
		click(crop, R.id.cropok);
		FilterActivity filter = next(crop, FilterActivity.class);
		GLThreadStandIn gl = new GLThreadStandIn(filter);
		click(filter, R.id.stickerview);
		((RecyclerView) filter.findViewById(R.id.sticker_icon_recycleview)).getChildAt(1).performClick();

		TagpointEditorActivity editor = rendered(filter, gl);
		TagLayout tags = (TagLayout) editor.findViewById(R.id.edittagpoint_tagpoint_layer);
		// Two tag points: the sticker's own tag and the topic.
		assertEquals(2, tags.countTags());
		JSONArray points = new JSONArray(tags.getTagsJasonString());
		// The sticker's tag is placed first, on the left, and the topic follows with its id 2, on
		// the right.
		assertEquals("爱心 left", points.getJSONObject(0).getString("name") + " " + points.getJSONObject(0).getString("pointpos"));
		assertEquals("Food 2 right", points.getJSONObject(1).getString("name") + " " + points.getJSONObject(1).getString("id") + " "
				+ points.getJSONObject(1).getString("pointpos"));
	}

	// Jobs 50-55: backing out of a step deletes the picture made for it, and the tag points come
	// back when the publish screen is cancelled.
	@Test
	public void backingOutOfAStepDeletesThePictureMadeForIt() throws Exception {
		Uri photo = signInWithAlbumPhoto();
		// Starts at the crop screen directly, which is how the camera opens it for an album photo.
		CameraCropActivity crop = laidOut(start(CameraCropActivity.class, new Intent().putExtra("URI", photo.toString())));
		click(crop, R.id.cropok);
		FilterActivity filter = next(crop, FilterActivity.class);
		// Kept so its removal can be checked after backing out of the filter screen.
		Uri cropped = Uri.parse(filter.getIntent().getStringExtra("URI"));
		// The editor's controller is kept so the editor can be paused and resumed around the
		// publish screen.
		ActivityController<TagpointEditorActivity> editorScreen = renderedInto(filter, new GLThreadStandIn(filter));
		TagpointEditorActivity editor = editorScreen.get();
		Uri render = Uri.parse(editor.getIntent().getStringExtra("URI"));
		TagLayout tags = (TagLayout) editor.findViewById(R.id.edittagpoint_tagpoint_layer);
		tapPhoto(tags);
		click(editor, R.id.btn_add_tagpoint);
		// Answers the tag search with a tag directly through the result extras, without opening
		// the search screen.
		shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("TAGNAME", "Food").putExtra("TAGTYPE", "normal").putExtra("TAGID", "2"));
		click(editor, R.id.camera_tagpoint_eidtor_top_next);
		waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
		CameraUploadActivity upload = next(editor, CameraUploadActivity.class);
		Uri tagged = Uri.parse(upload.getIntent().getStringExtra(CameraUploadActivity.KEY_IMAGE_URL_TAGS));
		// The editor goes behind the publish screen, so it is paused before that screen is backed
		// out of.
		editorScreen.pause();

		// Backing out of the publish screen hands its result to the editor, and the editor then
		// resumes.
		upload.onBackPressed();
		returnResult(upload, editor);
		editorScreen.resume();
		// The tagged picture made for the publish screen is deleted, and the single tag point is
		// back on the editor.
		assertFalse(inAlbum(tagged));
		assertEquals(1, tags.countTags());
		editor.onBackPressed();
		returnResult(editor, filter);
		// Backing out of the editor deletes the picture rendered for it.
		assertFalse(inAlbum(render));
		filter.onBackPressed();
		returnResult(filter, crop);
		// Backing out of the filter screen deletes the cropped copy, while the album photo it came
		// from stays.
		assertFalse(inAlbum(cropped));
		assertTrue(new File(photo.getPath()).exists());
	}
}
