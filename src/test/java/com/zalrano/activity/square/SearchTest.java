package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrano.activity.camera.CameraUploadActivity;
import com.zalrano.activity.camera.TagpointEditorActivity;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.main.MainViewHolder;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.DUser;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching users and tags, picking a person, a tag or a nearby place (jobs 34-36). */
public class SearchTest extends SquareTestCase {

	/** The search screen as the square's search icon opens it. */
	static Activity searchFromTheSquare() throws Exception {
		// The search icon sits on the wall tab, so the square must open there. Clicking it only
		// records an intent started for a result. startForResult then builds that intent into a
		// live activity with MainActivity as its caller.
		MainActivity main = start(MainActivity.class, new Intent().putExtra("key_cmd", MainViewHolder.ECmd.SQUARE_WALL));
		main.findViewById(R.id.tab_right_anchor_image).performClick();
		return startForResult(main);
	}

	/** The search screen as the camera's caption or tag editor opens it to pick something. */
	static Activity searchToPick(int option) throws Exception {
		// SHOWOPTION picks the screen's mode. Naming CameraUploadActivity as caller gives the
		// screen a calling activity, as startActivityForResult would, without a camera screen
		// running.
		return startCalledBy(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("SHOWOPTION", option),
				CameraUploadActivity.class);
	}

	static TextView input(Activity search) {
		// The tests drive this field through setText and onEditorAction, never through key events.
		return (TextView) search.findViewById(R.id.edittext);
	}

	/** The list row that shows the text. */
	static View row(Activity a, String text) {
		// Climbs from the matching text view to the ancestor that is a direct child of a ListView.
		// Lookups by id inside that row then reach the row's own layouts rather than another
		// row's.
		View v = waitShown(a, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void job34_searchUsersInMyFollowsThenOnTheServer() throws Exception {
		// Only 2000001 is followed. The later clicked user, expected as 2000003, is not followed,
		// so its row can only come from the server search.
		server().add(server().follows, "1000001", "2000001");
		signedIn();
		Activity search = searchFromTheSquare();
		// The right tab switches the screen to users. The next test leaves it alone and gets tag
		// matches for its text.
		search.findViewById(R.id.custom_tab_right_button).performClick();

		input(search).setText("n");
		waitShown(search, "Lin Xiao");
		// The prompt row for a server search of the typed text stays shown until the search action
		// is sent.
		assertTrue(shows(search, "搜索用户“n”"));
		input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> !shows(search, "搜索用户“n”"));
		row(search, "Chen Yu").findViewById(R.id.search_people_layout).performClick();
		Intent user = shadowOf(search).getNextStartedActivity();
		assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
		// The parcelled DUser must carry the clicked server row's id, not the followed user's id
		// shown first.
		assertEquals("2000003", user.<DUser> getParcelableExtra("duser").getUserId());
	}

	@Test
	public void job34_tagSearchKeepsHistoryAndAnEmptySearchSendsNothing() throws Exception {
		signedIn();
		Activity search = searchFromTheSquare();
		input(search).setText("Pe");
		waitShown(search, "Pets");
		input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> !shows(search, "搜索标签“Pe”"));
		row(search, "Pets").findViewById(R.id.search_tag_layout).performClick();
		// getNextStartedActivity consumes the recorded intent. The tag parcel it carries must hold
		// id 4 for the clicked tag.
		assertEquals("4", shadowOf(search).getNextStartedActivity().<DTagSystem> getParcelableExtra("system_tag_item").id);

		// Clearing the field brings back the history header, and the query sent above must be
		// listed under it.
		input(search).setText("");
		waitShown(search, "最近搜索");
		assertTrue(shows(search, "Pe"));
		// Searching with empty text must send nothing. idleFor(400) gives any stray request time
		// to answer before the next query is typed.
		input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idleFor(400);
		input(search).setText("Foo");
		waitShown(search, "Food");
		input(search).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(() -> !shows(search, "搜索标签“Foo”") && shows(search, "Food"));
		// ShadowToast holds the latest toast of this test, so null means no error message appeared
		// during either search.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void job35_mentionAPersonIFollowInAComment() throws Exception {
		// 2000002 is followed, so the mention search can show its row for the typed text without
		// any IME search.
		server().add(server().follows, "1000001", "2000002");
		signedIn();
		State.Pic p = officialTagPicture("2000001", null);
		Activity detail = start(PictureDetailActivity.class, new Intent().putExtra("key_pic_id", p.id).putExtra("key_cmd", 2));
		detail.findViewById(R.id.at).performClick();
		// The mention button starts the search for a result. Building it with the detail screen as
		// caller lets its finish be handed back.
		Activity search = startForResult(detail);

		input(search).setText("Zhou");
		row(search, "Zhou Ming").findViewById(R.id.search_people_layout).performClick();
		// returnResult asserts the search finished after the click and delivers its code and
		// intent. The detail's input then holds the mention with a trailing space.
		returnResult(search, detail);
		assertEquals("@Zhou Ming ", input(detail).getText().toString());
	}

	@Test
	public void job35_pickAHotTagForAPicture() throws Exception {
		signedIn();
		// In this pick mode a row click finishes the screen with a result instead of opening a tag
		// page.
		Activity search = searchToPick(SearchActivity.MODEL_ONLY_TAG_WITH_LOCATING);
		row(search, "Food").findViewById(R.id.search_tag_layout).performClick();

		assertTrue(search.isFinishing());
		Intent result = shadowOf(search).getResultIntent();
		assertEquals("Food", result.getStringExtra("TAGNAME"));
		assertEquals("normal", result.getStringExtra("TAGTYPE"));
		assertEquals("2", result.getStringExtra("TAGID"));
	}

	/** The device is at Sanlitun, Beijing. */
	static void locateTheDevice(Activity search) {
		Location here = new Location("gps");
		here.setLatitude(39.9334);
		here.setLongitude(116.4547);
		here.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the shadow LocationManager. idleFor lets the screen
		// take it before the near-places link is clicked.
		shadowOf((android.location.LocationManager) search.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
		idleFor(10);
	}

	@Test
	public void job36_pickANearbyPlaceAtTheDevicesLocation() throws Exception {
		signedIn();
		Activity search = searchToPick(SearchActivity.MODEL_ONLY_TAG_WITH_LOCATING);
		locateTheDevice(search);
		search.findViewById(R.id.search_nearpoi_textview).performClick();
		Activity places = startForResult(search);
		// The places screen gets the simulated fix as a string extra, so its coordinates must
		// match the device's exactly.
		assertEquals("39.9334", places.getIntent().getStringExtra("LATITUDE"));

		View bund = row(places, "The Bund");
		assertEquals("Sanlitun", ((TextView) view(places, R.id.poi_location)).getText().toString());
		ListView list = (ListView) bund.getParent();
		int at = list.getPositionForView(bund);
		// performItemClick with the row's own position and id goes through the list's item click
		// listener, as a tap would.
		list.performItemClick(bund, at, list.getItemIdAtPosition(at));
		// Handing the places result back makes the search screen finish in turn. It passes the
		// place's name and poi id on as TAGNAME and TAGID.
		returnResult(places, search);
		assertTrue(search.isFinishing());
		assertEquals("The Bund", shadowOf(search).getResultIntent().getStringExtra("TAGNAME"));
		assertEquals("poi3", shadowOf(search).getResultIntent().getStringExtra("TAGID"));
	}

	@Test
	public void job36_placesNearAPhotoFollowWhereItWasTaken() throws Exception {
		signedIn();
		RUPictureZalrano photo = new RUPictureZalrano();
		// The photo's EXIF coordinates differ from the device fix. Passed as IMAGEINFO, they are
		// what the places screen must use, from a TagpointEditorActivity caller.
		photo.exif_info.latitude = "31.2400";
		photo.exif_info.longitude = "121.4900";
		Activity search = startCalledBy(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("SHOWOPTION", SearchActivity.MODEL_ONLY_TAG_WITH_LOCATING).putExtra("IMAGEINFO", photo), TagpointEditorActivity.class);
		locateTheDevice(search);
		search.findViewById(R.id.search_nearpoi_textview).performClick();
		Activity places = startForResult(search);

		waitShown(places, "West Lake");
		// The header differs from the device-fix test's, showing that the photo's position, not
		// the device's, chose the places.
		assertEquals("The Bund", ((TextView) view(places, R.id.poi_location)).getText().toString());
	}
}
