/*
 * A vertical layout that hosts an emoticon panel built by an IEmotionFactory and switches one
 * EditText between the soft keyboard and that panel. activateEmotion must be called first: it
 * stores the factory, entrance button, EditText and callback, wires their listeners, hides the
 * panel and sets the keyboard mode. After that, taps on the entrance button and touches on the
 * EditText go through setInputMode, which shows or hides the keyboard and panel and reports each
 * change through setCurrentMode to the callback. The panel view's tag holds a Boolean for its
 * requested visibility, shared by the show, hide and query methods, and each visibility change
 * also toggles the host activity's X gesture.
 */
package base.view.emotion;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.application.BApplication;
import base.display.BActivity;
import base.display.BFragmentActivity;

/**
 * 表情输入界面布局
 * 
 * */
public class EmotionView extends LinearLayout {

	private static final String TAG = EmotionView.class.getSimpleName();

	/**
	 * Its tag is null before the first hide, false once hidden, and true from the moment a show is
	 * requested.
	 */
	private View mEmotion;
	private View mEntranceBtn;
	private IEmotionFactory mFactory;
	private IEmotionCallback mCallback;
	/**
	 * Null until activateEmotion sets KEYBOARD, so the first callback receives null as the old
	 * mode.
	 */
	private EEmotionMode mCurrentMode;
	private EditText mEditText;

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public EmotionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 构造
	 * 
	 * @param context
	 * @param attrs
	 */
	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * 构造
	 * 
	 * @param context
	 */
	public EmotionView(Context context) {
		super(context);
		init();
	}

	/**
	 * 设置布局方向
	 */
	private void init() {
		// Vertical, so the panel added by activateEmotion is stacked below any existing children.
		setOrientation(VERTICAL);
	}

	/** 用户注册的提交监听器 */
	private OnClickListener mCustomerSubmitListener;

	/**
	 * Works before or after activateEmotion, because mSubmitListener reads this field only when a
	 * click happens.
	 */
	public EmotionView setSubmitListener(OnClickListener listener) {
		mCustomerSubmitListener = listener;
		return this;
	}

	/**
	 * 代理提交监听
	 */
	private OnClickListener mSubmitListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// With no listener registered, submit clicks are ignored.
			if (mCustomerSubmitListener != null)
				mCustomerSubmitListener.onClick(v);
		}
	};

	/**
	 * 激活表情板
	 */
	public EmotionView activateEmotion(IEmotionFactory emotionFactory, IEmotionCallback emotionCallback,
			View entranceButton, EditText editText) {
		// On reactivation the old panel is removed first, so the layout never holds two panels.
		if (mEmotion != null)
			removeView(mEmotion);
		mFactory = emotionFactory;
		mEntranceBtn = entranceButton;
		mEditText = editText;
		mEmotion = mFactory.getEmotionView();
		// The factory may have no submit button; null is skipped.
		if (mFactory.getSumbitButton() != null) {
			mFactory.getSumbitButton().setOnClickListener(mSubmitListener);
		}
		mEntranceBtn.setOnClickListener(mInputChangeListener);
		mEditText.setOnTouchListener(mEditTextTouchListener);

		// A new panel has a null tag, so this call always hides it and stores false, which makes
		// the Boolean tag safe to unbox later.
		hideEmotionBoard();

		// 添加到布局中
		mEmotion.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mEmotion);
		// Must come before setCurrentMode, which calls mCallback; on first activation the reverse
		// order would call a null callback.
		setEmotionCallback(emotionCallback);
		setCurrentMode(EEmotionMode.KEYBOARD);
		return this;
	}

	public boolean hideEmotionBoard() {
		// A null tag counts as shown. Returns true only when the state moves from shown or unknown
		// to hidden.
		if (mEmotion.getTag() == null || ((Boolean) mEmotion.getTag())) {
			mEmotion.setVisibility(GONE);
			configureXSlider(true);
			mEmotion.setTag(false);
			return true;
		}
		return false;
	}

	public void showEmotionBoard(boolean isDelay) {
		if (isDelay) {
			// The tag is set to true at once, but the panel becomes visible only after 100 ms and
			// only if the tag is still true, so a hide during the delay cancels the show.
			mEmotion.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (Boolean.TRUE.equals(mEmotion.getTag()))
						mEmotion.setVisibility(VISIBLE);
				}
			}, 100);
		} else
			mEmotion.setVisibility(VISIBLE);
		configureXSlider(false);
		mEmotion.setTag(true);
	}

	public static void showKeyBoard(EditText editText) {

		// A null EditText is ignored.
		if (editText != null) {
			InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	}

	public static boolean hideKeyBoard(EditText editText) {
		boolean result = false;

		if (editText != null) {
			InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Returns whatever the input manager reports; false when no EditText is given.
			result = inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		return result;
	}

	public static boolean isKeyboardVisiable(EditText editText) {
		if (editText != null) {
			// The EditText's context must be an Activity for this cast. It reads the window's
			// configured soft input state bits, not a live measure of the keyboard.
			int softInputMode = ((Activity) editText.getContext()).getWindow().getAttributes().softInputMode;
			if ((softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public static interface IEmotionFactory {
		/** 表情视图工厂方法 */
		View getEmotionView();

		View getSumbitButton();

		/**
		 * Interface constants are set once, when the interface is initialized, from the
		 * application's display metrics; width and height are in pixels and scale is the density
		 * factor.
		 */
		DisplayMetrics DISPLAY_METRICS = BApplication.getInstance().getApplicationContext().getResources()
				.getDisplayMetrics();
		float DISPLAY_WIDTH = DISPLAY_METRICS.widthPixels;
		float DISPLAY_HEIGHT = DISPLAY_METRICS.heightPixels;
		float DISPLAY_SCALE = DISPLAY_METRICS.density;
	}

	public static interface IEmotionCallback {
		void onInputModeChanged(View entrace, EEmotionMode oldmode, EEmotionMode newMode);
	}

	public boolean isEmotionVisiable() {
		// Reports the requested state, so it is true just after a delayed show even before the
		// panel is on screen; it needs activateEmotion to have run.
		return ((Boolean) mEmotion.getTag());
	}

	public EmotionView setEmotionCallback(IEmotionCallback callback) {
		mCallback = callback;
		return this;
	}

	public enum EEmotionMode {
		/** 表情面板 */
		EMOTION,
		/** 键盘面板 */
		KEYBOARD,
		/** 下一个显示表情，并隐藏输入 */
		HIDE_INPUT_NEXT_EMOTION,
		/** 下一个显示输入，并隐藏表情 */
		HIDE_INPUT_NEXT_KEYBOARD
	}

	public OnClickListener mInputChangeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tap flips between the two shown modes; the two HIDE_INPUT modes only decide
			// which side the next tap shows.
			switch (mCurrentMode) {
			case EMOTION:
			case HIDE_INPUT_NEXT_KEYBOARD:
				setInputMode(EEmotionMode.KEYBOARD);
				break;
			case KEYBOARD:
			case HIDE_INPUT_NEXT_EMOTION:
				setInputMode(EEmotionMode.EMOTION);
				break;
			}

		}

	};

	public OnTouchListener mEditTextTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_DOWN and returns false, so the EditText still handles the touch
			// itself for focus and cursor.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				setInputMode(EEmotionMode.KEYBOARD);
			}
			return false;
		}
	};

	public void setInputMode(EEmotionMode model) {
		Log.v(TAG, "setInputMode -> " + model);
		switch (model) {
		case EMOTION:
			// The keyboard is hidden before the delayed panel show is queued.
			hideKeyBoard(mEditText);
			showEmotionBoard(true);
			setCurrentMode(model);
			break;
		case HIDE_INPUT_NEXT_KEYBOARD:
			hideEmotionBoard();
			hideKeyBoard(mEditText);
			setCurrentMode(model);
			break;
		case KEYBOARD:
			// The panel is hidden before the keyboard is requested.
			hideEmotionBoard();
			showKeyBoard(mEditText);
			setCurrentMode(model);
			break;
		case HIDE_INPUT_NEXT_EMOTION:
			hideKeyBoard(mEditText);
			hideEmotionBoard();
			setCurrentMode(model);
			break;
		}
	}

	public void setCurrentMode(EEmotionMode mode) {
		// The callback runs before the field changes, so it sees the previous mode as oldmode.
		mCallback.onInputModeChanged(mEntranceBtn, mCurrentMode, mode);
		mCurrentMode = mode;
	}

	public EEmotionMode getCurrentMode() {
		return mCurrentMode;
	}

	/**
	 * Only BActivity and BFragmentActivity hosts are affected: a hidden panel calls
	 * enableXGesture(false), a shown one calls disableXGesture, and any other context is left
	 * alone.
	 */
	private void configureXSlider(boolean isOn) {
		if (getContext() instanceof BActivity) {
			BActivity act = (BActivity) getContext();
			if (isOn) {
				act.enableXGesture(false);
			} else {
				act.disableXGesture();
			}

		} else if (getContext() instanceof BFragmentActivity) {
			BFragmentActivity act = (BFragmentActivity) getContext();
			if (isOn) {
				act.enableXGesture(false);
			} else {
				act.disableXGesture();
			}
		}
	}

}
