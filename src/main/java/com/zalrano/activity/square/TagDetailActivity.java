/*
 * Shows a tag's detail screen in one of two forms: a system tag, with a header and tabs for a
 * hot-picture grid and a participant list, or a plain linked tag that shows a picture wall. The
 * launch bundle picks the starting state. A tag known only by name first sends a figuring request,
 * and its reply switches the screen to system or link form. Each view mode has its own request
 * object and adapter; the two picture modes also have a scroll observer. Pull-down creates or
 * resets that request, pull-up loads more, and the response callbacks fill the adapter and end the
 * refresh. mCurrentState holds both starting states and view modes, and it drives refreshing, the
 * camera target and the page code.
 */
package com.zalrano.activity.square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.display.BViewHolder;
import base.model.IRequest;
import base.utils.JumpUtils;
import base.utils.ToastUtils;
import base.utils.Utils;

import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.PicListGrid2Adapter;
import com.zalrano.activity.com.PicListGrid3Adapter;
import com.zalrano.activity.com.VPeopleListStylePraise;
import com.zalrano.activity.event.BListAdapterPro;
import com.zalrano.activity.event.EventItemViewHolder;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.event.PictureMoreActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RFigureTagType;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.request.RSearchPlace;
import com.zalrano.model.request.RTagFollowed;
import com.zalrano.model.request.RTagParticipateList;
import com.zalrano.model.request.RTagSystemDetailReq;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DSquareDetailList;
import com.zalrano.model.response.DTagFigure;
import com.zalrano.model.response.DTagSearch;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.DWall;
import base.utils.Logger;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomAutoUsers;
import com.zalrano.view.CustomTabView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.text.MessageFormat;

import org.json.JSONObject;

public class TagDetailActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {
	/**
	 * Values 0, 2 and 5 are starting states chosen in onParseBundle; 1, 3, 4 and 6 are view modes
	 * that onTypeSelected writes into mCurrentState, so the switches below have to list both
	 * kinds.
	 */
	static final int STATE_FIGURING = 0;
	static final int VIEW_MODE_FIGURING = 1;
	static final int STATE_TAG_STYSTEM = 2;
	static final int VIEW_MODE_SYSTEM_HOT_PIC = 3;
	static final int VIEW_MODE_SYSTEM_PEOPLE = 4;
	static final int STATE_MODEL_TAG_LINK = 5;
	static final int VIEW_MODE_PIC_WALL = 6;
	static final String KEY_TAG_NAME = "tag_name";
	static final String KEY_TAG_ID = "tag_id";
	static final String KEY_SYSTEM_TAG_ITEM = "system_tag_item";
	static final String KEY_LINK_TAG_ITEM = "link_tag_item";
	/**
	 * mTagName feeds the title, the figuring request and the picture-wall search; mTagId feeds the
	 * system-tag detail, participant and follow requests.
	 */
	private String mTagName, mTagId;
	private HeadViewHolder mHeader;
	/**
	 * Each list request stays null until its mode first pulls down, then is reused through
	 * setToRefresh and setToLoadMore; onTypeSelected treats null as "this mode has never loaded".
	 */
	private RTagSystemDetailReq mMainRequest;
	private RTagParticipateList mPeopleListReq;
	private RSearchPlace mSearchTagPicListReq;
	private DTagSystem mTagSystemItem;
	private RFigureTagType mFigureRequest;
	private int mCurrentState;
	private ActionBar mActionBar;
	private View mCameraButton;
	private PullToRefreshListView mListView;
	/**
	 * All three adapters share one ListView; onTypeSelected attaches the one for the current mode,
	 * and each keeps its data while detached.
	 */
	public PicListGrid2Adapter mHotPicAdapter;
	public BListAdapterPro<VPeopleListStylePraise> mPeopleAdapter;
	private PicListGrid3Adapter mPicWallAdapter;
	/**
	 * Scroll observers exist only for the two picture grids; people mode clears the scroll
	 * listener.
	 */
	private ListViewScrollObserver mScrollObserverHot, mScrollObserverWall;

	/**
	 * Wraps a tag name in hash marks, e.g. "sunset" becomes "#sunset#".
	 */
	public static final String TAG_NAME_FORMAT = "#%s#";

	/**
	 * Writes the three bundle keys read back by onParseBundle. The public overloads pass either a
	 * system item with its id, or only a name with the other two values null.
	 */
	private static void jumpToThis(Activity act, Fragment frag, DTagSystem item, String id, String tagName) {
		Bundle mBundle = new Bundle();
		mBundle.putString(KEY_TAG_NAME, tagName);
		mBundle.putString(KEY_TAG_ID, id);
		mBundle.putParcelable(KEY_SYSTEM_TAG_ITEM, item);
		JumpUtils.jumpTo(act, frag, TagDetailActivity.class, mBundle);
	}

	public static void jumpToThis(Activity act, Fragment frag, DTagSearch item) {
		// A search hit without a valid system tag opens by its link-tag title alone, so
		// onParseBundle finds no id and starts in the figuring state.
		if (item.system_tag == null || item.system_tag.isInValid()) {
			jumpToThis(act, frag, null, null, item.link_tag.title);
		} else {
			jumpToThis(act, frag, item.system_tag, item.system_tag.id, null);
		}
	}

	public static void jumpToThis(Activity act, Fragment frag, DTagSystem item) {
		jumpToThis(act, frag, item, item.id, null);
	}

	public static void jumpToThis(Activity act, Fragment frag, String tagName) {
		jumpToThis(act, frag, null, null, tagName);
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		bundleToPutData.putString(KEY_TAG_ID, mTagId);
		bundleToPutData.putParcelable(KEY_SYSTEM_TAG_ITEM, mTagSystemItem);
		bundleToPutData.putString(KEY_TAG_NAME, mTagName);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		mTagName = bundleToFetchData.getString(KEY_TAG_NAME);
		mTagId = bundleToFetchData.getString(KEY_TAG_ID);
		mTagSystemItem = bundleToFetchData.getParcelable(KEY_SYSTEM_TAG_ITEM);
		// A valid system item wins and supplies the id. Otherwise a non-empty id means link mode,
		// and a name alone means figuring. For example, a bundle holding only "sunset" starts
		// figuring and lets the server decide.
		if (mTagSystemItem == null || mTagSystemItem.isInValid()) {
			if (!TextUtils.isEmpty(mTagId)) {
				mCurrentState = STATE_MODEL_TAG_LINK;
			} else {
				mCurrentState = STATE_FIGURING;
			}
		} else {
			mTagId = mTagSystemItem.id;
			mCurrentState = STATE_TAG_STYSTEM;
		}
	}

	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.tag_detail_layout, null);
		setContentView(view);
		mHeader = new HeadViewHolder(LayoutInflater.from(this).inflate(R.layout.square_wall_details, null));
		mHeader.hideView();
		mListView = (PullToRefreshListView) findViewById(R.id.listview);
		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setRightBtn(R.drawable.event_item_icon_share);
		mCameraButton = findViewById(R.id.camera_btn);
		mListView.getRefreshableView().addHeaderView(mHeader.getRootView());

		// Adapters start with no data; onResponseSuccess fills them through setArrayList.
		mPeopleAdapter = new BListAdapterPro<VPeopleListStylePraise>(null, mListView.getRefreshableView(), null) {
			@Override
			protected VPeopleListStylePraise createViewHolder(Context mContext, Fragment frag) {
				return new VPeopleListStylePraise(mContext, frag);
			}
		};
		mHotPicAdapter = new PicListGrid2Adapter(null, mListView.getRefreshableView(), null);
		mPicWallAdapter = new PicListGrid3Adapter(null, mListView.getRefreshableView(), null);

		mScrollObserverHot = new ListViewScrollObserver(mListView.getRefreshableView(), mHotPicAdapter);
		mScrollObserverWall = new ListViewScrollObserver(mListView.getRefreshableView(), mPicWallAdapter);
		mListView.setOnRefreshListener(this);
		// This must run after the adapters and observers exist, because the chosen mode attaches
		// them to the list.
		onViewModelSelected(mCurrentState);
	}

	/**
	 * Maps a starting state to header visibility, the share button, the title and the first view
	 * mode. In the system state the first mode comes from selecting the left tab, which the
	 * header's onClick maps to the hot-picture mode. The camera button is enabled in the system
	 * and link states but not while figuring.
	 */
	private void onViewModelSelected(int state) {
		Logger.verbose(TAG, "onViewModelSelected -> " + state);
		switch (state) {
		case STATE_FIGURING:
			mHeader.hideView();
			mActionBar.setRightBtnState(View.GONE);
			mActionBar.setTitle(String.format(TAG_NAME_FORMAT, mTagName));
			onTypeSelected(VIEW_MODE_FIGURING);
			break;
		case STATE_TAG_STYSTEM:
			mHeader.showView();
			WBCameraUtils.enableCameraButton(mCameraButton, mListView.getRefreshableView());
			mActionBar.setRightBtnState(View.VISIBLE);
			if (mTagSystemItem != null) {
				mHeader.updateView(mTagSystemItem, -1);
			}
			mHeader.mTabView.selectTab(R.id.custom_tab_left_button);
			break;
		case STATE_MODEL_TAG_LINK:
			mHeader.hideView();
			WBCameraUtils.enableCameraButton(mCameraButton, mListView.getRefreshableView());
			mActionBar.setRightBtnState(View.GONE);
			mActionBar.setTitle(String.format(TAG_NAME_FORMAT, mTagName));
			onTypeSelected(VIEW_MODE_PIC_WALL);
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the view mode in mCurrentState. If that mode's request is still null, it starts a
	 * refresh after 400 ms. If the indicator is already refreshing, for instance after figuring,
	 * onPullDownToRefresh is called directly, so the new mode's request is still sent.
	 */
	private void onTypeSelected(int type) {
		Logger.verbose(TAG, "onTypeSelected -> " + type);
		switch (type) {
		case VIEW_MODE_FIGURING:
			Logger.verbose(TAG, "\t STATE_TYPE_FIGURING");
			mCurrentState = VIEW_MODE_FIGURING;
			// The figuring mode attaches no adapter; its refresh only sends this request, and the
			// reply picks the next state.
			mFigureRequest = RFigureTagType.build(mTagName);
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 400L);
			break;
		case VIEW_MODE_SYSTEM_HOT_PIC:
			mCurrentState = VIEW_MODE_SYSTEM_HOT_PIC;
			if (mMainRequest == null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView.isRefreshing()) {
							onPullDownToRefresh(mListView);
						} else {
							mListView.setRefreshing();
						}
					}
				}, 400L);
			}
			// Swapping adapters shows any list already loaded in this mode straight away, since
			// notifyDataSetChanged redraws the data it kept.
			mListView.setAdapter(mHotPicAdapter);
			mListView.setOnScrollListener(mScrollObserverHot);
			mHotPicAdapter.notifyDataSetChanged();
			break;
		case VIEW_MODE_SYSTEM_PEOPLE:
			mCurrentState = VIEW_MODE_SYSTEM_PEOPLE;
			if (mPeopleListReq == null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView.isRefreshing()) {
							onPullDownToRefresh(mListView);
						} else {
							mListView.setRefreshing();
						}
					}
				}, 400L);
			}
			mListView.setAdapter(mPeopleAdapter);
			mListView.setOnScrollListener(null);
			mPeopleAdapter.notifyDataSetChanged();
			break;
		case VIEW_MODE_PIC_WALL:
			mCurrentState = VIEW_MODE_PIC_WALL;
			if (mSearchTagPicListReq == null) {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mListView.isRefreshing()) {
							onPullDownToRefresh(mListView);
						} else {
							mListView.setRefreshing();
						}
					}
				}, 400L);
			}
			mListView.setAdapter(mPicWallAdapter);
			mListView.setOnScrollListener(mScrollObserverWall);
			mPicWallAdapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	Uri uri;

	@Override
	public void onActionBarRightBtnClick(View view) {
		super.onActionBarRightBtnClick(view);
		// Sharing needs a successful detail response, because the share payload comes from it. The
		// screenshot is saved as a JPEG at quality 95. Any earlier share image is deleted first,
		// so at most one saved file is tracked in uri.
		Bitmap bitmap = Utils.takeScreenShot(this);
		if (bitmap != null && mMainRequest != null && mMainRequest.getSuccessResponse() != null) {
			delShareUriFile();
			uri = Storage.saveImage(WBCameraApplication.getInstance().getContentResolver(), Utils.bmpToByteArray(bitmap, true, Bitmap.CompressFormat.JPEG, 95),
					null, bitmap.getWidth(), bitmap.getHeight());
			DSquareDetailList dl = mMainRequest.getSuccessResponse();
			if (dl != null) {
				PictureMoreActivity.jumpToThis(this, null, 3, uri, dl.share);
				bitmap.recycle();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the last saved share image before the activity goes away.
		delShareUriFile();
		super.onDestroy();
	}

	private void delShareUriFile() {
		if (uri != null) {
			getContentResolver().delete(uri, null, null);
			Log.i(TAG, "DEL " + uri.getPath());
		}
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		if (!(request instanceof RFigureTagType)) {
			super.onResponseSuccess(request, json);
		}
		if (request instanceof RFigureTagType) {
			DTagFigure resp = request.getSuccessResponse();
			if (resp.is_success && resp.system_tag != null && !resp.system_tag.isInValid()) {
				mTagSystemItem = resp.system_tag;
				mTagId = mTagSystemItem.id;
				onViewModelSelected(STATE_TAG_STYSTEM);
			} else {
				onViewModelSelected(STATE_MODEL_TAG_LINK);
			}
		} else if (request instanceof RTagSystemDetailReq) {
			// Kept so follow toggles can update it; the header is redrawn only on a refresh, not
			// on a load-more page.
			mCurrentDetail = request.getSuccessResponse();
			if (((RTagSystemDetailReq) request).isRefresh()) {
				mHeader.updateView(request.getSuccessResponse(), -1);
			}
			mHotPicAdapter.setArrayList((request.<DSquareDetailList> getSuccessResponse()).getList());
			if (mCurrentState == VIEW_MODE_SYSTEM_HOT_PIC) {
				mHotPicAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} else if (request instanceof RTagParticipateList) {
			mPeopleAdapter.setArrayList(request.getSuccessResponse().getList());
			if (mCurrentState == VIEW_MODE_SYSTEM_PEOPLE) {
				mPeopleAdapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		} else if (request instanceof RSearchPlace) {
			// Link form has a single mode, so the wall reply always updates the list.
			mPicWallAdapter.setArrayList(request.getSuccessResponse().getList());
			mPicWallAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else if (request instanceof RTagFollowed) {
			dismissProgressBar();
			if (mCurrentDetail != null) {
				DSimpleResponse response = request.getSuccessResponse();
				if (response.is_success) {
					// isReduce is true when the request came from the already-followed button, so
					// success there means unfollowing. The header redraw then swaps the follow and
					// followed buttons.
					if (((RTagFollowed) request).isReduce) {
						mCurrentDetail.updateMeFollow(false);
					} else {
						mCurrentDetail.updateMeFollow(true);
					}
					mHeader.updateView(mCurrentDetail);
				} else {
					ToastUtils.showToast(R.string.value_com_simple_response_failed);
				}
			}
		} else {
			// Other requests, such as likes or user follows raised by list items, go to the shared
			// ComResponse handling.
			ComResponse.onResponseSuccess(request, this, null);
		}

	}

	/**
	 * Redraws only the adapter that a user-follow or picture-like request can change.
	 */
	public void updateView(IRequest request) {
		if (request instanceof RAddFocus || request instanceof RDelFocus) {
			mPeopleAdapter.notifyDataSetChanged();
		} else if (request instanceof RManagePicGood) {
			mHotPicAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		if (!(request instanceof RFigureTagType)) {
			if (request instanceof RTagSystemDetailReq) {
				if (mCurrentState == VIEW_MODE_SYSTEM_HOT_PIC) {
					mListView.onRefreshComplete();
				}
			} else if (request instanceof RTagParticipateList) {
				if (mCurrentState == VIEW_MODE_SYSTEM_PEOPLE) {
					mListView.onRefreshComplete();
				}
			} else if (request instanceof RSearchPlace) {
				mListView.onRefreshComplete();
			} else if (request instanceof RTagFollowed) {
				dismissProgressBar();
			} else {
				ComResponse.onResponseFailed(request, json, this, null);
			}
		} else {
			onViewModelSelected(STATE_MODEL_TAG_LINK);
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		if (!(request instanceof RFigureTagType)) {
			if (!(request instanceof RTagSystemDetailReq) && !(request instanceof RTagParticipateList) && !(request instanceof RSearchPlace)) {
				if (request instanceof RTagFollowed) {
					showProgressBar();
				} else {
					ComResponse.onRequestStart(request, this, null);
				}
			}
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception ex) {
		super.onResponseError(request, ex);
		if (!(request instanceof RFigureTagType)) {
			if (request instanceof RTagSystemDetailReq) {
				if (mCurrentState == VIEW_MODE_SYSTEM_HOT_PIC) {
					mListView.onRefreshComplete();
				}
			} else if (request instanceof RTagParticipateList) {
				if (mCurrentState == VIEW_MODE_SYSTEM_PEOPLE) {
					mListView.onRefreshComplete();
				}
			} else if (request instanceof RSearchPlace) {
				mListView.onRefreshComplete();
			} else if (request instanceof RTagFollowed) {
				dismissProgressBar();
			} else {
				ComResponse.onResponseError(request, ex, this, null);
			}
		} else {
			onViewModelSelected(STATE_MODEL_TAG_LINK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results to the picture-detail and user helpers, which handle changes made on
		// those screens.
		PictureDetailActivity.onActivityResult(this, null, requestCode, resultCode, data);
		UserActivity.onActivityResult(requestCode, resultCode, data, this, null);
	}

	@Override
	public void onActionBarLeftBtnClick(View view) {
		super.onActionBarLeftBtnClick(view);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The system-tag header; it listens both to its own buttons and to tab selection, and its tab
	 * clicks change the view mode of the outer activity.
	 */
	class HeadViewHolder extends BViewHolder implements View.OnClickListener {

		private View mClickLayout, mFocusedBtn, mFocusBtn;
		private CustomAutoUsers mAutoUser;
		private TextView mFollowCount;
		private CustomUserHeadView mPicture;
		private CustomTabView mTabView;
		private TextView mDes;
		private View mDesArrow;
		private View shareBtn;

		public HeadViewHolder(View rootView) {
			super(rootView);
		}

		@Override
		protected void onInitiateViews() {
			super.onInitiateViews();
			mClickLayout = getRootView().findViewById(R.id.header_click_layout);
			mPicture = (CustomUserHeadView) getRootView().findViewById(R.id.item_detail_header_icon);
			mDes = (TextView) getRootView().findViewById(R.id.item_detail_header_desc);
			shareBtn = getRootView().findViewById(R.id.item_detail_header_share_btn);
			mTabView = (CustomTabView) getRootView().findViewById(R.id.tabview);
			mTabView.setOnTabSelectedListener(this);
			mDesArrow = getRootView().findViewById(R.id.square_arrow);
			// Marking the arrow selected and then calling onClick runs its collapse branch, so the
			// description starts as one line with an ellipsis and the arrow ends unselected.
			mDesArrow.setSelected(true);
			onClick(mDesArrow);

			mAutoUser = (CustomAutoUsers) getRootView().findViewById(R.id.item_detail_praised_users);
			mFollowCount = (TextView) getRootView().findViewById(R.id.item_detail_praised_user_more_textview);
			mFocusBtn = getRootView().findViewById(R.id.focus_btn);
			mFocusedBtn = getRootView().findViewById(R.id.focused_btn);
			mFocusedBtn.setOnClickListener(this);
			mFocusBtn.setOnClickListener(this);
			shareBtn.setOnClickListener(this);
			mFollowCount.setOnClickListener(this);
			mDesArrow.setOnClickListener(this);
		}

		@Override
		public void hideView() {
			mClickLayout.setVisibility(View.GONE);
		}

		@Override
		public void showView() {
			mClickLayout.setVisibility(View.VISIBLE);
		}

		@Override
		public <T> void updateView(T dataObject, int requestType) {
			super.updateView(dataObject, requestType);
			if (dataObject instanceof DSquareDetailList) {
				DSquareDetailList dataModel = (DSquareDetailList) dataObject;
				DTagSystem mTarget = dataModel.system_tag;
				mActionBar.setTitle(String.format(TAG_NAME_FORMAT, mTarget.tag));
				mPicture.updateView(mTarget.icon_url);
				mAutoUser.updateView(dataModel.getFollowUserList());
				mFollowCount.setText(EventItemViewHolder.getAutoUserMoreCount(dataModel.mFollowerTotal));
				mDes.setText(mTarget.description);
				Utils.controlSpreadView(mTarget.description, mDes, mDesArrow);
				mTabView.mLeftTitle.setText(MessageFormat.format(getResources().getString(R.string.format_square_detail_header_bar_title1),
						mTarget.place_count));
				// The count is turned into a string before formatting, so MessageFormat prints it
				// without grouping separators, e.g. "12345" rather than "12,345".
				mTabView.mRightTitle.setText(MessageFormat.format(getResources().getString(R.string.format_square_detail_header_bar_title2), ""
						+ mTarget.participate_count));
				// Exactly one of the two buttons is visible, and that choice sets the direction of
				// the next follow request.
				if (dataModel.has_followed) {
					mFocusedBtn.setVisibility(View.VISIBLE);
					mFocusBtn.setVisibility(View.GONE);
				} else {
					mFocusedBtn.setVisibility(View.GONE);
					mFocusBtn.setVisibility(View.VISIBLE);
				}
			} else if (dataObject instanceof DWall) {
				DWall mWall = (DWall) dataObject;
				mPicture.updateView(mWall.getCoverIconUrl());
				mActionBar.setTitle(mWall.getSearchTitle());
				mTabView.mLeftTitle.setText(MessageFormat.format(getResources().getString(R.string.format_square_detail_header_bar_title1),
						mWall.getPlaceCount()));
				mTabView.mRightTitle.setText(MessageFormat.format(getResources().getString(R.string.format_square_detail_header_bar_title2),
						mWall.getParticipateCount()));
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.custom_tab_left_button:
				onTypeSelected(VIEW_MODE_SYSTEM_HOT_PIC);
				break;
			case R.id.custom_tab_right_button:
				onTypeSelected(VIEW_MODE_SYSTEM_PEOPLE);
				break;
			case R.id.focused_btn: {
				// Pressing the already-followed button builds the request with true, which the
				// response handler treats as an unfollow.
				RTagFollowed mRequest = RTagFollowed.build(mTagId, true);
				getModel().performRequest(mRequest);
				break;
			}
			case R.id.focus_btn: {
				RTagFollowed mRequest = RTagFollowed.build(mTagId, false);
				getModel().performRequest(mRequest);
				break;
			}
			case R.id.item_detail_header_share_btn:
				CameraActivity.jumpToThis(getActivity(), mTagSystemItem);
				break;
			case R.id.square_arrow:
				// Toggles between a full multi-line description and a single ellipsized line; the
				// arrow's selected state records which one is showing.
				if (!v.isSelected()) {
					mDes.setSingleLine(false);
					v.setSelected(true);
				} else {
					mDes.setSingleLine(true);
					mDes.setEllipsize(TextUtils.TruncateAt.END);
					v.setSelected(false);
				}
				break;
			}

		}
	}

	/**
	 * The latest detail response; follow replies are ignored while it is still null.
	 */
	private DSquareDetailList mCurrentDetail;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn:
			// System states open the camera with the system tag, and link states build a link tag
			// from the name. Figuring opens nothing, since the camera button is not enabled in
			// that state.
			switch (mCurrentState) {
			case STATE_TAG_STYSTEM:
			case VIEW_MODE_SYSTEM_HOT_PIC:
			case VIEW_MODE_SYSTEM_PEOPLE:
				CameraActivity.jumpToThis(this, mTagSystemItem);
				break;
			case STATE_MODEL_TAG_LINK:
			case VIEW_MODE_PIC_WALL:
				CameraActivity.jumpToThis(this, DTagSystem.buildTagLink(mTagName));
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		Logger.verbose(TAG, "onRefresh");
		switch (mCurrentState) {
		case VIEW_MODE_FIGURING:
			getModel().performRequest(mFigureRequest);
			break;
		case VIEW_MODE_SYSTEM_HOT_PIC:
			if (mMainRequest == null) {
				mMainRequest = new RTagSystemDetailReq();
				mMainRequest.setId(mTagId);
			} else {
				mMainRequest.setToRefresh();
			}
			getModel().performRequest(mMainRequest);
			WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
			break;
		case VIEW_MODE_SYSTEM_PEOPLE:
			if (mPeopleListReq == null) {
				mPeopleListReq = RTagParticipateList.build(mTagId);
			} else {
				mPeopleListReq.setToRefresh();
			}
			getModel().performRequest(mPeopleListReq);
			break;
		case VIEW_MODE_PIC_WALL:
			if (mSearchTagPicListReq == null) {
				mSearchTagPicListReq = RSearchPlace.build(mTagName);
			} else {
				mSearchTagPicListReq.setToRefresh();
			}
			getModel().performRequest(mSearchTagPicListReq);
			WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mCurrentState) {
		case VIEW_MODE_SYSTEM_HOT_PIC:
			if (mMainRequest != null) {
				mMainRequest.setToLoadMore();
				getModel().performRequest(mMainRequest);
				WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode()).finsh();
			}
			break;
		case VIEW_MODE_SYSTEM_PEOPLE:
			if (mPeopleListReq != null) {
				mPeopleListReq.setToLoadMore();
				getModel().performRequest(mPeopleListReq);
			}
			break;
		case VIEW_MODE_PIC_WALL:
			if (mSearchTagPicListReq != null) {
				mSearchTagPicListReq.setToLoadMore();
				getModel().performRequest(mSearchTagPicListReq);
				WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode()).finsh();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageCode() {
		String result = null;
		switch (mCurrentState) {
		case VIEW_MODE_SYSTEM_HOT_PIC:
		case VIEW_MODE_SYSTEM_PEOPLE:
		case STATE_TAG_STYSTEM:
			result = "30000012";
			break;
		case VIEW_MODE_PIC_WALL:
		case STATE_MODEL_TAG_LINK:
			result = "30000013";
			break;
		default:
			result = super.getPageCode();
			break;
		}
		return result;
	}
}
