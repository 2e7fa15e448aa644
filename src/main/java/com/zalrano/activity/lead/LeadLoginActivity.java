/*
 * Login landing screen: a pull-to-refresh grid of hot pictures with login and register entries,
 * where login runs through LoginRobot and SinaSDKHelper. The picture list uses one RHotPicList in
 * mRequest: onResume creates it once and posts a refresher. The pull callbacks switch that request
 * between refresh and load-more before sending it. Response callbacks branch on request type:
 * picture results fill the adapter and stop the refresh indicator, while RLogin results drive the
 * waiting dialog and route to the invite-code or import screen. onActivityResult first passes
 * every result to the SSO handler, then handles replies from the pop-up and invite-code screens.
 */
package com.zalrano.activity.lead;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.ToastUtils;
import base.view.SimpleWebView;

import com.zalrano.account.LoginRobot;
import com.zalrano.account.sdk.SinaSDKHelper;
import com.zalrano.activity.com.PicListGrid3Adapter;
import com.zalrano.model.request.RHotPicList;
import com.zalrano.model.request.RLogin;
import com.zalrano.model.response.DAccount;
import base.utils.Logger;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import org.json.JSONObject;

public class LeadLoginActivity extends WBCameraActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, Runnable {

	/**
	 * Milliseconds to wait before toasting an error message passed in by LeaderActivity.
	 */
	static final int DELAY_MILLI_FOR_ERROR_MSG = 800;
	private PicListGrid3Adapter mAdapter;
	private LoginRobot mLoginRobot;
	private SinaSDKHelper mSinaSDKHelper;

	/**
	 * Set in onParseBundle; the delayed toast in onCreate fires only if it is non-empty by then.
	 */
	private String mPossibleErrorMsg;

	@InjectView(value = R.id.listview)
	PullToRefreshListView mListView;

	@InjectView(value = R.id.register_text)
	private CustomLinkableTextView mLinkedTextView;

	private RHotPicList mRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewCacheRootView(R.layout.lead_login_act);

		injectViews();
		String head = getResources().getString(R.string.value_lead_input_picture_register_head);
		String tail = getResources().getString(R.string.value_lead_input_picture_register_tail);
		// Only the tail text is a link, and clicking it calls onClick with the text view itself,
		// which hits the register_text case and opens the register page.
		mLinkedTextView.setContent(new String[] { tail }, new CustomLinkableTextView.TextLinkClickListener() {

			@Override
			public void onTextLinkClick(View textView, String clickedString) {
				LeadLoginActivity.this.onClick(mLinkedTextView);
			}
		}, head + tail, false, getResources().getColor(R.color.color_common_white_ffffffff), false,
				false);

		mLoginRobot = new LoginRobot(this);
		mSinaSDKHelper = new SinaSDKHelper(this);
		mLoginRobot.setSDKHelper(mSinaSDKHelper);
		mLoginRobot.setModelCallback(this);

		// The adapter starts with no data; picture responses fill it later.
		mAdapter = new PicListGrid3Adapter(mListView.getRefreshableView(), null);
		mListView.setOnRefreshListener(this);

		if (!TextUtils.isEmpty(mPossibleErrorMsg)) {
			getHandler().postDelayed(this, DELAY_MILLI_FOR_ERROR_MSG);
		}
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		mPossibleErrorMsg = bundleToFetchData.getString(LeaderActivity.KEY_ERROR_MSG);
	}

	@Override
	public void onResponseSuccess(IRequest type, JSONObject json) {
		super.onResponseSuccess(type, json);
		if (type instanceof RHotPicList) {
			RHotPicList resp = (RHotPicList) type;
			mAdapter.setArrayList(resp.getSuccessResponse().getList());
			mAdapter.notifyDataSetChanged();
			mListView.onRefreshComplete();
		} else if (type instanceof RLogin) {
			dismissWaitingDialog();
			DAccount account = (DAccount) type.getSuccessResponse();
			// The invite-code screen reports back through onActivityResult with its REQUEST_CODE;
			// otherwise the import screen opens with the first-login flag.
			if(account.needInvideCode()){
				LeadInputInviteCodeActivity.jumpToThis(getRootView());
			}
			else{
				LeadImportActivity.jumpToThis(getRootView(),account.mUser.is_first_login);
			}
			// Runs after either route is started.
			WBCameraApplication.getInstance().onLoginSuccess();
		}
	}

	@Override
	public void onResponseFailed(IRequest type, JSONObject json) {
		// Each branch clears only its own indicator, the list footer for pictures or the waiting
		// dialog for login, then toasts the failure message.
		if (type instanceof RHotPicList) {
			RHotPicList resp = (RHotPicList) type;
			mListView.onRefreshComplete();
			ToastUtils.showToast(resp.getFailedResponse().getMessage());
		} else if (type instanceof RLogin) {
			dismissWaitingDialog();
			RLogin resp = (RLogin) type;
			ToastUtils.showToast(resp.getFailedResponse().getMessage());
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception exception) {
		super.onResponseError(request, exception);
		if (request instanceof RHotPicList) {
			mListView.onRefreshComplete();
		} else if (request instanceof RLogin) {
			dismissWaitingDialog();
		}
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Only login shows the dialog; picture loads rely on the list's pull indicator.
		if (request instanceof RLogin) {
			showWaitingDialog();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// With LeaderActivity's CLEAR_TOP flags the screens above it are cleared, and Exit then
		// finishes it.
		LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.Exit, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// mRequest is null only on the first resume, so the first load is started once. The posted
		// refresher puts the list into its refreshing state, which calls back onPullDownToRefresh
		// and sends the request.
		if (mRequest == null) {
			mRequest = RHotPicList.build(false);
			getHandler().post(new LeadLoginActivityRefresher(this));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lead_login_btn:
		// Both login buttons start the same SDK login.
		case R.id.lead_login_btn_1:
			mLoginRobot.loginWithSDK();
			break;
		case R.id.lead_login_register:
		case R.id.register_text:
			SimpleWebView.jumpToThis(this, WBCameraApplication.getInstance().getPropertyConfig().getSinaRegisterServerUrl(),
					getResources().getString(R.string.leader_login_register));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches the SSO handler first, whatever its request code, so the SDK
		// authorization can finish.
		mSinaSDKHelper.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		switch (requestCode) {
		case LeadLoginPopActivity.REQUEST_CODE:
			switch (resultCode) {
			case LeadLoginPopActivity.RESULT_OK_LOGIN:
				// Pop-up choices are replayed as clicks, so the button ids must be in this layout.
				onClick(findViewById(R.id.lead_login_btn));
				break;
			case LeadLoginPopActivity.RESULT_OK_REGISGER:
				onClick(findViewById(R.id.lead_login_register));
				break;
			default:
				Logger.warn(TAG, "\t User canceled !!!");
				break;
			}

			break;
		case LeadInputInviteCodeActivity.REQUEST_CODE:
			switch (resultCode) {
			case RESULT_OK:
				// RESULT_OK means the invite code was accepted; the import screen opens as a first
				// login.
				LeadImportActivity.jumpToThis(getRootView(),true);
				break;

			default:
				Logger.error(TAG, "\t Should not get here !!!");
				// Any other result from the invite-code screen logs the user out.
				LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.LogOut);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void run() {
		ToastUtils.showToast(mPossibleErrorMsg);
	}

	@Override
	public String getPageCode() {
		// Fixed page code attached to the refresh and load-more stats entries below.
		return "30000017";
	}

	@Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The shared request is reset to its first page before it is sent again.
        mRequest.setToRefresh();
        getModel().performRequest(mRequest);
        WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_REFRESH).addPageCode(getPageCode()).finsh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        mRequest.setToLoadMore();
        // With no next page the model drops the request without a callback, so the footer stops here.
        if (mRequest.isInValid()) {
            mListView.onRefreshComplete();
        }
        getModel().performRequest(mRequest);
        WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_LOADMORE).addPageCode(getPageCode()).finsh();
    }
}
