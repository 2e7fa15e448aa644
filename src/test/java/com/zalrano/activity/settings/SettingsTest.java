package com.zalrano.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrano.activity.lead.LeaderActivity;
import com.zalrano.model.request.RGetSwitches;
import com.zalrano.model.request.RSetSwitches;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

	/** Opens a switch screen, which sends no switch of its own, and waits for the server's answer to its RGetSwitches. */
	private static <T extends WBCameraActivity> T open(Class<T> cls) {
		T screen;
		synchronized (server()) {
			// the server answers nothing until the screen is open
			screen = start(cls, new Intent());
			assertFalse(screen.getModel().isLoading(new RSetSwitches()));
		}
		waitUntil(() -> !screen.getModel().isLoading(new RGetSwitches("1000001")));
		return screen;
	}

	private static Map<String, Integer> switches() {
		return server().users.get("1000001").switches;
	}

	/** Lays the list out so that its rows exist, and returns row i's checkbox. */
	private static CheckBox remindRow(Activity remind, int i) {
		ListView list = (ListView) remind.findViewById(R.id.listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return (CheckBox) list.getChildAt(i).findViewById(R.id.checkbox);
	}

	// job 60: each row of the menu opens its screen; exit, once confirmed, logs out through the launcher
	@Test
	public void job60_menuRowsOpenTheirScreensAndExitLogsOut() throws Exception {
		signedIn();
		SettingsActivity menu = start(SettingsActivity.class, new Intent());
		int[] rows = {R.id.picture, R.id.remind, R.id.weibo_syn, R.id.privacy, R.id.blacklist, R.id.feedback, R.id.about};
		Class<?>[] screens = {SettingsPictureActivity.class, SettingRemindActivity.class, SettingsWeiboSnyActivity.class,
				SettingPrivacyAcitvity.class, SettingsBlackListActivity.class, SettingsFeedBackActivity.class, SettingsAboutActivity.class};
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}

		menu.findViewById(R.id.exit).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		Intent out = shadowOf(menu).getNextStartedActivity();
		assertEquals(LeaderActivity.class.getName(), out.getComponent().getClassName());
		assertEquals(LeaderActivity.EAppCmd.LogOut, out.getSerializableExtra("cmd"));
	}

	// job 61: turning the comment reminder off reaches the server, and the reopened screen shows it off
	@Test
	public void job61_commentReminderOffIsKeptByTheServer() throws Exception {
		signedIn();
		SettingRemindActivity remind = open(SettingRemindActivity.class);
		assertTrue(remindRow(remind, 0).isChecked());

		remindRow(remind, 0).performClick();
		waitUntil(() -> switches().get("comment_push") == 0);
		// the rows are bound again on the list's next layout
		((BaseAdapter) ((ListView) remind.findViewById(R.id.listview)).getAdapter()).notifyDataSetChanged();
		assertFalse(remindRow(remind, 0).isChecked());
		assertEquals(1, (int) switches().get("good_push"));

		SettingRemindActivity again = open(SettingRemindActivity.class);
		assertFalse(remindRow(again, 0).isChecked());
		assertTrue(remindRow(again, 1).isChecked());
	}

	// job 61: what the server holds wins over what this device stored
	@Test
	public void job61_serverValueReplacesTheStoredOneOnOpening() throws Exception {
		signedIn();
		switches().put("at_push", 0);
		SettingRemindActivity remind = open(SettingRemindActivity.class);
		assertFalse(remindRow(remind, 2).isChecked());
		assertTrue(remindRow(remind, 3).isChecked());
	}

	// job 62: posting my photos to Weibo turned off
	@Test
	public void job62_weiboSyncOffIsKeptByTheServer() throws Exception {
		signedIn();
		SettingsWeiboSnyActivity syn = open(SettingsWeiboSnyActivity.class);

		syn.findViewById(R.id.checkbox2).performClick();
		waitUntil(() -> switches().get("syn_send_weibo") == 0);
		assertEquals(1, (int) switches().get("auto_syn_weibo_follow"));

		SettingsWeiboSnyActivity again = open(SettingsWeiboSnyActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox2)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
	}

	// job 63: who may comment (dialog) and showing the photos I liked
	@Test
	public void job63_privacyChoicesAreKeptByTheServer() throws Exception {
		signedIn();
		SettingPrivacyAcitvity privacy = open(SettingPrivacyAcitvity.class);
		String[] choices = privacy.getResources().getStringArray(R.array.comment_choice_list);
		TextView who = (TextView) privacy.findViewById(R.id.details2);
		assertEquals(choices[0], who.getText().toString());

		who.performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(2);
		assertEquals(choices[2], who.getText().toString());
		privacy.findViewById(R.id.checkbox).performClick();
		waitUntil(() -> switches().get("feed_all_comment") == 2 && switches().get("has_show_good_photo") == 0);

		SettingPrivacyAcitvity again = open(SettingPrivacyAcitvity.class);
		assertEquals(choices[2], ((TextView) again.findViewById(R.id.details2)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
	}

	// job 64: keeping the original in the album off; the server's switch is the inverse ("1" = don't keep)
	@Test
	public void job64_keepOriginalOffIsKeptInvertedByTheServer() throws Exception {
		signedIn();
		SettingsPictureActivity picture = open(SettingsPictureActivity.class);
		CheckBox keep = (CheckBox) picture.findViewById(R.id.checkbox);
		assertTrue(keep.isChecked());

		keep.performClick();
		waitUntil(() -> switches().get("save_original_photo") == 1);
		assertFalse(SettingsLocalValue.getPictureSaveToAlbumState(picture));

		SettingsPictureActivity again = open(SettingsPictureActivity.class);
		assertFalse(((CheckBox) again.findViewById(R.id.checkbox)).isChecked());
	}
}
