/*
 * Tag cache built on BCacheTable that keeps several tag classes in one table, with a type string
 * in extra_1. Hot-tag saves set "1", push saves set "2" and history saves set "3", each on the
 * base async handler before calling doSaveUpdateData. Because rows differ in class, convertData is
 * overridden to choose DTagHistory or DTagSystem from the JSON field mType, and getClassTpe
 * throws. History search filters extra_1 on "3", and name search collapses rows that share an id.
 */
package com.zalrano.database;

import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import base.database.sql.QueryArgument;
import base.utils.GsonUtils;

import com.zalrano.model.response.DTagHistory;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.IDTag;
import base.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalTagTable extends BCacheTable<IDTag> {

	public static final String TABLE_NAME = "local_tag_table";
	public static final String CALLBACK_TYPE_SEARCH_HISTORY = "tag_search_history";

	public LocalTagTable(SQLiteOpenHelper helper) {
		super(helper);
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Deprecated
	@Override
	protected Class<IDTag> getClassTpe() {
		// Any path that reaches this throws, so every conversion here must go through the
		// overridden convertData.
		throw new RuntimeException("This is an mixed type data manager ,can not use this method for gson serialization ~");
	}

	@Override
	protected String getExtra1FromT(IDTag data) {
		// Storing the type in extra_1 is what lets doSearchHistory select rows by type.
		return data.getType();
	}

	@Override
	protected String getIdFromData(IDTag data) {
		return data.getId();
	}

	@Override
	protected String getNameFromData(IDTag data) {
		return data.getName();
	}

	@Override
	protected String getDescriptionFromData(IDTag data) {
		return data.getDescription();
	}

	public void doSaveHotTagsAsyn(final ArrayList<DTagSystem> hotTags) {
		if(hotTags!=null){
			getAsynHanlder().post(new Runnable() {
				@Override
				public void run() {
					for (DTagSystem item : hotTags) {
						// The caller's objects are changed: the type is set on each item before it
						// is saved, so the value written to extra_1 follows the save method.
						item.setType("1");
						doSaveUpdateData(item);
					}
				}
			});
		}
	}
	
	public void doSaveHistoryAsyn(final DTagHistory history) {
		if(history!=null){
			getAsynHanlder().post(new Runnable() {
				@Override
				public void run() {
					// History gets type "3", the value doSearchHistory filters on.
					history.setType("3");
					doSaveUpdateData(history);
				}
			});
		}
	}

	public void doSavePushAsyn(final ArrayList<DTagSystem> pushList) {
		if(pushList!=null){
			getAsynHanlder().post(new Runnable() {
				@Override
				public void run() {
					for (DTagSystem item : pushList) {
						item.setType("2");
						doSaveUpdateData(item);
					}
				}
			});
		}
	}
	
	/**
	 * Uses the same task mechanism as name search, tagged CALLBACK_TYPE_SEARCH_HISTORY so the
	 * callback can tell the two apart.
	 */
	public void doSearchHistoryAsyn(ArrayList<IDTag> out,ICacheDBCallback<IDTag> callback) {
		SearchAsynTaskDataHolder searchAsynTaskDataHolder = new SearchAsynTaskDataHolder();
		searchAsynTaskDataHolder.callback = callback;
		searchAsynTaskDataHolder.out =out;
		searchAsynTaskDataHolder.type = LocalTagTable.CALLBACK_TYPE_SEARCH_HISTORY;
		new SearchAsynTask() {
			@Override
			protected void doSearch(SearchAsynTaskDataHolder data) {
				data.out = doSearchHistory(data.out);
			}
		}.execute(searchAsynTaskDataHolder);
	}
	
	public ArrayList<IDTag> doSearchHistory(ArrayList<IDTag> out){
		Logger.debug(TAG,"doSearchHistory");
		if(out==null){
			out = new ArrayList<IDTag>();
		}
		out.clear();
		ArrayList<String> list = query(new ArrayList<String>(),new QueryArgument.Builder().setWhere(COLUMN_KEY_EXTRA1 + " =?")
				.setWhereArg("3")
				.setOrderBy("_lastModified DESC")
				.build());
		if(list!=null){
			int size = list.size();
			if(size>0){
				for(int i=0;i<size;i++){
					String jsonObject = list.get(i);
					IDTag data;
					try {
						data = convertData(jsonObject);
						if(data instanceof DTagHistory){
							((DTagHistory)data).bIsFirst = i==0;
							out.add(((DTagHistory)data));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return out;
	}
	
	@Override
	protected IDTag convertData(String jsonData) throws JSONException {
		IDTag data = null;
		if(!TextUtils.isEmpty(jsonData)){
			JSONObject jsonObject = new JSONObject(jsonData);
			// A missing or empty mType, or any value other than "3", maps to DTagSystem. For
			// example "2" gives DTagSystem and "3" gives DTagHistory.
			String type = jsonObject.optString("mType");
			Class<? extends IDTag> classType = null;
			if(TextUtils.isEmpty(type)){
				classType = DTagSystem.class;
			}else{
				if(type.equals("3")){
					classType = DTagHistory.class;
				}else if(type.equals("1")){
					classType = DTagSystem.class;
				}else{//other type is belongs to system type
					classType = DTagSystem.class;
				}
			}
			data = GsonUtils.convert(jsonObject, classType);
		}
		return data;
	}
	
	/**
	 * Instance field that is cleared at the start of each doSearchDataByName call and shared
	 * between calls.
	 */
	private HashMap<String, IDTag> mHashForSearch = new HashMap<String, IDTag>();
	
	@Override
	public ArrayList<IDTag> doSearchDataByName(ArrayList<IDTag> out,String searchKey) {
		if(out==null){
			out = new ArrayList<IDTag>();
		}else{
			out.clear();
		}
		mHashForSearch.clear();
		
		ArrayList<String> list = doSearchDataStringByName(searchKey);
		if(list!=null){
			int size = list.size();
			if(size>0){
				// Walking from the end of the newest-first list means the last put for an id is
				// the newest row. If indexes 3 and 0 share id "a", index 0's version ends up in
				// the map.
				for(int i=size-1;i>=0;i--){
					String jsonObject = list.get(i);
					IDTag data;
					try {
						data = convertData(jsonObject);
						if(data!=null){
							mHashForSearch.put(data.getId(), data);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// HashMap iteration order is unspecified, so the result does not keep the _lastModified
		// ordering.
		out.addAll(mHashForSearch.values());
		
		Logger.verbose(TAG, "\t found -> "+out);
		return out;
	}

}
