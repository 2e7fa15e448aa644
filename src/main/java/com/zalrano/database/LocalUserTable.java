/*
 * Caches DUser objects in local_user_table through BCacheTable, keyed by user id and named by
 * display name, with sina_about_me as the description and DUser as the Gson target.
 */
package com.zalrano.database;

import android.database.sqlite.SQLiteOpenHelper;

import com.zalrano.model.response.DUser;

public class LocalUserTable extends BCacheTable<DUser> {

	public static final String TABLE_NAME = "local_user_table";

	public LocalUserTable(SQLiteOpenHelper helper) {
		super(helper);
	}

	@Override
	protected String getIdFromData(DUser data) {
		return data.getUserId();
	}

	@Override
	protected String getNameFromData(DUser data) {
		return data.getDisplayName();
	}

	@Override
	protected String getDescriptionFromData(DUser data) {
		return data.sina_about_me;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Class<DUser> getClassTpe() {
		return DUser.class;
	}
}
