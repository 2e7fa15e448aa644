/*
 * Searches tags and users, showing local results as the user types and remote pages on pull-down
 * or pull-up. The left tab button drives tag search and the right one drives user search; the
 * selected tab decides which adapter, which request and which hint are in use. The show option
 * read from the launch bundle decides whether the tab bar is visible and which tab opens. Typing
 * updates the current request's key and fills the adapter from the shared SearchModel, and cache
 * callbacks or server responses replace a list only when they match the current tab or key.
 * Picking an item either returns name, type and id to the caller through setResult and finish, or,
 * when the caller is MainActivity, opens a detail page; the static onActivityResult turns that
 * result into text for the caller's input.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.IRequest;
import base.model.IResponse;
import base.speeader.InjectView;
import base.utils.JumpUtils;

import com.zalrano.activity.camera.CameraUploadActivity;
import com.zalrano.activity.camera.SearchNearPoiActivity;
import com.zalrano.activity.camera.TagpointEditorActivity;
import com.zalrano.activity.com.VInput;
import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.event.VSearchPoiHeader;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.database.BCacheTable;
import com.zalrano.model.SearchModel;
import com.zalrano.model.request.RSearchTag;
import com.zalrano.model.request.RSearchUser;
import com.zalrano.model.response.DTagHistory;
import com.zalrano.model.response.DTagSearch;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.DTipsItemTag;
import com.zalrano.model.response.DTipsUser;
import com.zalrano.model.response.DUser;
import com.zalrano.upload.RUPictureZalrano;
import base.utils.Logger;
import com.zalrano.view.CustomEmptyView;
import com.zalrano.view.CustomPullToRefreshListView;
import com.zalrano.view.CustomTabView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraModel;
import com.zalrano.weibocamera.camera.LocationManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户或者标签的搜索
 */
public class SearchActivity extends WBCameraActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, TextWatcher, BCacheTable.ICacheDBCallback<IResponse>, CustomEmptyView.ICallback {

	/**
	 * Bundle key for the show option; it is also put into every result intent, so the caller gets
	 * back the mode it asked for.
	 */
	public static final String KEY_CMD = "SHOWOPTION";
	/** 显示只有标签的标签 */
	public static final int MODEL_ONLY_TAG = 10003;
	/** 显示只有标签的标签，带定位 */
	public static final int MODEL_ONLY_TAG_WITH_LOCATING = 10002;
	/** 显示只有用户的标签 */
	public static final int MODEL_ONLY_USER = 10001;
	/** 显示用户和标签的标签 */
	public static final int MODEL_TAB_USER_TAG = 10000;

	/**
	 * Request code passed by both jumpToThis variants and matched by the static onActivityResult.
	 */
	public static final int REQUEST_CODE = 0x1ed;
	/**
	 * Result extras written by onClickListViewItem and the request-code-1345 relay, and read back
	 * by the static onActivityResult.
	 */
	public static final String KEY_RESULT_ID = "TAGID";
	public static final String KEY_RESULT_NAME = "TAGNAME";
	public static final String KEY_RESULT_TYPE = "TAGTYPE";

	/**
	 * Picture info from the launch bundle under "IMAGEINFO". In the locating mode its EXIF
	 * coordinates are preferred for the nearby POI search. It is written again in
	 * onSaveInstanceState.
	 */
	private RUPictureZalrano ruPictureZalrano;

	/** 数据模型 */
	private transient SearchModel mMode;
	/** 输入框 */
	private VInput mInput;
	/** 标签，用户切换 */
	@InjectView(R.id.tabview) private CustomTabView mTab;
	/** 结果列表 */
	@InjectView(R.id.listview) private transient CustomPullToRefreshListView mListView;

	/**
	 * Each tab has its own adapter, so switching tabs swaps the attached adapter and leaves the
	 * other tab's list intact.
	 */
	private BListAdapterPro<VSearchItem> mTagAdaper;
	private BListAdapterPro<VSearchItem> mPeopleAdapter;

	/**
	 * Stays at tab mode unless onParseBundle finds a KEY_CMD value.
	 */
	private int mShowOption = MODEL_TAB_USER_TAG;

	/** 搜索人员的请求 */
	private RSearchUser mSearchUserRequest;

	/** 搜索标签的请求 */
	private RSearchTag mSearchTagRequest;

	/** 标识当前显示的是哪个tab */
	private int mCurrentTab;

	/**
	 * Starts this page for a result with REQUEST_CODE, passing cmd as the show option.
	 */
	public static void jumpToThis(Activity act, Fragment frag, int cmd) {
		Bundle b = new Bundle();
		b.putInt(KEY_CMD, cmd);
		JumpUtils.jumpTo(act, frag, SearchActivity.class, b, REQUEST_CODE);
	}

	/**
	 * Same as above but also passes the picture info; when it is null the key is left out and
	 * onParseBundle reads null.
	 */
	public static void jumpToThis(Activity act, Fragment frag, int cmd, RUPictureZalrano ruPictureZalrano) {
		Bundle b = new Bundle();
		b.putInt(KEY_CMD, cmd);
		if (ruPictureZalrano != null) {
			b.putParcelable("IMAGEINFO", ruPictureZalrano);
		}
		JumpUtils.jumpTo(act, frag, SearchActivity.class, b, REQUEST_CODE);
	}

	/**
	 * Recording is turned on in onResume and off in onPause; the current location is the fallback
	 * source of coordinates for the nearby POI search.
	 */
	private LocationManager mLocationManager;
	/**
	 * Header view added above the result list; afterTextChanged switches it between updateView(1)
	 * and updateView(3) in the locating mode.
	 */
	private VSearchPoiHeader mPoiHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen only when the caller is TagpointEditorActivity; requestWindowFeature has to
		// run before setContentView or Android throws.
		if (isNeedHideNotificationBar()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Registering as cache callback is what routes local query results into onSearchListBack;
		// createModel hands the same singleton to the base class.
		mMode = SearchModel.getInstance();
		mMode.setCacheDBCallback(this);

		View mRootView = LayoutInflater.from(this).inflate(R.layout.square_search_act, null);
		setContentView(mRootView);
		// Fills the @InjectView fields, so mTab and mListView are null before this call and must
		// not be used earlier.
		injectViews();

		mInput = new VInput(mRootView);
		// Every edit of the search box ends in afterTextChanged, which runs the local search.
		mInput.mEditText.addTextChangedListener(this);

		// for poi header
		mPoiHeader = new VSearchPoiHeader(SearchActivity.this, null);
		mPoiHeader.updateView(Integer.valueOf(3));

		// Tab selections arrive in onClick, which swaps adapter, key and hint.
		mTab.setOnTabSelectedListener(this);
		// add poi header
		mListView.getRefreshableView().addHeaderView(mPoiHeader.getRootView());
		// add listener
		mListView.setOnRefreshListener(this);
		((CustomEmptyView) mListView.getMyEmptyView()).setCustomCallback(this);

		// Both adapters build the same VSearchItem holder; only the list each one holds differs.
		mPeopleAdapter = new BListAdapterPro<VSearchItem>(null, mListView.getRefreshableView(), null) {
			@Override
			protected VSearchItem createViewHolder(Context context, Fragment fragment) {
				return new VSearchItem(context, fragment);
			}
		};

		mTagAdaper = new BListAdapterPro<VSearchItem>(null, mListView.getRefreshableView(), null) {
			@Override
			protected VSearchItem createViewHolder(Context context, Fragment fragment) {
				return new VSearchItem(context, fragment);
			}
		};

		// User-only mode hides the tabs and opens the user tab; the tag modes open the tag tab.
		// Clearing the text in tab mode and locating mode goes through afterTextChanged, which
		// loads the tag hint list for an empty key. A value outside these four cases leaves the
		// tab bar visible with no tab selected here.
		switch (mShowOption) {
		case MODEL_ONLY_USER:
			mTab.setVisibility(View.GONE);
			mTab.selectTab(R.id.custom_tab_right_button);
			break;
		case MODEL_TAB_USER_TAG:
			mTab.selectTab(R.id.custom_tab_left_button);
			mInput.mEditText.setText("");
			break;
		case MODEL_ONLY_TAG:
			mTab.setVisibility(View.GONE);
			mTab.selectTab(R.id.custom_tab_left_button);
			break;
		case MODEL_ONLY_TAG_WITH_LOCATING:
			mTab.setVisibility(View.GONE);
			mTab.selectTab(R.id.custom_tab_left_button);
			mInput.mEditText.setText("");
			break;
		}

		// 定位
		mLocationManager = new LocationManager(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLocationManager != null) {
			mLocationManager.recordLocation(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mLocationManager != null) {
			mLocationManager.recordLocation(false);
		}
		// Hides the soft keyboard whenever the page leaves the foreground.
		mInput.hideKeyBoard();
	}

	/**
	 * True when nobody waits for a result or the caller is not MainActivity; false means a click
	 * opens a detail page instead of returning a result.
	 */
	public boolean isNeedSetResult() {
		return getCallingActivity() == null || !(getCallingActivity().getClassName().equals(MainActivity.class.getName()));
	}

	public boolean isNeedHideNotificationBar() {
		return getCallingActivity() != null && getCallingActivity().getClassName().equals(TagpointEditorActivity.class.getName());
	}

	/*
	 * 处理标签列表的点击
	 */
	public void onClickListViewItem(View view, Object object) {

		// Type defaults to normal and only a DUser changes it to people. Tip and history items
		// return an empty id. Example: a DUser shown as "Ann" returns name "@Ann", type people and
		// the user id.
		String tagName = null;
		String tagType = TagItem.TagType.normal.toString();
		String tagId = null;
		Log.i(TAG, object.toString());
		// Object types that no branch matches fall into the final else and do nothing.
		if (object instanceof DTipsItemTag) {// 标签提示
			DTipsItemTag dTipsItemTag = (DTipsItemTag) object;
			tagName = dTipsItemTag.mTips;
			tagId = "";
			if (!isNeedSetResult()) {
				doSearch(dTipsItemTag.mTips);
				return;
			}
		} else if (object instanceof DTagSearch) {// 标签点击
			DTagSearch tagSearch = (DTagSearch) object;
			// The system tag wins when it is present and the search item is valid; otherwise name
			// and id come from link_tag.
			if (tagSearch.system_tag != null && tagSearch.system_tag.tag != null && !tagSearch.isInValid()) {
				// 系统认证的标签
				tagName = tagSearch.system_tag.tag;
				tagId = tagSearch.system_tag.id;
			} else {
				// 非认证（用户自定义）的标签
				tagName = tagSearch.link_tag.title;
				tagId = tagSearch.link_tag.id;
			}
			if (!isNeedSetResult()) {
				TagDetailActivity.jumpToThis(this, null, tagSearch);
				return;
			}
		} else if (object instanceof DTagSystem) {// 系统标签
			DTagSystem tagSystem = (DTagSystem) object;
			tagName = tagSystem.tag;
			tagId = tagSystem.id;
			if (!isNeedSetResult()) {
				TagDetailActivity.jumpToThis(this, null, tagSystem);
				return;
			}
		} else if (object instanceof DTagHistory) {// 历史标签
			DTagHistory tagHistory = (DTagHistory) object;
			tagName = tagHistory.title;
			tagId = "";
			if (!isNeedSetResult()) {
				TagDetailActivity.jumpToThis(this, null, tagName);
				return;
			}
		} else if (object instanceof DTipsUser) {// 用户提示
			// A user tip always starts a user search with its text and never returns a result.
			DTipsUser tipsUser = (DTipsUser) object;
			doSearch(tipsUser.mTips);
			return;
		} else if (object instanceof DUser) {// 用户
			DUser user = (DUser) object;
			tagName = "@" + user.getDisplayName();
			tagType = TagItem.TagType.people.toString();
			tagId = user.getUserId();
			if (!isNeedSetResult()) {
				UserActivity.jumpToThis(this, user);
				return;
			}
		} else {
			return;
		}

		// Reached only when a result is wanted; finish hands the intent back to the caller.
		Intent result = new Intent();
		result.putExtra(KEY_RESULT_NAME, tagName);
		result.putExtra(KEY_RESULT_TYPE, tagType);
		result.putExtra(KEY_RESULT_ID, tagId);
		result.putExtra(KEY_CMD, mShowOption);
		setResult(Activity.RESULT_OK, result);
		finish();

	}

	@Override
	protected WBCameraModel createModel() {
		return mMode;
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		// A missing key falls back to tab mode; a missing picture gives null.
		mShowOption = bundleToFetchData.getInt(KEY_CMD, MODEL_TAB_USER_TAG);
		ruPictureZalrano = (RUPictureZalrano) bundleToFetchData.getParcelable("IMAGEINFO");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_CMD, mShowOption);

		if (ruPictureZalrano != null) {
			outState.putParcelable("IMAGEINFO", ruPictureZalrano);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the nearby POI search. In the locating mode, when the picture's EXIF latitude and
		// longitude are both non-empty and parse as doubles, those are sent together with
		// USEINTENTKEY=true. Otherwise the current location is used, or 0 and 0 when there is
		// none.
		case R.id.search_nearpoi_textview:
			Bundle args = new Bundle();

			double lat = 0;
			double lon = 0;

			if (mShowOption == MODEL_ONLY_TAG_WITH_LOCATING && ruPictureZalrano != null) {
				// 有图片信息时，使用图片的拍摄地点进行搜索
				RUPictureZalrano.ExitInfo exif_info = ruPictureZalrano.exif_info;
				if (exif_info != null) {
					String sLat = exif_info.latitude;
					String sLon = exif_info.longitude;

					if (!TextUtils.isEmpty(sLat) && !TextUtils.isEmpty(sLon)) {
						try {
							lat = Double.valueOf(sLat);
							lon = Double.valueOf(sLon);

							args.putString("LATITUDE", String.valueOf(lat));
							args.putString("LONGITUDE", String.valueOf(lon));

							args.putBoolean("USEINTENTKEY", true);

							SearchNearPoiActivity.jumpToThis(SearchActivity.this, args);
							return;
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}

			if (mLocationManager != null) {
				Location location = mLocationManager.getCurrentLocation();
				if (location != null) {
					lat = location.getLatitude();
					lon = location.getLongitude();
				}
			}

			args.putString("LATITUDE", String.valueOf(lat));
			args.putString("LONGITUDE", String.valueOf(lon));

			SearchNearPoiActivity.jumpToThis(SearchActivity.this, args);
			break;
		case R.id.custom_tab_left_button:
			// Restores the tag tab's last key. When the tag list already has items,
			// IGNORE_EDIT_CHANGE makes the next afterTextChanged skip, so the setText below does
			// not rebuild that list. The selection puts the cursor at the end of the key.
			mListView.getMyEmptyView().setVisibility(View.GONE);
			String keyTag = mSearchTagRequest == null ? "" : mSearchTagRequest.getSearchKey();
			mListView.getRefreshableView().setAdapter(mTagAdaper);
			mCurrentTab = v.getId();
			IGNORE_EDIT_CHANGE = !mTagAdaper.isEmpty();
			mInput.mEditText.setText(keyTag);
			mInput.mEditText.setSelection(keyTag.length());
			mInput.mEditText.setHint(R.string.value_search_item_hint_search_tag);
			break;
		case R.id.custom_tab_right_button:
			mListView.getMyEmptyView().setVisibility(View.GONE);
			String keyUser = mSearchUserRequest == null ? "" : mSearchUserRequest.getSearchKey();
			mListView.getRefreshableView().setAdapter(mPeopleAdapter);
			mCurrentTab = v.getId();
			// For the user tab the skip depends on the key: a non-empty key keeps the current user
			// list, while an empty key lets afterTextChanged run a local search.
			IGNORE_EDIT_CHANGE = !TextUtils.isEmpty(keyUser);
			mInput.mEditText.setText(keyUser);
			mInput.mEditText.setSelection(keyUser.length());
			mInput.mEditText.setHint(R.string.value_search_item_hint_search_people);
			break;
		case R.id.search_cancel_btn:
			finish();
			break;
		}
	}

	/**
	 * Replaces the current tab's request with a new one for the given key. It then puts the list
	 * into the refreshing state, whose listener is onPullDownToRefresh, and that sends the
	 * request. When no tab is selected it does nothing.
	 */
	public void doSearch(String string) {
		switch (mCurrentTab) {
		case R.id.custom_tab_left_button:
			mSearchTagRequest = RSearchTag.build(string);
			mInput.hideKeyBoard();
			mListView.setRefreshing();
			break;
		case R.id.custom_tab_right_button:
			mSearchUserRequest = RSearchUser.build(string);
			mInput.hideKeyBoard();
			mListView.setRefreshing();
			break;
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject object) {
		// Both adapters take their response even on the hidden tab, but only the visible tab's
		// refresh indicator is closed. For an empty user result, triggerTextWater is called.
		super.onResponseSuccess(request, object);
		if (request instanceof RSearchUser) {
			mPeopleAdapter.setArrayList(request.getSuccessResponse().getList());
			mPeopleAdapter.notifyDataSetChanged();
			if (mCurrentTab == R.id.custom_tab_right_button) {
				if (mPeopleAdapter.getCount() <= 0) {
					// empty
					mInput.triggerTextWater();
				}
				mListView.onRefreshComplete();
			}
		} else if (request instanceof RSearchTag) {
			// 搜索标签
			mTagAdaper.setArrayList(request.getSuccessResponse().getList());
			mTagAdaper.notifyDataSetChanged();
			if (mCurrentTab == R.id.custom_tab_left_button) {
				mListView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject object) {
		// On failure the existing lists are kept; when the visible tab's list is empty,
		// triggerTextWater is called before the refresh ends.
		super.onResponseFailed(request, object);
		if (request instanceof RSearchUser) {
			if (mCurrentTab == R.id.custom_tab_right_button) {
				if (mPeopleAdapter.getCount() <= 0) {
					// empty
					mInput.triggerTextWater();
				}
				mListView.onRefreshComplete();
			}
		} else if (request instanceof RSearchTag) {
			if (mCurrentTab == R.id.custom_tab_left_button) {
				if (mTagAdaper.getCount() <= 0) {
					// empty
					mInput.triggerTextWater();
				}
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		// Same handling as a failed response, applied when the request throws instead.
		super.onResponseError(request, e);
		if (request instanceof RSearchUser) {
			if (mCurrentTab == R.id.custom_tab_right_button) {
				if (mPeopleAdapter.getCount() <= 0) {
					// empty
					mInput.triggerTextWater();
				}
				mListView.onRefreshComplete();
			}
		} else if (request instanceof RSearchTag) {
			if (mCurrentTab == R.id.custom_tab_left_button) {
				if (mTagAdaper.getCount() <= 0) {
					// empty
					mInput.triggerTextWater();
				}
				mListView.onRefreshComplete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for request code 1345 are passed on unchanged to this page's caller with the
		// current show option, then this page closes.
		switch (requestCode) {
		case 1345:
			// 将收到的结果回传给调用页面
			if (resultCode == RESULT_OK) {
				Intent result = new Intent();
				result.putExtra(KEY_RESULT_NAME, data.getStringExtra(KEY_RESULT_NAME));
				result.putExtra(KEY_RESULT_TYPE, data.getStringExtra(KEY_RESULT_TYPE));
				result.putExtra(KEY_RESULT_ID, data.getStringExtra(KEY_RESULT_ID));
				result.putExtra(KEY_CMD, mShowOption);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
			break;
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity act, Fragment frag) {
		switch (requestCode) {
		case REQUEST_CODE:
			// 搜索完成之后，回传自己的页面
			switch (resultCode) {
			case RESULT_OK:
				String tagName = data.getStringExtra(KEY_RESULT_NAME);
				String tagType = data.getStringExtra(KEY_RESULT_TYPE);
				String id = data.getStringExtra(KEY_RESULT_ID);
				int showOption = data.getIntExtra(KEY_CMD, MODEL_TAB_USER_TAG);

				if (!TextUtils.isEmpty(tagName)) {
					if (tagType.equals(TagItem.TagType.normal.toString())) {
						tagName = "#" + tagName + "#";
					} else {
						tagName = tagName + " ";
					}
				} else {
					break;
				}

				if (act instanceof CameraUploadActivity) {
					CameraUploadActivity ac = (CameraUploadActivity) act;
					ac.appendInput(tagName);
				} else if (act instanceof PictureDetailActivity) {
					PictureDetailActivity a = (PictureDetailActivity) act;
					if (a.mInputViewHolder != null) {
						a.mInputViewHolder.mEditText.append(tagName);
					}
				}
				break;
			}
			break;
		}
	}

	/**
	 * One-shot flag: the next afterTextChanged clears it and skips its work. Being static, it is
	 * shared by every instance.
	 */
	static boolean IGNORE_EDIT_CHANGE = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		Logger.error(TAG, "afterTextChanged -> " + s);
		if (IGNORE_EDIT_CHANGE) {
			IGNORE_EDIT_CHANGE = false;
			return;
		}

		String key = s.toString();

		switch (mCurrentTab) {
		case R.id.custom_tab_left_button:
			if (mSearchTagRequest == null) {
				mSearchTagRequest = RSearchTag.build(key);
			} else {
				mSearchTagRequest.setSearchKey(key);
			}

			switch (mShowOption) {
			case MODEL_TAB_USER_TAG:
				if (TextUtils.isEmpty(key)) {
					mTagAdaper.setArrayList(mMode.doGetTagHint());
					mTagAdaper.notifyDataSetChanged();

					mListView.onRefreshComplete();
				} else {
					mTagAdaper.setArrayList(mMode.doSearchTagFromLocal(key, true));
					mTagAdaper.notifyDataSetChanged();

					mListView.onRefreshComplete();
				}
				break;
			case MODEL_ONLY_TAG_WITH_LOCATING:
				if (TextUtils.isEmpty(key)) {
					mPoiHeader.updateView(Integer.valueOf(1));
					mTagAdaper.setArrayList(mMode.doGetTagHint());
					mTagAdaper.notifyDataSetChanged();

					mListView.onRefreshComplete();
				} else {
					mPoiHeader.updateView(Integer.valueOf(3));
					mTagAdaper.setArrayList(mMode.doSearchTagFromLocal(key, true));
					mTagAdaper.notifyDataSetChanged();

					mListView.onRefreshComplete();
				}
				break;

			default:

				mTagAdaper.setArrayList(mMode.doSearchTagFromLocal(key, true));
				mTagAdaper.notifyDataSetChanged();
				break;
			}

			break;

		case R.id.custom_tab_right_button:

			if (mSearchUserRequest == null) {
				mSearchUserRequest = RSearchUser.build(key);
			} else {
				mSearchUserRequest.setSearchKey(key);
			}

			mPeopleAdapter.setArrayList(mMode.doSearchUserFromLocal(key));
			mPeopleAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	@Override
	public void onSearchListBack(String tableName, String type, String searchKey, ArrayList<IResponse> list) {
		Logger.info(TAG, "onSearchListBack -> " + tableName + " type -> " + type + " searchKey -> " + searchKey);

		if (isFinishing())
			return;

		if ("search_by_name".equals(type)) {
			if ("local_user_table".equals(tableName)) {
				/*
				 * 用户
				 */
				if (!mListView.isRefreshing()) {
					if (mSearchUserRequest.getSearchKey().equals(searchKey)) {
						mPeopleAdapter.setArrayList(list);
						mPeopleAdapter.notifyDataSetChanged();

						mListView.onRefreshComplete();
						mListView.onExtraResponse(mSearchUserRequest, searchKey);
					}
				}
			} else {
				/*
				 * 标签
				 */
				if ("local_tag_table".equals(tableName)) {
					if (!mListView.isRefreshing()) {
						if (mSearchTagRequest.getSearchKey().equals(searchKey)) {
							mTagAdaper.setArrayList(list);
							mTagAdaper.notifyDataSetChanged();

							mListView.onRefreshComplete();
							mListView.onExtraResponse(mSearchTagRequest, searchKey);
						}
					}
				}
			}
		} else if ("tag_search_history".equals(type)) {

			// 输入框为空时显示标签提示
			if (TextUtils.isEmpty(mSearchTagRequest.getSearchKey())) {
				mTagAdaper.setArrayList(mMode.doGetTagHint());
				mTagAdaper.notifyDataSetChanged();

				mListView.onRefreshComplete();
				mListView.onExtraResponse(mSearchTagRequest, searchKey);
			}
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Each time the tag request is sent with a non-empty key, that key is saved to the search
		// history in the background.
		if (request == mSearchTagRequest) {
			if (!TextUtils.isEmpty(mSearchTagRequest.getSearchKey())) {
				// 保存历史记录
				mMode.doSaveHistoryAsyn(mSearchTagRequest.getSearchKey());
			}
		}
	}

	@Override
	public void onRequestStart(CustomEmptyView view, IRequest request) {
		if (request instanceof RSearchUser) {

		} else if (request instanceof RSearchTag) {

		}
	}

	/**
	 * Both request types show the same empty-search text when the list ends up empty.
	 */
	@Override
	public void onResponseSuccess(CustomEmptyView view, IRequest request, JSONObject responseString) {
		if (request instanceof RSearchUser) {
			view.mTipsTextView.setText(getResources().getString(R.string.value_empty_search));
		} else if (request instanceof RSearchTag) {
			view.mTipsTextView.setText(getResources().getString(R.string.value_empty_search));
		}

	}

	@Override
	public void onResponseFailed(CustomEmptyView view, IRequest request, JSONObject responseString) {
		if (request instanceof RSearchUser) {
			
		} else if (request instanceof RSearchTag) {
			
		}
		
	}

	@Override
	public void onResponseError(CustomEmptyView view, IRequest request, Exception exception) {
		if (request instanceof RSearchUser) {
			
		} else if (request instanceof RSearchTag) {
			
		}
	}

	/**
	 * Uses the same empty-search text as a success when the list reports a local (extra) response.
	 */
	@Override
	public void onExtraResponse(CustomEmptyView view, IRequest request, String extraDesc) {
		if (request instanceof RSearchUser) {
			view.mTipsTextView.setText(getResources().getString(R.string.value_empty_search));
		} else if (request instanceof RSearchTag) {
			view.mTipsTextView.setText(getResources().getString(R.string.value_empty_search));
		}
	}

	@Override
	public String getPageCode() {
		return "30000016";
	}

	/**
	 * Reloads the current tab's request from the start. With no valid request the indicator is
	 * closed after 300 ms, because nothing else would close it.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

		switch (mCurrentTab) {
		case R.id.custom_tab_left_button:
			if (mSearchTagRequest != null && !mSearchTagRequest.isInValid()) {
				mSearchTagRequest.setToRefresh();
				getModel().performRequest(mSearchTagRequest);
			} else {
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 300);
			}
			break;
		case R.id.custom_tab_right_button:
			if (mSearchUserRequest != null && !mSearchUserRequest.isInValid()) {
				mSearchUserRequest.setToRefresh();
				getModel().performRequest(mSearchUserRequest);
			} else {
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 300);
			}
			break;
		}
	}

	/**
	 * Loads the next page of the current tab's request; with no valid request the indicator is
	 * closed after 300 ms, as for pull-down.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		switch (mCurrentTab) {
		case R.id.custom_tab_left_button:
			if (mSearchTagRequest != null && !mSearchTagRequest.isInValid()) {
				mSearchTagRequest.setToLoadMore();
				getModel().performRequest(mSearchTagRequest);
			} else {
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 300);
			}
			break;
		case R.id.custom_tab_right_button:
			if (mSearchUserRequest != null && !mSearchUserRequest.isInValid()) {
				mSearchUserRequest.setToLoadMore();
				getModel().performRequest(mSearchUserRequest);
			} else {
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 300);
			}
			break;
		}

	}
}
