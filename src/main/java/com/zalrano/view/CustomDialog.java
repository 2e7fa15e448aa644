/*
 * Dialog with three optional content holders, each created lazily by its getter and inflating its
 * own layout. onCreate attaches just one holder, checked in the order config, waiting,
 * confirm-cancel. The wanted getter must therefore be called before the dialog is first shown, and
 * only one holder should be used. Holder setters return the outer dialog so that calls can be
 * chained into show(), and the button holders dismiss the dialog after running the supplied
 * listener.
 */
package com.zalrano.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import base.display.BViewHolder;

import com.zalrano.weibocamera.R;

public class CustomDialog extends Dialog {

	/**
	 * Each holder is created by its getter and never replaced afterwards.
	 */
	private ConfirmCancelDialogHolder mConfirmCancelDialog;
	private ConfigDialogHolder mConfigDialog;
	private WaitingDialog mWaitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If several holders were created, the config holder wins, then the waiting holder.
		if (mConfigDialog != null) {
			addContentView(mConfigDialog.getRootView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setDialogSize(0.8f);
		} else if (mWaitingDialog != null) {
			addContentView(mWaitingDialog.getRootView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Full screen width with a transparent window background, so only the waiting layout
			// itself is visible.
			setDialogSize(1.0f);
			getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		} else if (mConfirmCancelDialog != null) {
			addContentView(mConfirmCancelDialog.getRootView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			setDialogSize(0.8f);
		}
	}

	/**
	 * Only the width is changed; the height keeps the window's current value.
	 */
	private void setDialogSize(float widthP) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For a 1080 px wide display and 0.8 this sets a width of 864 px.
		lp.width = (int) (dm.widthPixels * widthP);
		window.setAttributes(lp);
		// Every layout goes through here, so none can be dismissed by touching outside.
		setCanceledOnTouchOutside(false);
	}

	public CustomDialog(Context context) {
		super(context, R.style.CustomWatingDialog);
	}

	public static CustomDialog newInstance(Context context) {
		return new CustomDialog(context);
	}

	public ConfirmCancelDialogHolder getDialogConfirmCancel() {
		if (mConfirmCancelDialog == null)
			mConfirmCancelDialog = new ConfirmCancelDialogHolder(getContext());
		return mConfirmCancelDialog;
	}

	public ConfigDialogHolder getDialogConfig() {
		if (mConfigDialog == null)
			mConfigDialog = new ConfigDialogHolder(getContext());
		return mConfigDialog;
	}

	public WaitingDialog getDialogWaiting() {
		if (mWaitingDialog == null)
			mWaitingDialog = new WaitingDialog(getContext());
		return mWaitingDialog;
	}

	public class ConfirmCancelDialogHolder
			extends BViewHolder
			implements View.OnClickListener {
		/**
		 * View fields are null until onInitiateViews assigns them, so the setters depend on it
		 * having run.
		 */
		private TextView mTitle;
		private TextView mDes;
		private Button mBtnOk;
		private Button mBtnCancel;
		/**
		 * Optional; only the OK button calls it, and the cancel button just dismisses.
		 */
		private View.OnClickListener mClickListenerOk;

		public ConfirmCancelDialogHolder(Context context) {
			super(context, R.layout.custom_dialog_confirm_cancel);
		}

		public TextView getDesTextView() {
			return mDes;
		}

		public TextView getTitleTextView() {
			return mTitle;
		}

		public Button getBttonOK() {
			return mBtnOk;
		}

		public Button getBttonCancel() {
			return mBtnCancel;
		}

		public CustomDialog setDes(String des) {
			mDes.setText(des);
			return CustomDialog.this;
		}

		public CustomDialog setTitle(String title) {
			mTitle.setText(title);
			return CustomDialog.this;
		}

		public CustomDialog setButtonOk(String text) {
			mBtnOk.setText(text);
			return CustomDialog.this;
		}

		public CustomDialog setButtonCancel(String text) {
			mBtnCancel.setText(text);
			return CustomDialog.this;
		}

		public CustomDialog setOnClickListener(View.OnClickListener listenerok) {
			this.mClickListenerOk = listenerok;
			return CustomDialog.this;
		}

		/**
		 * Ids of 0 or below are ignored and the dialog is returned unchanged; the same holds for
		 * the other int overloads in both holders.
		 */
		public CustomDialog setDes(int desRes) {
			if (desRes <= 0)
				return CustomDialog.this;
			return setDes(getContext().getString(desRes));
		}

		public CustomDialog setTitle(int titleRes) {
			if (titleRes <= 0)
				return CustomDialog.this;
			return setTitle(getContext().getString(titleRes));
		}

		public CustomDialog setButtonOk(int textRes) {
			if (textRes <= 0)
				return CustomDialog.this;
			return setButtonOk(getContext().getString(textRes));
		}

		public CustomDialog setButtonCancel(int textRes) {
			if (textRes <= 0)
				return CustomDialog.this;
			return setButtonCancel(getContext().getString(textRes));
		}

		@Override
		protected void onInitiateViews() {
			super.onInitiateViews();
			mTitle = (TextView) getRootView().findViewById(R.id.title);
			mDes = (TextView) getRootView().findViewById(R.id.desciption);
			mBtnOk = (Button) getRootView().findViewById(R.id.btnok);
			// Both buttons route their clicks to this holder's onClick.
			mBtnOk.setOnClickListener(this);
			mBtnCancel = (Button) getRootView().findViewById(R.id.btncancel);
			mBtnCancel.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Any other clicked view is ignored and leaves the dialog open.
			switch (v.getId()) {
				case R.id.btnok:
					// The caller's listener runs first, then the dialog is dismissed whether or
					// not a listener was set.
					if (mClickListenerOk != null)
						mClickListenerOk.onClick(v);
					getDialog().dismiss();
					break;
				case R.id.btncancel:
					getDialog().dismiss();
					break;
			}
		}

		/**
		 * Lets chained code reach the owning dialog, for example to show() it.
		 */
		public CustomDialog getDialog() {
			return CustomDialog.this;
		}

	}

	public class ConfigDialogHolder
			extends BViewHolder
			implements android.view.View.OnClickListener {

		private TextView mDes;
		private Button mBtn;
		private View.OnClickListener mClickListener;

		public ConfigDialogHolder(Context context) {
			super(context, R.layout.custom_dialog_config);
		}

		public TextView getDesTextView() {
			return mDes;
		}

		public Button getBtton() {
			return mBtn;
		}

		public CustomDialog setDes(String des) {
			mDes.setText(des);
			return CustomDialog.this;
		}

		public CustomDialog setButton(String text) {
			mBtn.setText(text);
			return CustomDialog.this;
		}

		public CustomDialog setOnClickListener(View.OnClickListener listener) {
			this.mClickListener = listener;
			return CustomDialog.this;
		}

		public CustomDialog setDes(int desRes) {
			if (desRes <= 0)
				return CustomDialog.this;
			return setDes(getContext().getString(desRes));
		}

		public CustomDialog setButton(int textRes) {
			if (textRes <= 0)
				return CustomDialog.this;
			return setButton(getContext().getString(textRes));
		}

		@Override
		protected void onInitiateViews() {
			super.onInitiateViews();
			mDes = (TextView) getRootView().findViewById(R.id.desciption);
			mBtn = (Button) getRootView().findViewById(R.id.btn);
			mBtn.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Any click on this holder's single button runs the listener, if set, then closes the
			// dialog.
			if (mClickListener != null)
				mClickListener.onClick(v);
			getDialog().dismiss();
		}

		public CustomDialog getDialog() {
			return CustomDialog.this;
		}

	}

	public class WaitingDialog
			extends BViewHolder {

		/**
		 * Has no views of its own to look up; it only supplies the waiting layout.
		 */
		public WaitingDialog(Context context) {
			super(context, R.layout.custom_dialog_waiting);
		}

		public CustomDialog getDialog() {
			return CustomDialog.this;
		}
	}

}
