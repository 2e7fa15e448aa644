/*
 * Stores accounts in the "account" table, one row per save, with the account's user id, display
 * name and email in their own columns and the whole account as JSON text in the jsonobject column.
 * Reads return only that JSON string. Saving builds the column values from the account's user and
 * hands them to the base table's update, filtered on user id. Lookups and deletes filter on the
 * same column. An empty id on lookup, or a null id on delete, widens the call to the most recent
 * row or to every row.
 */
package com.zalrano.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import base.database.sql.Column;
import base.database.sql.QueryArgument;
import base.database.sql.Table;

import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.WBCameraDataBaseHelper;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户账户管理表
 */
public class AccountTable extends Table<String> {

	/**
	 * user_id is the column that every lookup, update and delete in this class filters on.
	 */
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_USERNAME = "username";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_VALUE = "jsonobject";

	/**
	 * The five data columns are declared in the schema, but no method here writes or reads them.
	 */
	public static final String COLUMN_EX_DATA1 = "data1";
	public static final String COLUMN_EX_DATA2 = "data2";
	public static final String COLUMN_EX_DATA3 = "data3";
	public static final String COLUMN_EX_DATA4 = "data4";
	public static final String COLUMN_EX_DATA5 = "data5";

	static final String NAME = "account";

	public AccountTable(final WBCameraDataBaseHelper helper) {
		super(helper);

		// user_id and jsonobject are declared NOT_NULL; the other columns may be left empty.
		addColumn(new Column.Builder(COLUMN_USER_ID, Column.DataType.TEXT)
				.setConstrains(Column.Constraints.NOT_NULL).build());
		addColumn(new Column.Builder(COLUMN_USERNAME, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_EMAIL, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_VALUE, Column.DataType.TEXT)
				.setConstrains(Column.Constraints.NOT_NULL).build());
		addColumn(new Column.Builder(COLUMN_EX_DATA1, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_EX_DATA2, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_EX_DATA3, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_EX_DATA4, Column.DataType.TEXT)
				.build());
		addColumn(new Column.Builder(COLUMN_EX_DATA5, Column.DataType.TEXT)
				.build());
	}

	@Override
	public Table<String> alterColumn(Column... columns) {
		return null;
	}

	@Override
	protected String readCursor(Cursor c) {
		// Only the JSON column is returned, so callers get the serialized account and never the
		// separate id, name or email columns.
		String account = c.getString(c.getColumnIndex(COLUMN_VALUE));
		return account;
	}

	@Override
	public String getTableName() {
		return NAME;
	}

	/**
	 * 更新或保存用户
	 * 
	 * @param data
	 */
	public int doSaveUpdateAccount(DAccount data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_USER_ID, data.mUser.getUserId());
		contentValues.put(COLUMN_USERNAME, data.mUser.getDisplayName());
		contentValues.put(COLUMN_EMAIL, data.mUser.email_address);
		try {
			JSONObject json = data.reconvertJSONObject();
			// A null conversion is stored as an empty string to satisfy NOT_NULL. On JSONException
			// the column is left out of the values, and the update still runs.
			contentValues.put(COLUMN_VALUE, json == null ? "" : json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		QueryArgument args = new QueryArgument.Builder()//
				.setWhere(COLUMN_USER_ID + "=?")//
				.setWhereArg(data.mUser.getUserId())//
				.build();
		// The where clause "user_id=?" with the user's id limits the write to rows of this user,
		// and the base update's int result is returned unchanged.
		return update(args, contentValues);
	}

	/**
	 * 通过用户id查找账户信息
	 * 
	 * @param userId
	 */
	public String getAccountByUserId(final String userId) {
		ArrayList<String> list = null;
		// A null or empty userId switches to an unfiltered query sorted by _lastModified
		// descending, so the first entry is the row with the highest _lastModified value.
		if (!TextUtils.isEmpty(userId)) {
			QueryArgument query = new QueryArgument.Builder()//
					.setWhere(COLUMN_USER_ID + "=?")//
					.setWhereArg(userId)//
					.build();
			list = query(query);
		} else {
			QueryArgument query = new QueryArgument.Builder()//
					.setOrderBy("_lastModified DESC")//
					.build();
			list = query(query);
		}

		// Gives the first matching JSON string, or null when the query returned null or an empty
		// list.
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * 获取所有账户信息
	 */
	public ArrayList<String> getAllAccounts() {
		ArrayList<String> list = null;
		// Passes null as the query argument to the base query and returns its list as is.
		list = query(null);
		return list;
	}

	public int deleteAccountByUserId(String userId) {
		// Only a null userId takes the delete(null) branch. An empty string still builds the
		// filter user_id='' and so matches only rows with that exact value.
		return userId == null ? delete(null) : delete(new QueryArgument.Builder()//
				.setWhere(COLUMN_USER_ID + "=?")//
				.setWhereArg(userId)//
				.build());
	}

	public int deleteAllAccounts() {
		// Reuses the null-id branch of deleteAccountByUserId.
		return deleteAccountByUserId(null);
	}
}
