/*
 * Keeps pending upload requests in an SQLite table, one row per request id holding the request as
 * JSON text, and mirrors them in an in-memory map. onInitialize loads every stored row into that
 * map and marks each one failed; putRequest and deleteRequest then change the table and the map
 * together, so both stay in step. The map stays null until onInitialize runs, so the map-based
 * methods need that call first. getFailedRequest filters the map by status. toByteArray and
 * toObject are standalone Java-serialization helpers.
 */
package com.zalrano.upload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import base.database.sql.Column;
import base.database.sql.QueryArgument;
import base.database.sql.Table;
import base.model.BUploadRequest;
import base.utils.GsonUtils;

import base.utils.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequestTable extends Table<BUploadRequest> {

	static final String TABLE_NAME = "upload_table";
	protected final static String COLUMN_KEY_ID = "id";
	protected final static String COLUMN_KEY_CONTENT = "data_content";
	/**
	 * Requests keyed by id, reflecting the table's rows as loaded and later changed through this
	 * class.
	 */
	private HashMap<String, BUploadRequest> mAllRequest;
	/**
	 * Reused result holder: getFailedRequest clears and refills it on every call, so a map
	 * returned earlier changes too.
	 */
	private HashMap<String, BUploadRequest> mFailedRequest = new HashMap<String, BUploadRequest>();

	public UploadRequestTable(SQLiteOpenHelper dbHelper) {
		super(dbHelper);

		addColumn(new Column.Builder(COLUMN_KEY_ID,
				Column.DataType.TEXT).setConstrains(Column.Constraints.NOT_NULL).build());
		addColumn(new Column.Builder(COLUMN_KEY_CONTENT,
				Column.DataType.TEXT).setConstrains(Column.Constraints.NOT_NULL).build());
	}

	@Override
	protected BUploadRequest readCursor(Cursor cursor) {
		// Only the JSON column is read; an empty value or a JSONException yields null, which
		// onInitialize skips.
		String jsonS = cursor.getString(cursor.getColumnIndex(COLUMN_KEY_CONTENT));
		BUploadRequest data = null;
		
		if (!TextUtils.isEmpty(jsonS)) {
			try {
				data = GsonUtils.convert(new JSONObject(jsonS), RUPicture.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Table<BUploadRequest> alterColumn(Column... columns) {
		return null;
	}
	
	/**
	 * Serializes with ObjectOutputStream; null input, or an IOException such as a non-serializable
	 * object, returns null.
	 */
	public static byte[] toByteArray(Object obj) {
		byte[] bytes = null;
		if(obj == null){
			return bytes;
		}
		
		ByteArrayOutputStream  bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			
			oos.writeObject(obj);
			// Flushing first makes sure buffered object data reaches bos before its bytes are
			// copied out.
			oos.flush();
			bytes = bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(oos != null){
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(bos != null){
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return bytes;
	}
	
	/**
	 * Reverses toByteArray; unreadable bytes or an unknown class give null instead of an
	 * exception.
	 */
	public static Object toObject(byte[] bytes) {
		ObjectInputStream ois = null;
		Object obj = null;
		
		try {
			ois = new ObjectInputStream(new ByteArrayInputStream(bytes));
			obj = ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if(ois != null){
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return obj;
	}

	@Override
	public void onInitialize(SQLiteDatabase db) {
		super.onInitialize(db);
		mAllRequest = new HashMap<String, BUploadRequest>();
		Cursor cursor = null;
		try {
			// Rows come newest first; if two rows shared an id, the one read later (the older)
			// would end up in the map.
			QueryArgument argument = new QueryArgument.Builder().setOrderBy("_lastModified DESC").build();
			cursor = db.query(
					getTableName(), 
					getColumnNames(), 
					argument.getWhere(), 
					argument.getWhereArg(), 
					argument.getGroupBy(), 
					argument.getHaving(), 
					argument.getOrderBy());
			while (cursor.moveToNext()) {
				BUploadRequest data = readCursor(cursor);
				if(null != data){
					Logger.info(TAG, "\t found -> " + data);
					// requests stored from an earlier run count as failed
					data.setUploadStatus(BUploadRequest.EUploadStatus.UPLOAD_FAILED);
					mAllRequest.put(data.getId(), data);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	public HashMap<String, BUploadRequest> getAllRequest() {
		Logger.info(TAG, "getAllRequest -> " + mAllRequest.size());
		return mAllRequest;
	}
	
	/**
	 * Counts requests of any status, failed ones included.
	 */
	public boolean hasRemainingTask() {
		Logger.verbose(TAG, "hasRemainingTask");
		int size = mAllRequest.size();
		return size > 0;
	}
	
	public void putRequest(BUploadRequest data) {
		Logger.verbose(TAG, "putRequest -> " + data);
		// An empty JSON result stops the method before either the table or the map is touched.
		String jsonS = GsonUtils.reconvertToString(data);
		if(TextUtils.isEmpty(jsonS)) {
			Logger.error(TAG, "\t jsonS is null !");
			return;
		}
		ContentValues values = new ContentValues();
		String id = data.getId();
		values.put(COLUMN_KEY_ID, data.getId());
		values.put(COLUMN_KEY_CONTENT, jsonS);
		// The row is written through the base update with an id filter; the map put then replaces
		// any entry with the same id.
		update(new QueryArgument.Builder().setWhere(COLUMN_KEY_ID+"=?").setWhereArg(new String[]{id}).build(), values);

		mAllRequest.put(id, data);
		Logger.info(TAG, "\t added -> " + id);
		Logger.info(TAG, "\t current total size  -> " + mAllRequest.size());
	}

	public void deleteRequest(BUploadRequest data) {
		Logger.verbose(TAG, "deleteRequest -> " + data);
		if (data != null) {
			String id = data.getId();
			// Removes the row and the map entry by id; a null request does nothing.
			delete(new QueryArgument.Builder().setWhere(COLUMN_KEY_ID+"=?").setWhereArg(new String[]{id}).build());
			mAllRequest.remove(id);
			Logger.info(TAG, "\t current total size  -> " + mAllRequest.size());
		}
	}
	
	public HashMap<String, BUploadRequest> getFailedRequest() {
		Logger.verbose(TAG, "getFailedRequest");
		mFailedRequest.clear();
		// The returned map holds the same request objects as mAllRequest, so changing one changes
		// the other.
		for(String key:mAllRequest.keySet()){
			BUploadRequest req = mAllRequest.get(key);
			switch(req.getUploadStatusStatus()){
				case UPLOAD_FAILED:
					mFailedRequest.put(key, req);
					break;
				default:
					break;
			}
		}
		return mFailedRequest;
	}
}
