/*
 * Generic cache table for response objects. Each row holds an object's id, name, description, full
 * JSON and five optional extra strings supplied by overridable hooks. doSaveUpdateData maps an
 * object to column values through the abstract getters and updates the row with the same id; the
 * list variant does this on the base table's async handler. Reads return stored JSON strings,
 * which convertData turns back into objects with Gson and getClassTpe. doSearchDataByNameAsyn runs
 * a name search in an AsyncTask and reports through ICacheDBCallback.
 */
package com.zalrano.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.text.TextUtils;

import base.database.sql.Column;
import base.database.sql.QueryArgument;
import base.database.sql.Table;
import base.model.IResponse;
import base.utils.GsonUtils;

import base.utils.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BCacheTable<T extends IResponse> extends Table<String> {

	/**
	 * id is the row key for update, delete and lookup; name is what the LIKE search matches;
	 * jsonobject holds the object itself.
	 */
	protected static final String COLUMN_KEY_ID = "id";
	protected static final String COLUMN_KEY_NAME = "name";
	protected static final String COLUMN_KEY_DES = "description";
	protected static final String COLUMN_KEY_JSON = "jsonobject";

	protected static final String COLUMN_KEY_EXTRA1 = "extra_1";
	protected static final String COLUMN_KEY_EXTRA2 = "extra_2";
	protected static final String COLUMN_KEY_EXTRA3 = "extra_3";
	protected static final String COLUMN_KEY_EXTRA4 = "extra_4";
	protected static final String COLUMN_KEY_EXTRA5 = "extra_5";

	protected static final String RESULT_KEY_LIST = "list";

	/**
	 * MessageFormat pattern that wraps the key in SQL wildcards: "cat" becomes "%cat%", which
	 * matches any name containing "cat".
	 */
	static final String FORMAT_SEARCH_LIKE = "%{0}%";

	/**
	 * Passed to the callback as its type so a receiver can tell name-search results from other
	 * result kinds.
	 */
	public static final String CALLBACK_TYPE_SEARCH_BY_NAME = "search_by_name";
	
	public BCacheTable(SQLiteOpenHelper helper) {
		super(helper);

		// id
		addColumn(new Column.Builder(COLUMN_KEY_ID, Column.DataType.TEXT)//
				.setConstrains(Column.Constraints.NOT_NULL)//
				.build());
		// name
		addColumn(new Column.Builder(COLUMN_KEY_NAME, Column.DataType.TEXT)//
				.build());
		// description
		addColumn(new Column.Builder(COLUMN_KEY_DES, Column.DataType.TEXT)//
				.build());
		// json object
		addColumn(new Column.Builder(COLUMN_KEY_JSON, Column.DataType.TEXT)//
				.setConstrains(Column.Constraints.NOT_NULL)//
				.build());
		// extra 1
		addColumn(new Column.Builder(COLUMN_KEY_EXTRA1, Column.DataType.TEXT)//
				.build());
		// extra 2
		addColumn(new Column.Builder(COLUMN_KEY_EXTRA2, Column.DataType.TEXT)//
				.build());
		// extra 3
		addColumn(new Column.Builder(COLUMN_KEY_EXTRA3, Column.DataType.TEXT)//
				.build());
		// extra 4
		addColumn(new Column.Builder(COLUMN_KEY_EXTRA4, Column.DataType.TEXT)//
				.build());
		// extra 5
		addColumn(new Column.Builder(COLUMN_KEY_EXTRA5, Column.DataType.TEXT)//
				.build());
	}

	@Override
	protected String readCursor(final Cursor cursor) {

		// Rows are returned as their raw JSON only; convertData does the parsing.
		return cursor.getString(cursor.getColumnIndex(COLUMN_KEY_JSON));
	}

	@Override
	public Table<String> alterColumn(Column... columns) {
		return null;
	}

	/**
	 * Deletes run one by one on the calling thread. An item with an empty id throws, and the
	 * deletes made before it stay done.
	 */
	public void deleteDatas(ArrayList<T> resp) {
		for (T item : resp) {
			deleteData(item);
		}
	}

	public int deleteData(T data) {
		String id = getIdFromData(data);
		// An empty id is rejected so the delete never runs with an id filter of "".
		if (TextUtils.isEmpty(id)) {
			throw new RuntimeException("getIdFromT must be a valid value !");
		}
		return delete(new QueryArgument.Builder().setWhere(COLUMN_KEY_ID + "=?")
				.setWhereArg(id)
				.build());
	}
	
	public void doSaveUpdateData(final ArrayList<T> dataList) {
		Logger.info(TAG, "doSaveUpdateData -> "+dataList);
		if(dataList!=null){
			// The loop runs later on the handler from getAsynHanlder, so this method returns
			// before any row is written. The runnable uses the same list object the caller passed
			// in. A null list does nothing.
			this.getAsynHanlder().post(new Runnable() {
				@Override
				public void run() {
					for (T item : dataList) {
						doSaveUpdateData(item);
					}
				}
			});
		}
		
	}

	public void doSaveUpdateData(T data) {
		ContentValues contentValues = new ContentValues();
		// id
		String id = getIdFromData(data);
		// The id is checked before any value is built, because the update below filters on it.
		if (TextUtils.isEmpty(id)) {
			throw new RuntimeException("getIdFromT must be a valid value !");
		}
		contentValues.put(BCacheTable.COLUMN_KEY_ID, id);
		// name
		contentValues.put(BCacheTable.COLUMN_KEY_NAME,getNameFromData(data));
		// description
		contentValues.put(BCacheTable.COLUMN_KEY_DES,getDescriptionFromData(data));
		// json object
		try {
			JSONObject json = data.reconvertJSONObject();
			// Null JSON becomes an empty string. A JSONException drops the column and the update
			// still runs.
			contentValues.put(COLUMN_KEY_JSON, json == null ? "" : json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// extra 1-5
		contentValues.put(BCacheTable.COLUMN_KEY_EXTRA1,getExtra1FromT(data));
		contentValues.put(BCacheTable.COLUMN_KEY_EXTRA2,getExtra2FromT(data));
		contentValues.put(BCacheTable.COLUMN_KEY_EXTRA3,getExtra3FromT(data));
		contentValues.put(BCacheTable.COLUMN_KEY_EXTRA4,getExtra4FromT(data));
		contentValues.put(BCacheTable.COLUMN_KEY_EXTRA5,getExtra5FromT(data));
		
		// The update's return value is discarded.
		update(new QueryArgument.Builder().setWhere(COLUMN_KEY_ID + "=?")
				.setWhereArg(id)
				.build(), contentValues);
	}
	
	/*****get data********************************************************/
	
	protected String getExtra1FromT(T data) {
		return null;
	}

	protected String getExtra2FromT(T data) {
		return null;
	}

	protected String getExtra3FromT(T data) {
		return null;
	}

	protected String getExtra4FromT(T data) {
		return null;
	}

	protected String getExtra5FromT(T data) {
		return null;
	}

	/**
	 * Same lookup rule as the account table: an empty id returns the row with the highest
	 * _lastModified instead of a match.
	 */
	protected String doGetDataStringById(final String id) {
		ArrayList<String> list = null;
		if (!TextUtils.isEmpty(id)) {
			list = query(new ArrayList<String>(),new QueryArgument.Builder().setWhere(COLUMN_KEY_ID + "=?")
					.setWhereArg(id)
					.build());
		} else {
			list = query(new ArrayList<String>(),new QueryArgument.Builder().setOrderBy("_lastModified DESC")
					.build());
		}
		return list != null && list.size() > 0 ? list.get(0) : null;
	}
	
	protected ArrayList<String> doSearchDataStringByName(final String searchKey) {
		Logger.info(TAG,"doSearchDataStringByName -> "+searchKey);
		ArrayList<String> list = null;
		// An empty key returns every row. Both branches sort by _lastModified descending, so
		// results come newest first.
		if (!TextUtils.isEmpty(searchKey)) {
			list = query(new ArrayList<String>(), new QueryArgument.Builder()
					.setWhere(COLUMN_KEY_NAME + " LIKE ?")
					.setWhereArg(new String[] { MessageFormat.format(FORMAT_SEARCH_LIKE, searchKey) })
					.setOrderBy("_lastModified DESC")
					.build());
		} else {
			list = query(new ArrayList<String>(), new QueryArgument.Builder().setOrderBy("_lastModified DESC")
					.build());
		}
		Logger.verbose(TAG, "\t found -> "+list.size());
		return list;
	}
	
	/**
	 * Empty or null input yields null without parsing. Malformed JSON throws JSONException to the
	 * caller.
	 */
	protected T convertData(String jsonData) throws JSONException{
		T data = null;
		if(!TextUtils.isEmpty(jsonData)){
			JSONObject jsonObject = new JSONObject(jsonData);
			data = GsonUtils.convert(jsonObject, getClassTpe());
		}
		return data;
	}
	
	/**
	 * Parse failures are printed and give null, so callers see "not found" and "unreadable" the
	 * same way.
	 */
	public T getDataById(final String id) {
		T data=null;
		try {
			data = convertData(doGetDataStringById(id));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * A supplied list is cleared and reused, otherwise a new one is made. Rows that are empty or
	 * fail to parse are skipped, and the query's newest-first order is kept.
	 */
	public ArrayList<T> doSearchDataByName(ArrayList<T> out,final String searchKey) {
		if(out==null){
			out = new ArrayList<T>();
		}else{
			out.clear();
		}
		ArrayList<String> list = doSearchDataStringByName(searchKey);
		if(list!=null&&list.size()>0){
			for (String jsonObject : list) {
				T data;
				try {
					data = convertData(jsonObject);
					if(data!=null){
						out.add(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		Logger.verbose(TAG, "\t found -> "+out);
		return out;
	}
	
	public ArrayList<T> doGetAllData(ArrayList<T> out) {
		// A null key takes the no-filter branch, so every cached object is returned.
		return doSearchDataByName(out,null);
	}
	
	/**
	 * The holder carries the arguments into the background thread. doSearch fills holder.out
	 * there, and onPostExecute hands it to the callback on the thread AsyncTask posts results to.
	 * The out list is cleared and filled in the background, so the caller should read it only once
	 * the callback has fired.
	 */
	public void doSearchDataByNameAsyn(ArrayList<T> out,final String searchKey,ICacheDBCallback<T> callback) {
		SearchAsynTaskDataHolder searchAsynTaskDataHolder = new SearchAsynTaskDataHolder();
		searchAsynTaskDataHolder.searchKey = searchKey;
		searchAsynTaskDataHolder.out =out;
		searchAsynTaskDataHolder.type = BCacheTable.CALLBACK_TYPE_SEARCH_BY_NAME;
		searchAsynTaskDataHolder.callback = callback;
		new SearchAsynTask() {
			@Override
			protected void doSearch(SearchAsynTaskDataHolder data) {
				data.out = doSearchDataByName(data.out, data.searchKey);
			}
		}.execute(searchAsynTaskDataHolder);
	}
	
	/**
	 * Used by convertData as the Gson target type.
	 */
	protected abstract Class<T> getClassTpe();
	
	protected abstract String getDescriptionFromData(T data);
	
	protected abstract String getNameFromData(T data);
	
	protected abstract String getIdFromData(T data);
	
	/**
	 * Carries the inputs and the result between doInBackground and onPostExecute; out is replaced
	 * by the search's returned list.
	 */
	protected class SearchAsynTaskDataHolder{
		String type;
		String searchKey;
		ArrayList<T> out;
		ICacheDBCallback<T> callback;
	}
	
	protected abstract class SearchAsynTask extends AsyncTask<SearchAsynTaskDataHolder, Void, SearchAsynTaskDataHolder>{
		@Override
		protected SearchAsynTaskDataHolder doInBackground(
				SearchAsynTaskDataHolder... params) {
			SearchAsynTaskDataHolder data = params[0];
			doSearch(data);
			return data;
		}
		@Override
		protected void onPostExecute(SearchAsynTaskDataHolder result) {
			super.onPostExecute(result);
			// With a null callback the search still runs, but its result goes nowhere.
			if(result.callback!=null){
				result.callback.onSearchListBack(getTableName(),result.type,result.searchKey, result.out);
			}
		}
		/**
		 * Each caller fills this in to choose which search runs in the background.
		 */
		protected abstract void doSearch(BCacheTable<T>.SearchAsynTaskDataHolder data);
	}
	
	/**
	 * Receives the table name, the result type tag, the search key and the filled list.
	 */
	public interface ICacheDBCallback<T> {
		public void onSearchListBack(String tableName,String type,String searchKey,ArrayList<T> out);
	}
}
