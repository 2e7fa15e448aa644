/*
 * Searches the local follow and tag tables with a 200 ms debounce. Each search runnable is posted
 * to a static Handler, and any pending one is cancelled first. Search calls return a shared static
 * list straight away. The database callbacks later rebuild that same list and pass it to the one
 * listener set by setCacheDBCallback. Sync requests page through followed users and pushed tags
 * from the server, and their start, error and failure events are kept from the parent.
 */
package com.zalrano.model;

import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import base.model.IRequest;
import base.model.IResponse;

import com.zalrano.database.BCacheTable;
import com.zalrano.database.LocalTagTable;
import com.zalrano.database.LocalUserTable;
import com.zalrano.model.request.RGetAllFollows;
import com.zalrano.model.request.RGetPushTags;
import com.zalrano.model.response.DTagHistory;
import com.zalrano.model.response.DTipsItemTag;
import com.zalrano.model.response.DTipsUser;
import com.zalrano.model.response.DUser;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.IDTag;
import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 本model继承WBCameraModel，并且使用单例模式
// 负责更新本地的关注用户表和Tag表，以及本地的用户、Tag和Tag历史搜索
public class SearchModel extends WBCameraModel {

	private SearchModel() { }
	
	private static SearchModel mInstance;
	
	/**
	 * Creation is guarded by the class lock, so concurrent first calls still build one instance.
	 */
	public static SearchModel getInstance() {
		synchronized (SearchModel.class) {
			if (mInstance == null) {
				mInstance = new SearchModel();
			}
		}
		return mInstance;
	}
	
	// 更新本地关注的数据库，本地数据库有变化，去更新下
	private RGetAllFollows mUpdateUserRequest;
	/**
	 * Replacing the field means onResponseSuccess recognizes and pages only the newest user sync
	 * request by identity.
	 */
	public void doUpdateUserTable() {
		Logger.verbose(TAG, "updateFollowTable");
		mUpdateUserRequest = RGetAllFollows.build();
		mUpdateUserRequest.setToRefresh();
		SearchModel.this.performRequest(mUpdateUserRequest);
	}
	
	// 更新本地Tag数据库，包括用户自己经常使用的、推荐的
	private RGetPushTags mUpdateTagPushedRequest;
	/**
	 * The account's own tags are saved first, then pushed tags are fetched page by page.
	 */
	public void doUpdateTagTable() {
		Logger.verbose(TAG, "updateTagTable");
		WBCameraApplication application = WBCameraApplication.getInstance();
		mTagTable.doSaveHotTagsAsyn(application.getAccount().mTags);
		mUpdateTagPushedRequest = RGetPushTags.build();
		mUpdateTagPushedRequest.setToRefresh();
		SearchModel.this.performRequest(mUpdateTagPushedRequest);
	}
	
	// 根据用户的关注状态更新本地数据库：关注则保存，取消关注则删除
	public void updateUserTable(DUser user) {
		// Runs on a background thread: an unfollowed user is deleted and a followed one is saved;
		// a null user is ignored.
		new AsyncTask<DUser, Void, Void>() {
			protected Void doInBackground(DUser... params) {
				DUser user = params[0];
				if (user != null) {
					if (!user.is_follow) {
						mUserTable.deleteData(user);
					}else {
						mUserTable.doSaveUpdateData(user);
					}
				}
				return null;
			}
		}.execute(user);
	}
	
	/**
	 * Handler() binds to the looper of the thread that first loads this class; every debounced
	 * search is posted here.
	 */
	private static final Handler mTaskHander = new Handler();
	
	// ==== Local Database ====
	private static LocalTagTable mTagTable = WBCameraApplication.getInstance().getDataBaseHelper().getLocalTagTable();
	private static LocalUserTable mUserTable = WBCameraApplication.getInstance().getDataBaseHelper().getLocalUserTable();
	
	
	/**
	 * This one listener receives user, tag and history results alike; null turns forwarding off.
	 */
	public void setCacheDBCallback(BCacheTable.ICacheDBCallback<IResponse> callback) {
		mCustomerCacheDBCallback = callback;
	}
	
	// this is a user search.
	private static ArrayList<DUser> mLocalUserListSearch;
	private static ArrayList<IResponse> mLocalUserListToReturn = new ArrayList<IResponse>(); 
	/**
	 * Returns at once with only the tip item for the input, or an empty list. Each call cancels
	 * the pending search, so typing "a", "ab", "abc" within 200 ms each runs one search for "abc".
	 * Unlike the tag search, empty input still schedules a search.
	 */
	public List<IResponse> doSearchUserFromLocal(String currentInput) {
		Logger.verbose(TAG, "doSearchUserFromLocal -> " + currentInput);
		mLocalUserListToReturn.clear();
		if (!TextUtils.isEmpty(currentInput)) {
			mLocalUserListToReturn.add(DTipsUser.build(currentInput));
		}
		tCurrentInputUser = currentInput;
		mTaskHander.removeCallbacks(mSearchUserRunable);
		mTaskHander.postDelayed(mSearchUserRunable, DELAY);
		return mLocalUserListToReturn;
	}
	
	// this is a tag search
	private static ArrayList<IDTag> mLocalTagListSearch;
	private static ArrayList<IResponse> mLocalTagListToReturn = new ArrayList<IResponse>();
	public static boolean bTagNeedTips;
	/**
	 * Empty input clears the list and schedules nothing, so an earlier pending tag search still
	 * runs. needTips is stored statically because the callback reads it later.
	 */
	public List<IResponse> doSearchTagFromLocal(String currentInput, boolean needTips) {
		mLocalTagListToReturn.clear();
		if (!TextUtils.isEmpty(currentInput)) {
			if (needTips) {
				mLocalTagListToReturn.add(DTipsItemTag.build(currentInput));
			}
			tCurrentInputTag = currentInput;
			bTagNeedTips = needTips;
			mTaskHander.removeCallbacks(mSearchTagRunable);
			mTaskHander.postDelayed(mSearchTagRunable, DELAY);
		}
		return mLocalTagListToReturn;
	}
	
	// this is a tag history search
	private static ArrayList<IDTag> mTagHistoryList;
	private static final ArrayList<IResponse> mTagHistoryListToReturn = new ArrayList<IResponse>();
	public void doGetTagHistory() {
		mTaskHander.removeCallbacks(mSearchTagHistoryRunnable);
		mTaskHander.postDelayed(mSearchTagHistoryRunnable, DELAY);
	}
	/**
	 * Until history has loaded, this returns the account tags and starts the load. After that it
	 * returns the last list the history callback built.
	 */
	public ArrayList<IResponse> doGetTagHint() {
		if (mTagHistoryList == null) {
			mTagHistoryListToReturn.clear();
			WBCameraApplication application = WBCameraApplication.getInstance();
			mTagHistoryListToReturn.addAll(application.getAccount().mTags);
			doGetTagHistory();
		}
		return mTagHistoryListToReturn;
	}
	
	// ======== private===============
	// 本地关注的数据库回调， 主要目的是将最开始输入的字符变成DTip对象
	private BCacheTable.ICacheDBCallback<IResponse> mCustomerCacheDBCallback;	// 外界对本model 回调
	/**
	 * Rebuilds the shared user list as the tip for searchKey followed by the database matches. The
	 * matches are kept so the next search gets them back.
	 */
	private BCacheTable.ICacheDBCallback<DUser> mUserCacheDBCallback = new BCacheTable.ICacheDBCallback<DUser>() {
		@Override
		public void onSearchListBack(String tableName, String type,	String searchKey, ArrayList<DUser> data) {
			mLocalUserListSearch = data;
			mLocalUserListToReturn.clear();
			if (!TextUtils.isEmpty(searchKey)) {
				mLocalUserListToReturn.add(DTipsUser.build(searchKey));
			}
			mLocalUserListToReturn.addAll(mLocalUserListSearch);
			if (mCustomerCacheDBCallback != null) {
				mCustomerCacheDBCallback.onSearchListBack(tableName, type, searchKey, mLocalUserListToReturn);
			}
		}
	};
	
	// 本地tag数据库回调， 主要目的是将最开始输入的字符变成DTip对象
	private BCacheTable.ICacheDBCallback<IDTag> mTagCacheDBCallback = new BCacheTable.ICacheDBCallback<IDTag>() {
		@Override
		public void onSearchListBack(String tableName, String type,	String searchKey, ArrayList<IDTag> data) {
			mLocalTagListSearch = data;
			mLocalTagListToReturn.clear();
			// Uses the needTips of the latest doSearchTagFromLocal call, not of the call that
			// started this search.
			if (!TextUtils.isEmpty(searchKey) && bTagNeedTips) {
				mLocalTagListToReturn.add(DTipsItemTag.build(searchKey));
			}
			mLocalTagListToReturn.addAll(mLocalTagListSearch);
			if (mCustomerCacheDBCallback != null) {
				mCustomerCacheDBCallback.onSearchListBack(tableName, type, searchKey, mLocalTagListToReturn);
			}
		}
	};
	
	private static String tCurrentInputUser;
	private static String tCurrentInputTag;
	/**
	 * Debounce delay in milliseconds, passed to postDelayed.
	 */
	static final long DELAY = 200;
	
	/**
	 * Reads the static input when it runs, so only the latest input is searched.
	 */
	private Runnable mSearchUserRunable = new Runnable() {
		public void run() {
			mUserTable.doSearchDataByNameAsyn(mLocalUserListSearch, tCurrentInputUser, mUserCacheDBCallback);
		}
	};

	private Runnable mSearchTagRunable = new Runnable() {
		public void run() {
			mTagTable.doSearchDataByNameAsyn(mLocalTagListSearch, tCurrentInputTag, mTagCacheDBCallback);
		}
	};
	
	private BCacheTable.ICacheDBCallback<IDTag> mHistoryCacheCallback = new BCacheTable.ICacheDBCallback<IDTag>() {
		@Override
		public void onSearchListBack(String tableName, String type, String searchKey, ArrayList<IDTag> data) {
			// The list handed out is the history entries followed by the account tags.
			mTagHistoryList = data;
			mTagHistoryListToReturn.clear();
			mTagHistoryListToReturn.addAll(mTagHistoryList);
			WBCameraApplication application = WBCameraApplication.getInstance();
			mTagHistoryListToReturn.addAll(application.getAccount().mTags);
			if (mCustomerCacheDBCallback != null) {
				mCustomerCacheDBCallback.onSearchListBack(tableName, type, searchKey, mTagHistoryListToReturn);
			}
		}
	};
	
	// 从tag历史记录里边加载数据
	private Runnable mSearchTagHistoryRunnable = new Runnable() {
		@Override
		public void run() {
			mTagTable.doSearchHistoryAsyn(mTagHistoryList, mHistoryCacheCallback);
		}
	};
	
	// 保存搜索历史，并把该条记录移到内存历史列表的最前面
	public void doSaveHistoryAsyn(String searchKey) {
		final DTagHistory history = DTagHistory.build(searchKey);
		new AsyncTask<DTagHistory, Void, String>() {
			protected String doInBackground(DTagHistory... params) {
				DTagHistory dth = params[0];
				mTagTable.doSaveHistoryAsyn(dth);
				return dth.id;
			}
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				DTagHistory dth = history;
				if (mTagHistoryList != null) {
					DTagHistory data;
					int exeists = -1;
					int size = mTagHistoryList.size();
					for (int i = 0; i < size; i++) {
						if (mTagHistoryList.get(i) instanceof DTagHistory) {
							data = (DTagHistory) mTagHistoryList.get(i);
							data.bIsFirst = false;
							if (data.equals(dth)) {
								exeists = i;
							}
						}
					}
					dth.bIsFirst = true;
					// Only the last matching index is kept, so a single equal entry is removed.
					if (exeists >= 0) {
						mTagHistoryList.remove(exeists);
					}
					mTagHistoryList.add(0, dth);
					// Sent through the history callback so the returned list and the listener are
					// refreshed; the saved id is passed as searchKey.
					mHistoryCacheCallback.onSearchListBack("local_tag_table", "tag_search_history", result, mTagHistoryList);
				}
			}
		}.execute(history);
	}
	
	// =======Request begin ===========
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		// Identity comparison, so responses to a replaced request object fall through to the
		// parent.
		if (request == mUpdateUserRequest) {
			Logger.info(TAG, "RGetAllFollows -> " + mUpdateUserRequest.getOffset());
			ArrayList<DUser> users = (ArrayList<DUser>) request.getSuccessResponse().getList();
			mUserTable.doSaveUpdateData(users);
			// Every successful page is saved, then the same request object is switched to load
			// more and sent again, so paging goes on for as long as successful responses return items.
			if (users != null && !users.isEmpty()) {
				mUpdateUserRequest.setToLoadMore();
				performRequest(mUpdateUserRequest);
			}
		} else if (request == mUpdateTagPushedRequest) {
			Logger.info(TAG, "RGetPushTags -> " + mUpdateTagPushedRequest.getOffset());
			ArrayList<DTagSystem> tags = (ArrayList<DTagSystem>) request.getSuccessResponse().getList();
			// Pushed tags are paged the same way: a null or empty page ends the sync.
			mTagTable.doSavePushAsyn(tags);
			if (tags != null && !tags.isEmpty()) {
				mUpdateTagPushedRequest.setToLoadMore();
				performRequest(mUpdateTagPushedRequest);
			}
		} else {
			super.onResponseSuccess(request, json);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		// Because a failed page is neither passed on nor resent, an error or failure ends that
		// sync without a retry.
		if (request instanceof RGetPushTags || request instanceof RGetAllFollows) {
			// 数据更新请求不交给父类处理
		} else {
			super.onRequestStart(request);
		}

	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		if (request instanceof RGetPushTags || request instanceof RGetAllFollows) {
			// 数据更新请求不交给父类处理
		} else {
			super.onResponseError(request, error);
		}

	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		if (request instanceof RGetPushTags || request instanceof RGetAllFollows) {
			// 数据更新请求不交给父类处理
		} else {
			super.onResponseFailed(request, json);
		}

	}

	@Override
	protected void deliverResponseOnMainThread(IRequest request, JSONObject response, Exception error) {
		// Sync responses go straight to onDeliveryResponse instead of through the parent's
		// main-thread delivery.
		if (request instanceof RGetPushTags || request instanceof RGetAllFollows) {
			onDeliveryResponse(request, response, error);
		} else {
			super.deliverResponseOnMainThread(request, response, error);
		}
	}
}
