/*
 * Guides a newly signed-in user through a short setup: choose Weibo friends to follow, then
 * recommended interest groups, then a welcome view before the main screen. mStep drives the flow:
 * -1 while the first friend page loads, 0 for friends, 1 for interests, 2 for welcome. updateView
 * redraws the shared header, list and bottom bar to match the current step. The first friend page
 * arrives through the pull-to-refresh callback, and its success moves the flow to step 0, or
 * straight to step 1 when there are no friends. The bottom button advances the step, and leaving
 * step 1 sends the chosen follows, groups and invite as requests, then opens the main screen two
 * seconds later.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.BlurUtils;
import base.utils.JumpUtils;
import base.utils.Logger;
import base.utils.ToastUtils;

import com.zalrano.activity.main.MainActivity;
import com.zalrano.model.request.RAddRecommendGroup;
import com.zalrano.model.request.RAddRelation;
import com.zalrano.model.request.RLeadInviteWBFriends;
import com.zalrano.model.request.RWBFriendsList;
import com.zalrano.model.response.DAccount;
import com.zalrano.model.response.DRecommend;
import com.zalrano.model.response.DUser;
import com.zalrano.model.response.DWBUser;
import com.zalrano.model.response.DWBUserList;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LeadImportActivity extends WBCameraActivity implements
		View.OnClickListener, Runnable, CompoundButton.OnCheckedChangeListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@InjectView(R.id.toblur_layout)
	private View mToBlurView;
	@InjectView(R.id.lead_import_user_head)
	private CustomUserHeadView mHead;
	@InjectView(R.id.lead_import_user_name)
	private TextView mName;
	@InjectView(R.id.lead_import_title)
	private TextView mImportTitle;
	@InjectView(R.id.checkbox)
	private CheckBox mTotalCheckBox;

	@InjectView(R.id.button)
	private Button mButton;

	@InjectView(R.id.lead_import_checkbox_sina_sns)
	private CheckBox mSinaSnsCheckBox;

	@InjectView(R.id.listview)
	private PullToRefreshListView mListView;
	private LeadImportPeopleAdapter mPeopleAdaper;
	private LeadImportInterstAdapter mInterestAdapter;

	@InjectView(R.id.lead_import_title_layout)
	private View mImportTitleLayout;

	@InjectView(R.id.lead_import_bottom_total_layout)
	private View mBottomTotalLayout;

	@InjectView(R.id.lead_import_weibo_sns_layout)
	private View mSinaSnsLayout;

	@InjectView(R.id.lead_import_welcome)
	private TextView mWelcome;

	private DUser mUser;
	private DAccount mAccount;
	private RWBFriendsList mWBFriendRequest;

	/**
	 * Pause in milliseconds between sending the selections and opening the main screen, while the
	 * welcome view is shown.
	 */
	static final int DELAY_MILLI = 2000;

	private int mStep = -1;// -1是加载中，0是导入步骤，1是兴趣步骤，2是welcome步骤

	static boolean bIgnoreThisCheckBoxChanged = false;

	/**
	 * With needImport true, the caller's root view is prepared for blurring before this screen
	 * opens, and onCreate then blurs mToBlurView; otherwise the user goes straight to the main
	 * screen. The view's context is cast, so it must be an Activity.
	 */
	public static void jumpToThis(View activityRootView, boolean needImport) {
		if (needImport) {
			BlurUtils.doPrepare(activityRootView);
			JumpUtils.jumpTo((Activity) (activityRootView.getContext()),
					LeadImportActivity.class);
		} else {
			JumpUtils.jumpTo((Activity) (activityRootView.getContext()),
					MainActivity.class);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lead_import_act);
		injectViews();
		BlurUtils.doBlur(mToBlurView);

		mListView.setOnRefreshListener(this);
		mSinaSnsCheckBox.setOnCheckedChangeListener(this);

		// The signed-in account must already be loaded: its user fills the header and its
		// recommended groups back the interest adapter.
		mAccount = WBCameraApplication.getInstance().getAccount();
		mUser = mAccount.mUser;

		// Starts with no data; the list is set when the first friend page succeeds.
		mPeopleAdaper = new LeadImportPeopleAdapter(
				mListView.getRefreshableView(), null);

		mInterestAdapter = new LeadImportInterstAdapter(
				mListView.getRefreshableView(), WBCameraApplication
						.getInstance().getAccount().mRecommendedGroup);

		// user
		mHead.updateView(mUser);
		mName.setText(mUser.getDisplayName());
		// Select-all is driven by a click listener, not a checked-change listener, so setChecked
		// calls made from code never reach onClick and cannot loop back into the items.
		mTotalCheckBox.setOnClickListener(this);

		// 初始化步骤
		mStep = -1;
		updateView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放模糊
		BlurUtils.onDestory();
	}

	/**
	 * Each step sets the visibility of the welcome text, title bar, bottom bar and Weibo invite
	 * option. Steps 0 and 1 also swap which adapter the list shows, while step 2 hides only the
	 * header and bottom bar and leaves the list as it was.
	 */
	private void updateView() {
		Logger.verbose(TAG, "updateView -> " + mStep);
		switch (mStep) {
		case -1:
			mWelcome.setVisibility(View.GONE);
			mImportTitleLayout.setVisibility(View.INVISIBLE);
			mBottomTotalLayout.setVisibility(View.VISIBLE);
			mSinaSnsLayout.setVisibility(View.GONE);

			mListView.setAdapter(null);
			break;
		case 0:
			mWelcome.setVisibility(View.GONE);
			mImportTitleLayout.setVisibility(View.VISIBLE);
			mBottomTotalLayout.setVisibility(View.VISIBLE);
			mSinaSnsLayout.setVisibility(View.GONE);

			// 导入步骤
			mImportTitle.setText(R.string.value_lead_import_people);
			// Both pull directions are on: down reloads the first page, up loads the next page by
			// cursor.
			mListView.setMode(PullToRefreshBase.Mode.BOTH);
			mListView.setAdapter(mPeopleAdaper);

			// 设置按钮为全部
			mTotalCheckBox.setChecked(false);

			// 设置按钮是下一步
			mButton.setText(R.string.value_lead_import_button_next);
			break;
		case 1:
			mWelcome.setVisibility(View.GONE);
			mImportTitleLayout.setVisibility(View.VISIBLE);
			mBottomTotalLayout.setVisibility(View.VISIBLE);
			mSinaSnsLayout.setVisibility(View.VISIBLE);

			// 设置按钮为全部
			mTotalCheckBox.setChecked(false);
			// 兴趣步骤
			mImportTitle.setText(R.string.value_lead_import_interset);
			Logger.error(TAG, "\t mIntersetAdapter.size() -> "
					+ mAccount.mRecommendedGroup.size());

			// 设置为禁止，因为不答应滑动了
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			mListView.setAdapter(mInterestAdapter);

			mInterestAdapter.notifyDataSetChanged();
			// Ends any refresh indicator left over from the friend step, since the list can no
			// longer be pulled.
			mListView.onRefreshComplete();

			// 设置按钮是OK
			mButton.setText(R.string.value_lead_import_button_ok);
			break;
		case 2:
			mWelcome.setVisibility(View.VISIBLE);
			mImportTitleLayout.setVisibility(View.GONE);
			mBottomTotalLayout.setVisibility(View.GONE);
			break;

		default:
			break;
		}

	}

	/**
	 * Called by an adapter item after a single item toggles. The select-all box is checked only
	 * when every item in the current step's list is selected, and an empty or null list counts as
	 * all selected.
	 */
	public void onListItemCheckBoxChanged() {
		Logger.verbose(TAG, "onListItemCheckBoxChanged");
		switch (this.mStep) {
		case 0: {
			boolean isAllChecked = true;

			List<?> list = mPeopleAdaper.getList();

			if (list != null) {
				for (Object object : list) {
					DWBUser d = (DWBUser) object;
					if (d.isSelected == false) {
						isAllChecked = false;
						break;
					}
				}
			}

			bIgnoreThisCheckBoxChanged = true;
			mTotalCheckBox.setChecked(isAllChecked);
		}

			break;
		case 1: {
			boolean isAllChecked = true;

			List<?> list = mInterestAdapter.getList();

			if (list != null) {
				for (Object object : list) {
					DRecommend d = (DRecommend) object;
					if (d.isSelected == false) {
						isAllChecked = false;
						break;
					}
				}
			}

			bIgnoreThisCheckBoxChanged = true;
			mTotalCheckBox.setChecked(isAllChecked);
		}

			break;

		default:
			break;
		}
	}

	/**
	 * Sends up to three independent requests from the current selections: follow the selected
	 * friends, join the selected groups, and invite Weibo friends if that box is checked. A
	 * request is skipped when nothing is selected; for friends A and B with only B selected, one
	 * follow request carries just B's id. The results are not waited for.
	 */
	private void doAddRelation() {
		Logger.verbose(TAG, "doAddRelation");

		// people
		List<String> indexs = new ArrayList<String>();
		indexs.clear();

		List<?> list = mPeopleAdaper.getList();
		if (list != null) {
			for (Object object : list) {
				DWBUser d = (DWBUser) object;
				if (d.isSelected) {
					indexs.add(d.id);
				}
			}
		}

		if (indexs.size() > 0) {
			Logger.verbose(TAG, "\t Add user relation ...");
			RAddRelation request = RAddRelation
					.build(toStringArray(indexs));
			getModel().performRequest(request);
		} else {
			Logger.debug(TAG, "\t No user selected");
		}

		// groups
		indexs.clear();
		// The id list is reused, so it was cleared first to keep friend ids out of the group
		// request.
		list = mInterestAdapter.getList();
		if (list != null) {
			for (Object object : list) {
				DRecommend d = (DRecommend) object;
				if (d.isSelected) {
					indexs.add(d.id);
				}
			}
		}

		if (indexs.size() > 0) {
			Logger.verbose(TAG, "\t Add group relation ...");
			RAddRecommendGroup request = RAddRecommendGroup
					.build(toStringArray(indexs));
			getModel().performRequest(request);
		} else {
			Logger.debug(TAG, "\t No group selected");
		}

		// sina
		indexs.clear();

		if (mSinaSnsCheckBox.isChecked()) {
			RLeadInviteWBFriends request = RLeadInviteWBFriends.build();
			getModel().performRequest(request);
		}
	}

	/**
	 * Copies the ids in order into an array of the same length.
	 */
	private String[] toStringArray(List<String> list) {
		String[] strs = new String[list.size()];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = list.get(i);
		}
		return strs;
	}

	@Override
	public void onClick(View v) {
		Logger.verbose(TAG, "onClick");

		switch (v.getId()) {
		// By the time the click listener runs the box has already toggled, so its new state is
		// copied to every item of the current step's list and the list is redrawn.
		case R.id.checkbox: {
			switch (mStep) {
			case 0: {
				Logger.verbose(TAG, "\t on user check changed ...");
				List<?> list = mPeopleAdaper.getList();
				for (Object object : list) {
					DWBUser d = (DWBUser) object;
					d.isSelected = mTotalCheckBox.isChecked();
				}
				mPeopleAdaper.notifyDataSetChanged();
			}
				break;
			case 1: {
				Logger.verbose(TAG, "\t on interset check changed ...");
				List<?> list = mInterestAdapter.getList();
				for (Object object : list) {
					DRecommend d = (DRecommend) object;
					d.isSelected = mTotalCheckBox.isChecked();
				}
				mInterestAdapter.notifyDataSetChanged();
			}
				break;

			default:
				break;
			}
		}
			break;
		case R.id.button: {
			switch (mStep) {
			case -1:
				// Until the first friend page has loaded, the button only shows this toast.
				ToastUtils.showToast("Loading...");
				break;
			case 0:
				mStep += 1;
				updateView();
				break;
			// Leaving the interest step shows the welcome view, sends the selections and schedules
			// run, which opens the main screen after DELAY_MILLI.
			case 1: {
				mStep += 1;
				updateView();
				doAddRelation();
				getHandler().postDelayed(this, DELAY_MILLI);
			}
				break;

			default:
				break;
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The friend request is built once per activity, so the initial refresh below runs on the
		// first resume only, not when the user comes back to this screen.
		if (mWBFriendRequest == null) {
			mWBFriendRequest = RWBFriendsList.build();

			// 在此处模拟刷新，一开始要刷新一次
			getHandler().postDelayed(new Runnable() {
				// 在此处导入自己的微博朋友
				@Override
				public void run() {
					// Putting the list into the refreshing state makes the pull-to-refresh view
					// call onPullDownToRefresh, which sends the first page request.
					mListView.setRefreshing();
				}
			}, 400);
		}
	}

	@Override
	public void run() {
		// 此处说明需要跳到主界面了
		JumpUtils.jumpTo(this, MainActivity.class);
	}

	/**
	 * Only logs; the invite box's state is read later in doAddRelation.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Logger.verbose(TAG, "onCheckedChanged");
		switch (buttonView.getId()) {
		case R.id.lead_import_checkbox_sina_sns:
			Logger.verbose(TAG, "\t lead_import_checkbox_sina_sns");
			break;
		default:
			break;
		}

	}

	/**
	 * Back also leaves setup for the main screen, without sending any selections.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		JumpUtils.jumpTo(this, MainActivity.class);
		finish();
	}

	@Override
	public void onResponseSuccess(IRequest request, JSONObject result) {
		super.onResponseSuccess(request, result);
		if (request instanceof RWBFriendsList) {
			// Each friend response, first page or later, replaces the adapter's list with the list
			// from that response.
			mPeopleAdaper.setArrayList(request.getSuccessResponse().getList());
			switch (mStep) {
			case -1:
			case 0:
				// A first-page load decides the step: with at least one friend the import step
				// shows, and with none the flow skips straight to interests. Later pages only
				// redraw, and responses arriving after step 1 update the adapter without changing
				// any view.
				if (((RWBFriendsList) request).isRefresh()) {
					if (mPeopleAdaper.getCount() > 0) {
						mStep = 0;
						updateView();
						mPeopleAdaper.notifyDataSetChanged();
					} else {
						mStep = 1;
						updateView();
					}
				} else {
					mPeopleAdaper.notifyDataSetChanged();
				}
				mListView.onRefreshComplete();
				break;
			}
		}

	}

	@Override
	public void onResponseError(IRequest request, Exception error) {
		super.onResponseError(request, error);
		if (request instanceof RWBFriendsList) {
			// Errors only stop the refresh indicator; while loading, the flow stays at step -1 and
			// the button keeps showing the loading toast until a pull succeeds.
			switch (mStep) {
			case -1:
			case 0:
				mListView.onRefreshComplete();
				break;
			}
		}
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject responsefailure) {
		super.onResponseFailed(request, responsefailure);

		if (request instanceof RWBFriendsList) {
			switch (mStep) {
			case -1:
			case 0:
				mListView.onRefreshComplete();
				break;
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Steps -1 and 0 reset the shared friend request to its first page and send it again; step
		// 1 has nothing to reload and just ends the indicator.
		switch (mStep) {
		case -1:
		case 0:
			mWBFriendRequest.setToRefresh();
			getModel().performRequest(mWBFriendRequest);
			break;
		case 1:
			mInterestAdapter.notifyDataSetChanged();
			// Posted to the view's queue rather than called at once, so it runs after this
			// callback returns.
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		switch (mStep) {
		// 拉到最下方就直接进行加载更多的尝试
		case 0:
			// Loading more needs the cursor from the last successful response; before any success
			// the pull sends nothing.
			if (mWBFriendRequest.getSuccessResponse() != null) {
				DWBUserList list = (DWBUserList) mWBFriendRequest
						.getSuccessResponse();
				mWBFriendRequest.setToLoadMore(list.cursor);
				getModel().performRequest(mWBFriendRequest);
			}
			break;

		case 1:
			mInterestAdapter.notifyDataSetChanged();
			mListView.post(new Runnable() {
				@Override
				public void run() {
					mListView.onRefreshComplete();
				}
			});
			break;
		default:
			break;
		}
	}
}
