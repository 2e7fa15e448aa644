package com.zalrano.weibocamera.statistics;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.database.StatsTable;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StatsTest extends AppTestCase {

	private static StatsTable table() {
		return WBCameraApplication.getInstance().getDataBaseHelper().getStatsTable();
	}

	/** Signs in with the shipped server settings (debug_enabled=0) and opens the main screen. */
	private static MainActivity releaseMain() throws Exception {
		signIn();
		MainActivity main = start(MainActivity.class, new Intent());
		waitUntil(() -> WBCameraApplication.getInstance().getAid() != null);
		return main;
	}

	/** Fires the statistics alarm as the system would: the service it names is started. */
	private static void fireAlarm(MainActivity main) {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(5 * 60 * 1000, alarm.interval);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		Robolectric.buildService(StatsService.class, intent).create().startCommand(0, 1);
	}

	// job 70: a tap on the messages tab is logged, and the alarm uploads the log and empties the table
	@Test
	public void job70_tabTapIsLoggedAndUploaded() throws Exception {
		MainActivity main = releaseMain();
		main.findViewById(R.id.main_act_msg).performClick();
		waitUntil(() -> table().getAllStatsRecord().size() > 0);

		fireAlarm(main);
		waitUntil(() -> table().getAllStatsRecord().isEmpty());
		boolean found = false;
		for (JsonObject s : server().stats) {
			String[] f = s.get("line").getAsString().split("`", -1);
			found |= f[2].equals(StatsConstants.ACTION_CODE_XIAOXI) && f[10].equals("1000001")
					&& f[1].equals(WBCameraApplication.getInstance().getAid());
		}
		assertTrue(server().stats.toString(), found);
	}

	// job 70: with debug settings (debug_enabled=1) nothing is logged, and the aid is the debug one
	@Test
	public void job70_debugBuildLogsNothing() throws Exception {
		signIn();
		Properties debug = new Properties();
		debug.load(WBCameraApplication.getInstance().getResources().openRawResource(R.raw.server));
		debug.setProperty("debug_enabled", "1");
		WBCameraApplication.getInstance().getPropertyConfig().convert(debug);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.main_act_msg).performClick();
		CountDownLatch saved = new CountDownLatch(1);
		StatsApi.postTask(saved::countDown);
		assertTrue(saved.await(5, TimeUnit.SECONDS));
		assertTrue(table().getAllStatsRecord().isEmpty());
		assertEquals("debug______aid", WBCameraApplication.getInstance().getAid());
	}
}
