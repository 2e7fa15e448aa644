/*
 * Shows a text box for user feedback, capped at LENGTH characters, and sends it as an RAddFeedBack
 * request through getModel() when the keyboard's send action or the action bar's right button is
 * used. The activity watches its own edit text: beforeTextChanged stores the current text in
 * mSaved, and afterTextChanged puts it back if an edit goes past the cap, or else updates the
 * remaining-characters counter. Request callbacks show the progress bar at start and dismiss it on
 * every outcome. A successful response closes the screen unless a feedback response reports
 * is_success false.
 */
package com.zalrano.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.ToastUtils;
import base.utils.Utils;

import com.zalrano.model.request.RAddFeedBack;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

import org.json.JSONObject;

public class SettingsFeedBackActivity extends WBCameraActivity implements Runnable, TextWatcher {
	/**
	 * Cap counted with String.length(), so in UTF-16 code units; it is also the counter's starting
	 * value.
	 */
	private final static int LENGTH = 1000;

	@InjectView(R.id.edit_counter)
	private TextView mCounter;
	@InjectView(R.id.edittext)
	public EditText mEditText;
	/**
	 * Text as it was before the latest edit, written by beforeTextChanged and read by
	 * afterTextChanged to undo an edit that goes past LENGTH.
	 */
	private String mSaved;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_feedback_act);
		injectViews();
		// The counter starts at the full LENGTH and is hidden; afterTextChanged keeps updating its
		// text while it stays hidden.
		mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words), LENGTH));
		mCounter.setVisibility(View.GONE);

		mEditText.requestFocusFromTouch();
		mEditText.addTextChangedListener(this);
		// Makes the keyboard show a send key, whose action the listener below turns into a send.
		mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);

		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEND:
					doSendFeedBack();
					handled = true;
					break;
				}
				// Only the send action counts as handled; any other action returns false and gets
				// the default handling.
				return handled;
			}
		});

		// Opens the soft keyboard 200 ms later on the activity's handler, after onCreate has
		// returned.
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Utils.showKeyBoard(mEditText);
			}
		}, 200);
	}

	private void doSendFeedBack() {
		String feedback = mEditText.getText().toString();
		// Empty text sends nothing and shows no message; text made only of spaces has nonzero
		// length and is sent.
		if (!TextUtils.isEmpty(feedback)) {
			RAddFeedBack req = RAddFeedBack.build(feedback);
			getModel().performRequest(req);
		}
	}

	@Override
	public void onActionBarRightBtnClick(View v) {
		doSendFeedBack();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onActionBarLeftBtnClick(View v) {
		// The parent handles the back button first, then the keyboard is hidden.
		super.onActionBarLeftBtnClick(v);
		Utils.hideKeyBoard(mEditText);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {
		// Does the same as the delayed task in onCreate when this activity is run as a Runnable.
		Utils.showKeyBoard(mEditText);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// remember the text so an over-long input can be reverted
		mSaved = mEditText.getText().toString();

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		int inputedLength = s.toString().length();
		// Example: with 995 characters, pasting 10 gives 1005, so the 995 saved characters come
		// back; typing 5 instead gives 1000, and the counter shows 0.
		if (inputedLength > LENGTH) {
			// setText runs the watcher again, and that second pass sees a length within the cap
			// and refreshes the counter.
			mEditText.setText(mSaved);
			// Places the cursor at the end of the restored text.
			mEditText.setSelection(mEditText.getText().toString().length());
		} else {
			int left = LENGTH - inputedLength;
			mCounter.setText(String.format(getResources().getString(R.string.format_camera_upload_edit_words),
					LENGTH - inputedLength));
		}
	}

	@Override
	public void onRequestStart(IRequest req) {
		super.onRequestStart(req);
		// Runs for any request this activity starts.
		showProgressBar();
	}

	@Override
	public void onResponseSuccess(IRequest req, JSONObject rawdata) {
		super.onResponseSuccess(req, rawdata);
		if (req instanceof RAddFeedBack) {
			// Only the feedback request's response is cast to DSimpleResponse and checked; any
			// other successful request goes straight on to close the screen.
			DSimpleResponse resp = (DSimpleResponse) req.getSuccessResponse();
			if (!resp.is_success) {
				// The feedback was not accepted, so the screen stays open with the text kept.
				dismissProgressBar();
				ToastUtils.showToast(R.string.value_com_simple_response_failed);
				return;
			}
		}
		// A successful response whose is_success holds closes the screen.
		dismissProgressBar();
		Utils.hideKeyBoard(mEditText);
		// onBackPressed is posted so that it runs after this callback has returned.
		getHandler().post(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		});
	}

	@Override
	public void onResponseFailed(IRequest req, JSONObject rawdata) {
		super.onResponseFailed(req, rawdata);
		// Failures and errors only end the progress bar, so the screen stays open with the text
		// kept.
		dismissProgressBar();
	}

	@Override
	public void onResponseError(IRequest req, Exception ex) {
		super.onResponseError(req, ex);
		dismissProgressBar();
	}

}
