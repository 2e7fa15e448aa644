/*
 * Checks the account table against a real SQLite database under Robolectric. The first test checks
 * the CREATE statement kept in sqlite_master. The second checks that saving updates by user id and
 * that a null id returns the most recently saved account. Accounts are built from JSON through
 * GsonUtils, and reads come back as JSON strings that nameIn parses again.
 */
package com.zalrano.database;

import android.database.Cursor;

import base.utils.GsonUtils;

import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Issues 2/3: the table SQL built from Column, and an account's save-or-update round trip. */
@RunWith(RobolectricTestRunner.class)
public class AccountTableTest {

	private static DAccount account(String uid, String name) throws Exception {
		// Every account has the same JSON shape: a User with id and sina_display_name, and a sid
		// of "s" followed by the uid.
		return GsonUtils.convert(new JSONObject("{\"User\":{\"id\":\"" + uid + "\",\"sina_display_name\":\"" + name
				+ "\"},\"sid\":\"s" + uid + "\"}"), DAccount.class);
	}

	/** Rows are stamped with System.currentTimeMillis(), so saves a millisecond apart are ordered. */
	private static void nextMillisecond() {
		long now = System.currentTimeMillis();
		// Busy-waits until the millisecond clock ticks, so two saves don't share a timestamp and
		// their order is decided.
		while (System.currentTimeMillis() == now) {
			Thread.yield();
		}
	}

	private static String nameIn(String json) throws Exception {
		return GsonUtils.convert(new JSONObject(json), DAccount.class).getUser().getDisplayName();
	}

	@Test
	public void createSqlComesFromTheColumns() {
		AccountTable table = WBCameraApplication.getInstance().getDataBaseHelper().getAccountTable();
		Cursor c = WBCameraApplication.getInstance().getDataBaseHelper().getReadableDatabase()
				.rawQuery("SELECT sql FROM sqlite_master WHERE name=?", new String[] { table.getTableName() });
		c.moveToFirst();
		// The whole statement is compared, so any change to a column's name, type, NOT NULL or
		// order fails this test.
		assertEquals("CREATE TABLE account(_id INTEGER PRIMARY KEY AUTOINCREMENT,_lastModified TEXT NOT NULL,"
				+ "user_id TEXT NOT NULL,username TEXT,email TEXT,jsonobject TEXT NOT NULL,"
				+ "data1 TEXT,data2 TEXT,data3 TEXT,data4 TEXT,data5 TEXT)", c.getString(0));
		c.close();
	}

	@Test
	public void saveUpdatesOnUserIdAndTheLatestSavedAccountComesFirst() throws Exception {
		AccountTable table = WBCameraApplication.getInstance().getDataBaseHelper().getAccountTable();
		// An empty table answers null for a null id.
		assertNull(table.getAccountByUserId(null));

		table.doSaveUpdateAccount(account("1", "ann"));
		nextMillisecond();
		table.doSaveUpdateAccount(account("2", "bob"));
		assertEquals("bob", nameIn(table.getAccountByUserId(null)));

		nextMillisecond();
		// Saving uid 1 again updates its row instead of adding one, so there are still two rows.
		// Being the newest save, it becomes the answer for a null id.
		table.doSaveUpdateAccount(account("1", "ann2"));
		assertEquals(2, table.getAllAccounts().size());
		assertEquals("ann2", nameIn(table.getAccountByUserId(null)));
		assertEquals("bob", nameIn(table.getAccountByUserId("2")));

		table.deleteAllAccounts();
		assertNull(table.getAccountByUserId(null));
	}
}
