/*
 * Screen over a blurred copy of the previous screen where the user types an invite code, which is
 * checked with an RCheckInviteCode request. jumpToThis prepares the blur from the caller's root
 * view before starting this activity for REQUEST_CODE. onCreate applies the blur and onDestroy
 * releases it. The request callbacks show the waiting dialog at start and dismiss it on success,
 * failure and error. An accepted code sets RESULT_OK and finishes. A rejected code, like the back
 * button, sends LeaderActivity the LogOut command with an error message.
 */
package com.zalrano.activity.lead;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.BlurUtils;
import base.utils.JumpUtils;
import base.utils.Utils;

import com.zalrano.model.request.RCheckInviteCode;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;

import org.json.JSONObject;

public class LeadInputInviteCodeActivity extends WBCameraActivity implements View.OnClickListener, Runnable {
    public static final int REQUEST_CODE = 345;

    @InjectView(value = R.id.toblur_layout)
    private View mToBlurLayout;

    @InjectView(value = R.id.edittext)
    private EditText mInput;

    RCheckInviteCode mRequest;

    /**
     * The root view's context must be an Activity for the cast, and the blur is prepared before
     * the jump so the new screen has an image to blur.
     */
    public static void jumpToThis(View rootView) {
        BlurUtils.doPrepare(rootView);
        JumpUtils.jumpTo((Activity) rootView.getContext(), null, LeadInputInviteCodeActivity.class, null, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewCacheRootView(R.layout.lead_input_inivecode_act);
        injectViews();
        BlurUtils.doBlur(mToBlurLayout);
        // Posting defers focus and the keyboard until the view can handle them; run does the work.
        mInput.post(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BlurUtils.onDestory();
    }

    @Override
    public void onResponseFailed(IRequest type, JSONObject json) {
        super.onResponseFailed(type, json);
        dismissWaitingDialog();
        return;
    }

    @Override
    public void onActionBarLeftBtnClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Bundle data = new Bundle();
        data.putString(LeaderActivity.KEY_ERROR_MSG, "Canceled by user !");
        // LogOut makes LeaderActivity delete the stored accounts, so backing out here abandons
        // this login.
        LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.LogOut, data);
    }

    @Override
    public void onResponseError(IRequest request, Exception exception) {
        super.onResponseError(request, exception);
        dismissWaitingDialog();
        return;
    }

    @Override
    public void onRequestStart(IRequest request) {
        super.onRequestStart(request);
        showWaitingDialog();
    }

    @Override
    public void onResponseSuccess(IRequest type, JSONObject json) {
        super.onResponseSuccess(type, json);
        dismissWaitingDialog();
        // The cast relies on this screen sending only RCheckInviteCode, whose success response is
        // a DSimpleResponse.
        DSimpleResponse resp = (DSimpleResponse) (type.getSuccessResponse());
        if (resp.is_success) {
            setResult(RESULT_OK);
            finish();
        } else {
            Bundle data = new Bundle();
            // A success callback whose is_success is false still takes its message from the failed
            // response.
            data.putString(LeaderActivity.KEY_ERROR_MSG, type.getFailedResponse().getMessage());
            LeaderActivity.jumpToThis(this, LeaderActivity.EAppCmd.LogOut, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button: {
            String code = mInput.getText().toString();
            // The code is sent exactly as typed, together with the user id held by the
            // application.
            mRequest = RCheckInviteCode.build(WBCameraApplication.getInstance().getUserId_2(), code);
            getModel().performRequest(mRequest);
        }
            break;
        }
    }

    @Override
    public void run() {
        if (mInput != null) {
            mInput.requestFocusFromTouch();
            Utils.showKeyBoard(mInput);
        }
    }
}
