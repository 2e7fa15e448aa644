/*
 * Shows a user's home page as a pull-to-refresh list whose header holds profile counts, sign text,
 * follow buttons and four tab icons, and whose body lists photos, photo events, tags or "good"
 * items according to the adapter's type. onCreateView builds and caches the view once, resolves
 * the user from the "duser" argument or the logged-in account, prepares four request objects, and
 * starts a refresh after 400 ms. Pull-down, pull-up and tab clicks choose the request from the
 * adapter type, and onResponseSuccess parses results, fills the header, merges pages and swaps the
 * adapter list. The request objects double as caches, so switching tabs reuses their last success
 * response. Follow, unfollow and block actions go through the same request model.
 */
package com.zalrano.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.model.IRequest;
import base.utils.Utils;

import com.google.gson.Gson;
import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.settings.SettingsActivity;
import com.zalrano.model.SearchModel;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RCameraUserGetPlaceList;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.request.RUserBlock;
import com.zalrano.model.request.RUserGoodList;
import com.zalrano.model.request.RUserHome;
import com.zalrano.model.request.RUserTagList;
import com.zalrano.model.response.DUser;
import com.zalrano.model.response.DUserHomeResponse;
import com.zalrano.model.response.DUserPlace;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomEmptyView;
import com.zalrano.view.CustomPullToRefreshListView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.view.ListViewMaxHeightItemJudgeScroller;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The fragment registers itself as refresh, click, empty-view and scroll listener, so one object
 * routes every list and header event. The adapter type is the shared state behind most branches:
 * the user_photo tab sets it to 1, user_photo_event to 2, user_tag to 3 and user_good to 4.
 */
public class UserFragment extends WBCameraFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		View.OnClickListener, CustomEmptyView.ICallback, AbsListView.OnScrollListener {
	/**
	 * Tab icons, swapped between selected and unselected images by upDataPointerView.
	 */
	private transient ImageView user_photo;
	private transient ImageView user_photo_event;
	private transient ImageView user_tag;
	private transient ImageView user_good;

	/**
	 * Small markers under the tabs; upDataPointerView shows at most one of them at a time.
	 */
	private transient TextView photo_pointer;
	private transient TextView event_pointer;
	private transient TextView tag_pointer;
	private transient TextView good_pointer;

	private transient View focusBtn;
	/**
	 * Inflated view kept across view recreation, so onCreateView builds it only once and later
	 * calls return the same instance.
	 */
	private transient View mCachedView;
	private transient View headView;
	private transient CustomUserHeadView avatar;

	private transient TextView follow_num;
	private transient TextView fans_num;
	private transient TextView photo_num;
	private transient TextView location;
	private transient TextView sign;
	private transient TextView title;
	private transient TextView good_count;
	private transient TextView focused_btn;
	private transient TextView focused_each_other_btn;

	private transient ActionBar mActionBar;

	public ListViewMaxHeightItemJudgeScroller mListScroller;

	private transient CustomPullToRefreshListView mListView;

	/**
	 * User whose page this is; initHeadData later overwrites its id, name, Weibo uid and
	 * follow-back flag with server values.
	 */
	public DUser user;
	/**
	 * Last server summary; it stays null until the first successful home response, and userMenu
	 * does nothing while it is null.
	 */
	private DUser dUserSumary;

	public UserAdapter mAdapter;

	/**
	 * Requests are kept as fields so their paging state and last success response survive between
	 * pulls and tab switches.
	 */
	private RUserHome userHomeRequest;
	private RCameraUserGetPlaceList rPlaceList;
	private RUserTagList rTagList;
	private RUserGoodList rGoodList;
	private transient View sign_rel;
	private transient View square_arrow;

	private ListViewScrollObserver mListScrollObserver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		// Only the first call builds the view. A later call returns the cached view, which
		// onDestroyView has already detached from its old parent.
		if (mCachedView == null) {
			mCachedView = inflater.inflate(R.layout.homepage_fragment, null);

			Bundle bundle = getArguments();
			if (bundle != null) {
				user = (DUser) bundle.getParcelable("duser");
			}
			// With no "duser" argument, or a null one, the page falls back to the logged-in
			// account's own user.
			if (user == null) {
				user = WBCameraApplication.getInstance().getAccount().mUser;
			}

			mActionBar = (ActionBar) mCachedView.findViewById(R.id.actionbar);
			rTagList = new RUserTagList();
			rGoodList = new RUserGoodList();
			userHomeRequest = new RUserHome();
			userHomeRequest.setId(user.getUserId());

			rPlaceList = new RCameraUserGetPlaceList();
			// The place list starts with the same id as the home request, and initHeadData
			// replaces it with the server's id once the summary arrives.
			rPlaceList.setUser_id(userHomeRequest.getId());
			rPlaceList.setSelfid(WBCameraApplication.getInstance().getAccount().mUser.getUserId());
			userHomeRequest.setDisplay_name(user.getDisplayName());
			userHomeRequest.setSelfid(WBCameraApplication.getInstance().getAccount().mUser.getUserId());
			// This must run before the adapter is created, because initHeadView assigns mListView,
			// which the next line dereferences.
			initHeadView(mCachedView, inflater);
			mAdapter = new UserAdapter(this, mListView.getRefreshableView(), null);

			mListScrollObserver = new ListViewScrollObserver(mListView.getRefreshableView(), mAdapter);

			// The refresh is posted through the handler 400 ms later instead of being run inline,
			// so it happens after this method has returned the view.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mListView.setRefreshing();
				}
			}, 400L);
		}

		return mCachedView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This clears the old container so the cached view can be added to a new one next time,
		// because Android throws IllegalStateException when a view that still has a parent is
		// added again. It removes every child of that parent, not only this view.
		if (mCachedView.getParent() instanceof ViewGroup) {
			((ViewGroup) mCachedView.getParent()).removeAllViews();
		}
	}

	private void initHeadView(View view, LayoutInflater inflater) {
		// The list and its listeners are set up first, because the header is added to the list's
		// refreshable view further down.
		mListView = (CustomPullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setOnScrollListener(this);
		title = (TextView) view.findViewById(R.id.actionbar_title);
		mListScroller = new ListViewMaxHeightItemJudgeScroller(mListView.getRefreshableView(), this);
		mListView.setOnRefreshListener(this);
		((CustomEmptyView) mListView.getMyEmptyView()).setCustomCallback(this);

		headView = inflater.inflate(R.layout.homepage_head, null);
		View user_info = headView.findViewById(R.id.user_info);
		// On the viewer's own page, the user info block gets a 20dp top margin.
		if (isOwn()) {
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) user_info.getLayoutParams();
			l.setMargins(0, Utils.dip2px(getActivity(), 20), 0, 0);
		}
		headView.findViewById(R.id.follow_rel).setOnClickListener(this);
		headView.findViewById(R.id.fans_rel).setOnClickListener(this);
		headView.findViewById(R.id.issue_rel).setOnClickListener(this);
		sign_rel = headView.findViewById(R.id.sign_rel);
		square_arrow = headView.findViewById(R.id.square_arrow);
		square_arrow.setOnClickListener(this);
		photo_pointer = (TextView) headView.findViewById(R.id.photo_pointer);
		event_pointer = (TextView) headView.findViewById(R.id.event_pointer);
		tag_pointer = (TextView) headView.findViewById(R.id.tag_pointer);
		good_pointer = (TextView) headView.findViewById(R.id.good_pointer);

		focusBtn = headView.findViewById(R.id.focus_btn);
		focused_btn = (TextView) headView.findViewById(R.id.focused_btn);
		focused_each_other_btn = (TextView) headView.findViewById(R.id.focused_each_other_btn);
		focusBtn.setOnClickListener(this);
		focused_btn.setOnClickListener(this);
		focused_each_other_btn.setOnClickListener(this);

		user_photo = (ImageView) headView.findViewById(R.id.user_photo);
		user_photo.setOnClickListener(this);
		user_tag = (ImageView) headView.findViewById(R.id.user_tag);
		user_tag.setOnClickListener(this);
		user_good = (ImageView) headView.findViewById(R.id.user_good);
		user_good.setOnClickListener(this);
		user_photo_event = (ImageView) headView.findViewById(R.id.user_photo_event);
		user_photo_event.setOnClickListener(this);

		// The header is added as a list header, so it scrolls together with the items.
		mListView.getRefreshableView().addHeaderView(headView);

		avatar = (CustomUserHeadView) headView.findViewById(R.id.avatar);

		// The avatar is drawn from the passed user only when it has an icon URL; otherwise
		// initHeadData draws it from the server summary.
		if (user.sina_icon_url != null) {
			avatar.updateView(user);
		}
		avatar.setOnClickListener(null);

		follow_num = (TextView) headView.findViewById(R.id.follow_num);
		fans_num = (TextView) headView.findViewById(R.id.fans_num);
		photo_num = (TextView) headView.findViewById(R.id.photo_num);
		location = (TextView) headView.findViewById(R.id.location);
		sign = (TextView) headView.findViewById(R.id.sign);
		good_count = (TextView) headView.findViewById(R.id.good_count);
		// The right action bar button opens settings on the viewer's own page and the block/Weibo
		// menu on anyone else's; onClick makes the same isOwn check.
		ImageView right = (ImageView) view.findViewById(R.id.actionbar_right_btn);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);

		// The left button is shown when the host is UserActivity, where onClick treats it as back
		// and finishes the activity.
		if (getActivity() instanceof UserActivity) {
			view.findViewById(R.id.actionbar_left_btn).setVisibility(View.VISIBLE);
		}
		if (!isOwn()) {
			right.setImageResource(R.drawable.topbar_more);
		} else {
			right.setImageResource(R.drawable.topbar_setting);
		}

		initData(view);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The scroller is told about resume on each resume, not only on first creation.
		mListScroller.onResume();
	}

	/**
	 * Sets the title and the left button from the user passed in, before any server data arrives.
	 * initHeadData later sets the title again.
	 */
	private void initData(View view) {
		if (isOwn()) {
			title.setText(R.string.value_main_bottom_homepage);
			ImageView leftButton = (ImageView) view.findViewById(R.id.actionbar_left_btn);
			// Outside UserActivity, the left button on the own page becomes the add-friends entry;
			// inside UserActivity it keeps its layout image and closes the activity.
			if (!(getActivity() instanceof UserActivity)) {
				leftButton.setImageResource(R.drawable.topbar_addfriends);
			}
			leftButton.setOnClickListener(this);
			leftButton.setVisibility(View.VISIBLE);
		} else {
			title.setText(user.getDisplayName());
		}
	}

	/**
	 * This fills the header from the server summary. It also copies the server's id, display
	 * name, Weibo uid and follow-back flag into user, so later tag, good, focus, block and Weibo
	 * page actions use the server's values.
	 */
	private void initHeadData(DUser dUserSumary) {
		// Stored so userMenu can read and toggle the block flag.
		this.dUserSumary = dUserSumary;
		follow_num.setText(dUserSumary.followee_count);
		fans_num.setText(dUserSumary.fan_count);
		photo_num.setText(dUserSumary.place_count);

		// The gender label defaults to female and becomes male only for "M" in either case. For
		// example, "m" gives man, while "F", null or any other value gives female.
		String gender = getString(R.string.female);
		if ("M".equalsIgnoreCase(dUserSumary.gender)) {
			gender = getString(R.string.man);
		}
		// The text is built as gender, a comma, then province and city joined with no separator
		// between them.
		location.setText(gender + "," + dUserSumary.province + dUserSumary.city);
		sign.setText(dUserSumary.sina_about_me);
		Utils.controlSpreadView(dUserSumary.sina_about_me, sign, square_arrow);
		// The sign row is hidden when the about-me text is null or empty.
		if (dUserSumary.sina_about_me != null && dUserSumary.sina_about_me.length() > 0) {
			sign_rel.setVisibility(View.VISIBLE);
		} else {
			sign_rel.setVisibility(View.GONE);
		}
		good_count.setText(String.format(getString(R.string.good_count), dUserSumary.good_count));

		if (isOwn()) {
			title.setText(R.string.value_main_bottom_homepage);
		} else {
			title.setText(dUserSumary.getDisplayName());
		}
		user.setUserId(dUserSumary.getUserId());
		user.setDisplayName(dUserSumary.getDisplayName());
		user.sina_uid = dUserSumary.sina_uid;
		user.is_follow_me = dUserSumary.is_follow_me;

		// The server avatar is used only when the original user had no icon URL, so an avatar
		// already drawn from the arguments is not replaced.
		if (user.sina_icon_url == null && dUserSumary.sina_icon_url != null) {
			avatar.updateView(dUserSumary);
		}
		avatar.setOnClickListener(null);

		// The follow buttons are set from the summary's own is_follow and is_follow_me flags.
		updateFocusedUser(dUserSumary, false);

		// All three list requests are pointed at the server's user id, so later tag, good and
		// place pages use it.
		rPlaceList.setUser_id(dUserSumary.getUserId());
		rTagList.setUser_id(dUserSumary.getUserId());
		rGoodList.setUser_id(dUserSumary.getUserId());
	}

	/**
	 * The page counts as the viewer's own when user is still null, when isMe() is true, or when
	 * the display name equals the account's display name. A different user with the same display
	 * name therefore also counts as own.
	 */
	public boolean isOwn() {
		return user == null || user.isMe() || (user.getDisplayName() != null
				&& user.getDisplayName().equals(WBCameraApplication.getInstance().getAccount().mUser.getDisplayName()));
	}

	/**
	 * Resets all four tabs to their unselected images and hides every marker, then highlights only
	 * the tab for view_id. issue_rel highlights the photo tab, and an unknown id leaves all four
	 * unselected.
	 */
	private void upDataPointerView(int view_id) {
		user_photo.setImageResource(R.drawable.guideline_icon_50);
		user_photo_event.setImageResource(R.drawable.guideline_icon_46);
		user_tag.setImageResource(R.drawable.guideline_icon_112);
		user_good.setImageResource(R.drawable.guideline_icon_116);
		photo_pointer.setVisibility(View.INVISIBLE);
		event_pointer.setVisibility(View.INVISIBLE);
		tag_pointer.setVisibility(View.INVISIBLE);
		good_pointer.setVisibility(View.INVISIBLE);
		switch (view_id) {
		case R.id.issue_rel:
		case R.id.user_photo:
			photo_pointer.setVisibility(View.VISIBLE);
			user_photo.setImageResource(R.drawable.guideline_icon_52);
			break;
		case R.id.user_photo_event:
			event_pointer.setVisibility(View.VISIBLE);
			user_photo_event.setImageResource(R.drawable.guideline_icon_48);
			break;
		case R.id.user_tag:
			tag_pointer.setVisibility(View.VISIBLE);
			user_tag.setImageResource(R.drawable.guideline_icon_114);
			break;
		case R.id.user_good:
			good_pointer.setVisibility(View.VISIBLE);
			user_good.setImageResource(R.drawable.guideline_icon_118);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		if (request instanceof RUserHome) {
			WBCStatsEntity.build().addPageCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
		} else if (request instanceof RCameraUserGetPlaceList) {
			if (!((RCameraUserGetPlaceList) request).isRefresh()) {
				WBCStatsEntity.build().addPageCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode())
						.finsh();
			}
			ComResponse.onRequestStart(request, getActivity(), null);
		} else {
			ComResponse.onRequestStart(request, getActivity(), null);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		// The refresh indicator is stopped for every request type. Errors from the home request
		// are not shown through ComResponse.
		mListView.onRefreshComplete();
		if (!(request instanceof RUserHome)) {
			ComResponse.onResponseError(request, e, getActivity(), null);
		}
		goneActionProcess(request);
	}

	/**
	 * Only follow and unfollow show the action bar progress (see onClick), so only they hide it
	 * here, on success, failure or error alike.
	 */
	private void goneActionProcess(IRequest request) {
		if (request instanceof RAddFocus || request instanceof RDelFocus) {
			mActionBar.dismissProgressBar();
		}
	}

	@Override
	public void dismissProgressBar() {
		super.dismissProgressBar();
		mActionBar.dismissProgressBar();
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		mListView.onRefreshComplete();
		if (!(request instanceof RUserHome)) {
			ComResponse.onResponseFailed(request, json, getActivity(), null);
		}
		goneActionProcess(request);
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		DUser ud = null;
		super.onResponseSuccess(request, json);
		mListView.onRefreshComplete();
		try {
			Gson g = new Gson();
			if (request instanceof RUserHome) {
				// is_find is compared as the string "false", so any other value, including null,
				// counts as found. When the user is not found, the activity is closed unless it is
				// MainActivity, and the method returns before goneActionProcess and the
				// SearchModel update run.
				if ("false".equals(((DUserHomeResponse) request.getSuccessResponse()).getIs_find())) {
					Toast.makeText(getActivity(), R.string.no_user, Toast.LENGTH_SHORT).show();
					if (!(getActivity() instanceof MainActivity)) {
						getActivity().finish();
					}
					return;
				} else {
					// The profile is parsed from the "UserSummary" member of the raw JSON,
					// separately from the photo data parsed below.
					ud = g.fromJson(json.get("UserSummary").toString(), DUser.class);
					initHeadData(ud);
				}
			}
			// A home response carries both the profile and the first photo page, so it goes
			// through the same photo handling as a place list page.
			if (request instanceof RCameraUserGetPlaceList || request instanceof RUserHome) {
				DUserHomeResponse du = g.fromJson(json.toString(), DUserHomeResponse.class);
				DUserPlace dUserPlace = new DUserPlace();
				dUserPlace.setPhotos(du.getPhotos());
				dUserPlace.setList(du.getPhotos().getList());
				// A place list response is appended to the cached list. For example, 20 cached
				// items plus a new page of 20 gives 40, while a home response keeps only its own
				// page.
				if (request instanceof RCameraUserGetPlaceList && rPlaceList.getSuccessResponse() != null
						&& rPlaceList.getSuccessResponse().getList() != null) {
					// The cached list is copied into a new ArrayList before the append, so the
					// previous response's list object is not changed.
					ArrayList merged = new ArrayList(rPlaceList.getSuccessResponse().getList());
					merged.addAll(du.getPhotos().getList());
					dUserPlace.setList(merged);
				}
				// The merged result becomes rPlaceList's success response, which tab switches
				// reuse, and its since id drives the next page request.
				rPlaceList.setResponse(dUserPlace);
				rPlaceList.setSince_id(dUserPlace.getSinceId());
				// The adapter changes only while the photos or events tab is active; otherwise the
				// data is only cached. A home response replaces the adapter list, and a later page
				// is appended to the list already shown.
				if (mAdapter.getType() == 2 || mAdapter.getType() == 1) {
					if (request instanceof RUserHome) {
						mAdapter.setArrayList(dUserPlace.getPhotos().getList());
					} else {
						mAdapter.getList().addAll(dUserPlace.getPhotos().getList());
					}
				}
			}
			// Tag and good results are read from the request's own success response, not from
			// json, and are shown only when their tab is still active.
			if (request instanceof RUserTagList) {
				if (mAdapter.getType() == 3) {
					mAdapter.setArrayList(rTagList.getSuccessResponse().getList());
				}
			}
			if (request instanceof RUserGoodList) {
				if (mAdapter.getType() == 4) {
					mAdapter.setArrayList(rGoodList.getSuccessResponse().getList());
				}
			}

			if (request instanceof RUserBlock) {
			}
			if (request instanceof RManagePicGood) {
				ComResponse.onResponseSuccess(request, getActivity(), this);
			}
			mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		goneActionProcess(request);
		// After a successful follow or unfollow, the flag is flipped locally and the buttons are
		// redrawn without fetching the profile again.
		if (request instanceof RAddFocus) {
			user.is_follow = true;
			updateFocusedUser(user, false);
		} else if (request instanceof RDelFocus) {
			user.is_follow = false;
			updateFocusedUser(user, false);
		}

		// Every success that gets past the not-found check writes the current user into the search
		// model's user table.
		SearchModel.getInstance().updateUserTable(user);
	}

	/**
	 * Picks the empty-list tip from the active tab and from isMe(), not from isOwn(). Types other
	 * than 1 to 4 leave the tip text as it was.
	 */
	private void showEmptyRemind(CustomEmptyView view) {
		switch (mAdapter.getType()) {
		case 1:
		case 2:
			if (user.isMe()) {
				view.mTipsTextView.setText(getString(R.string.no_photo_remind_me));
			} else {
				view.mTipsTextView.setText(getString(R.string.no_photo_remind_other));
			}
			break;
		case 3:
			if (user.isMe()) {
				view.mTipsTextView.setText(getString(R.string.no_tag_remind_me));
			} else {
				view.mTipsTextView.setText(getString(R.string.no_tag_remind_other));
			}
			break;
		case 4:
			if (user.isMe()) {
				view.mTipsTextView.setText(getString(R.string.no_good_remind_me));
			} else {
				view.mTipsTextView.setText(getString(R.string.no_good_remind_other));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_right_btn:
			if (isOwn()) {
				Intent intent = new Intent(getActivity(), SettingsActivity.class);
				startActivity(intent);
			} else {
				userMenu();
			}
			break;
		case R.id.actionbar_left_btn:
			if (!(getActivity() instanceof UserActivity)) {
				Intent intent = new Intent(getActivity(), AddFriendsActivity.class);
				startActivity(intent);
			} else {
				getActivity().finish();
			}
			break;
		case R.id.focus_btn:
			// The progress shown here is hidden by goneActionProcess when the request succeeds,
			// fails or errors.
			mActionBar.showProgressBar();
			getModel().performRequest(RAddFocus.build(user));
			break;
		case R.id.focused_btn:
		// The "following" and "mutual" buttons both unfollow.
		case R.id.focused_each_other_btn:
			mActionBar.showProgressBar();
			getModel().performRequest(RDelFocus.build(user));
			break;
		case R.id.follow_rel:// fans_follow
		{
			Intent intent = new Intent(getActivity(), FansFollowActivity.class);
			// FANS_FOLLOW is 1 for the follow list and 0 for the fans list.
			intent.putExtra("FANS_FOLLOW", 1);
			intent.putExtra("user", user);
			startActivity(intent);
		}
			break;
		case R.id.fans_rel: {
			Intent intent = new Intent(getActivity(), FansFollowActivity.class);
			intent.putExtra("FANS_FOLLOW", 0);
			intent.putExtra("user", user);
			startActivity(intent);
		}
			break;
		// The photo count works like the photo tab and also scrolls the list. Position 1 is placed
		// at the header height minus 40dp above the top; for example, a 600 px header with dip2px
		// returning 120 gives y = -480.
		case R.id.issue_rel:
			upDataPointerView(v.getId());
			mAdapter.setType(1);
			mAdapter.setArrayList(rPlaceList.getSuccessResponse() != null ? rPlaceList.getSuccessResponse().getList()
					: null);
			mAdapter.notifyDataSetChanged();
			showEmptyRemind((CustomEmptyView) mListView.getMyEmptyView());
			mListView.getRefreshableView().setSelectionFromTop(1,
					-headView.getHeight() + Utils.dip2px(getActivity(), 40));
			break;
		case R.id.square_arrow:
			// The arrow's selected state tracks whether the sign is expanded: unselected means one
			// line ending in an ellipsis.
			if (!(v.isSelected())) {
				sign.setSingleLine(false);
				v.setSelected(true);
			} else {
				sign.setSingleLine(true);
				sign.setEllipsize(TextUtils.TruncateAt.END);
				v.setSelected(false);
			}
			break;
		case R.id.user_photo:
			upDataPointerView(v.getId());
			mAdapter.setType(1);
			mAdapter.setArrayList(rPlaceList.getSuccessResponse() != null ? rPlaceList.getSuccessResponse().getList()
					: null);
			mAdapter.notifyDataSetChanged();
			showEmptyRemind((CustomEmptyView) mListView.getMyEmptyView());
			break;
		// The events tab shows the same cached place list as the photo tab under type 2, and it
		// does not update the empty tip.
		case R.id.user_photo_event:
			upDataPointerView(v.getId());
			mAdapter.setType(2);
			mAdapter.setArrayList(rPlaceList.getSuccessResponse() != null ? rPlaceList.getSuccessResponse().getList()
					: null);
			mAdapter.notifyDataSetChanged();
			break;
		case R.id.user_tag:
			upDataPointerView(v.getId());
			mAdapter.setType(3);
			mAdapter.setArrayList(rTagList.getSuccessResponse() == null ? null : rTagList.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();

			// The empty view is notified with null tips before any fetch, which leads to
			// onExtraResponse here when the list view forwards it.
			mListView.onExtraResponse(rTagList, null);
			// Tags are fetched only the first time, when nothing is cached and the user id is
			// known. Otherwise the cached list, or the empty tip, is shown.
			if (rTagList.getSuccessResponse() == null && user.getUserId() != null) {
				rTagList.setUser_id(user.getUserId());
				rTagList.setToRefresh();
				getModel().performRequest(rTagList);
			} else {
				showEmptyRemind((CustomEmptyView) mListView.getMyEmptyView());
			}
			break;
		case R.id.user_good:
			upDataPointerView(v.getId());
			mAdapter.setType(4);
			mAdapter.setArrayList(rGoodList.getSuccessResponse() != null ? rGoodList.getSuccessResponse().getList()
					: null);
			mAdapter.notifyDataSetChanged();

			// Same fetch-once rule as the tag tab, applied to the good list.
			if (rGoodList.getSuccessResponse() == null && user.getUserId() != null) {
				rGoodList.setUser_id(user.getUserId());
				rGoodList.setToRefresh();
				getModel().performRequest(rGoodList);
			} else {
				showEmptyRemind((CustomEmptyView) mListView.getMyEmptyView());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * All three follow buttons are hidden first, and the user's own page shows none of them.
	 * Otherwise: not following shows the follow button, following with follow-back shows the
	 * mutual button, and following without follow-back shows the following button.
	 */
	private void updateFocusedUser(DUser user, boolean showInvite) {
		focusBtn.setVisibility(View.GONE);
		focused_btn.setVisibility(View.GONE);
		focused_each_other_btn.setVisibility(View.GONE);
		if (user.isMe()) {
			return;
		}
		if (user.is_follow) {
			focusBtn.setVisibility(View.GONE);
			if (user.is_follow_me) {
				focused_each_other_btn.setVisibility(View.VISIBLE);
				focused_btn.setVisibility(View.GONE);
			} else {
				focused_each_other_btn.setVisibility(View.GONE);
				focused_btn.setVisibility(View.VISIBLE);
			}
		} else {
			focusBtn.setVisibility(View.VISIBLE);
			focused_btn.setVisibility(View.GONE);
			focused_each_other_btn.setVisibility(View.GONE);
		}
	}

	private void userMenu() {
		if (dUserSumary != null) {
			String menuTitle;
			// The first menu item's label shows the opposite of the current block state.
			if (dUserSumary.is_block) {
				menuTitle = getString(R.string.remove_blacklist);
			} else {
				menuTitle = getString(R.string.add_blacklist);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(null);
			builder.setTitle(null);
			builder.setItems(new String[] { menuTitle, getString(R.string.watch_weibo) },
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0: {
								RUserBlock block = new RUserBlock();
								block.setSelf_id(WBCameraApplication.getInstance().getAccount().mUser.getUserId());
								block.setUser_id(user.getUserId());
								// The local block flag is flipped as soon as the request is sent,
								// before any response, so the next menu shows the opposite label.
								if (dUserSumary.is_block) {
									block.setUnBlock();
									dUserSumary.is_block = false;
								} else {
									block.setBlock();
									dUserSumary.is_block = true;
								}
								getModel().performRequest(block);
							}
								break;
							case 1: {
								// Opens the Weibo page using the Weibo uid that initHeadData
								// copied from the server summary.
								WeiboView.jumpThis(getActivity(), user.sina_uid);
							}
								break;
							default:
								break;
							}
						}
					});
			builder.setNegativeButton(R.string.value_com_cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	public void doRefresh() {
		mListView.setRefreshing();
	}

	@Override
	public void onRequestStart(CustomEmptyView view, IRequest request) {
	}

	/**
	 * The empty-view tip is shown when the returned list is null or has no items.
	 */
	@Override
	public void onResponseSuccess(CustomEmptyView view, IRequest request, JSONObject json) {
		if (request.getSuccessResponse().getList() == null || request.getSuccessResponse().getList().size() == 0) {
			showEmptyRemind(view);
		}
	}

	@Override
	public void onResponseFailed(CustomEmptyView view, IRequest request, JSONObject json) {

	}

	@Override
	public void onResponseError(CustomEmptyView view, IRequest request, Exception e) {

	}

	@Override
	public void onExtraResponse(CustomEmptyView view, IRequest request, String tips) {
		showEmptyRemind(view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mListScrollObserver.onScrollStateChanged(view, scrollState);
		mListScroller.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mListScrollObserver.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		mListScroller.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}

	@Override
	public String getPageCode() {
		return isOwn() ? "30000004" : "30000005";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mAdapter.getType()) {
		case 1:
		case 2:
			userHomeRequest.setToRefresh();
			getModel().performRequest(userHomeRequest);
			break;
		case 3:
			rTagList.setToRefresh();
			getModel().performRequest(rTagList);
			break;
		case 4:
			rGoodList.setUser_id(user.getUserId());
			rGoodList.setToRefresh();
			getModel().performRequest(rGoodList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mAdapter.getType()) {
		case 1:
		case 2:
			rPlaceList.setToLoadMore();
			DUserPlace dUserPlace = (DUserPlace) rPlaceList.getSuccessResponse();
			if (dUserPlace != null && dUserPlace.isHaveNextPage()) {
				getModel().performRequest(rPlaceList);
			} else {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.onRefreshComplete();
					}
				}, 200L);
			}
			break;
		case 3:
			rTagList.setToLoadMore();
			getModel().performRequest(rTagList);
			break;
		case 4:
			rGoodList.setToLoadMore();
			getModel().performRequest(rGoodList);
			break;
		default:
			break;
		}
	}

}
