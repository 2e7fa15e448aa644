/*
 * Drives a text input row whose layout and behaviour depend on the hosting activity. In
 * PictureDetailActivity it is a comment box that posts on the IME send action or the submit
 * button. In MainActivity it is a non-editable search field whose tap opens SearchActivity, and in
 * SearchActivity it is a search box that searches on the IME action. onInitiateViews connects an
 * EmotionView emoticon board to the EditText, and the board reports mode changes back so the
 * emotion and keyboard buttons can swap. The keyboard is shown through a delayed post of this
 * Runnable, so repeated requests collapse into one.
 */
package com.zalrano.activity.com;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;
import base.utils.Utils;
import base.view.emotion.EmotionView;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.square.SearchActivity;
import com.zalrano.view.emotion.EmotionFactoryWBCamera;
import com.zalrano.weibocamera.R;

/**
 * Serves as its own Runnable for the delayed keyboard, its own click listener for the edit text,
 * at, x and submit views, and its own EmotionView callback.
 */
public class VInput extends BViewHolder implements View.OnClickListener, Runnable,
        EmotionView.IEmotionCallback {

    // #region icon
    @InjectView(R.id.input_left_icon_search)
    public View mLeftSearchIcon;

    // #endregion

    // #region edittext
    @InjectView(R.id.edittext)
    public EditText mEditText;

    // #endregion

    // #region button
    @InjectView(R.id.input_root_layout)
    public EmotionView mEmotionView;

    /**
     * Holds the emotion and keyboard toggle buttons. It is passed to activateEmotion and shown
     * only in PictureDetailActivity.
     */
    @InjectView(R.id.entrance_btn_layout)
    public View mEntranceLayout;

    @InjectView(R.id.emotion_btn)
    public View mEntranceEmotionBtn;

    @InjectView(R.id.keyboard_btn)
    public View mEntranceKeybordBtn;

    // #endregion

    // #region layouts

    @InjectView(R.id.input_left_action_layout)
    public View mLeftActionLayout;

    @InjectView(R.id.input_right_action_layout)
    public View mRightActionLayout;

    // #endregion

    // #region actions

    @InjectView(R.id.x)
    public View mRightXBtn;

    @InjectView(R.id.at)
    public View mRightAtBtn;

    // #endregion

    public VInput(View view) {
        super(view);
    }

    public VInput(View view, Fragment fragment) {
        super(view, fragment);
    }

    public VInput(Context content, int layoutId, Fragment fragment) {
        super(content, layoutId, fragment);
    }

    public VInput(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * The entrance button offers the mode that a tap on it gives (EmotionView's
     * mInputChangeListener): the keyboard while the emotion board shows or the keyboard is next,
     * emotions while the keyboard shows or emotions are next.
     */
    @Override
    public void onInputModeChanged(final View view, final EmotionView.EEmotionMode previousMode,
            final EmotionView.EEmotionMode currentMode) {
        switch (currentMode) {
        case EMOTION:
        case HIDE_INPUT_NEXT_KEYBOARD:
            mEntranceEmotionBtn.setVisibility(View.GONE);
            mEntranceKeybordBtn.setVisibility(View.VISIBLE);
            break;
        case KEYBOARD:
        case HIDE_INPUT_NEXT_EMOTION:
            mEntranceEmotionBtn.setVisibility(View.VISIBLE);
            mEntranceKeybordBtn.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();
        // The factory is bound to mEditText, so picked emoticons are inserted into that field.
        // This object is also registered as the submit listener, and onClick handles the
        // submit_button id.
        mEmotionView.activateEmotion(new EmotionFactoryWBCamera(mEditText), this, mEntranceLayout,
                mEditText);
        mEmotionView.setSubmitListener(this);

        // The host checks are exclusive and run in this order. A host that is none of the three
        // keeps the layout defaults and only gets the at and x listeners below.
        if (getActivity() instanceof PictureDetailActivity) {
            mLeftActionLayout.setVisibility(View.GONE);
            mRightActionLayout.setVisibility(View.VISIBLE);
            mRightAtBtn.setVisibility(View.VISIBLE);
            mRightXBtn.setVisibility(View.GONE);
            mEntranceLayout.setVisibility(View.VISIBLE);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        // The text view's context is cast, so the view must be inflated with the
                        // PictureDetailActivity as its context. The keyboard is hidden after
                        // posting, and returning true consumes the send action.
                        PictureDetailActivity activity = (PictureDetailActivity) v.getContext();
                        activity.postComment(v.getText().toString());
                        hideKeyBoard();
                        handle = true;
                        break;
                    }
                    return handle;
                }
            });
            // The activity itself receives text changes, so it has to be a TextWatcher for this
            // call to compile.
            mEditText.addTextChangedListener((PictureDetailActivity) getActivity());
        } else if (getActivity() instanceof MainActivity) {
            mRightActionLayout.setVisibility(View.GONE);
            mEntranceLayout.setVisibility(View.GONE);
            mEditText.setHint(R.string.format_square_serch_hint);
            // The field is not focusable by touch, so a tap reaches onClick instead of opening the
            // keyboard, and onClick forwards it to SearchActivity.
            mEditText.setFocusableInTouchMode(false);
            mEditText.setOnClickListener(this);
        } else if (getActivity() instanceof SearchActivity) {
            mRightActionLayout.setVisibility(View.GONE);
            mEntranceLayout.setVisibility(View.GONE);
            mEditText.setHint(R.string.format_square_serch_hint);
            mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handle = false;
                    switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        SearchActivity activity = (SearchActivity) v.getContext();
                        activity.doSearch(v.getText().toString());
                        hideKeyBoard();
                        handle = true;
                        break;
                    }
                    return handle;
                }
            });
        }

        mRightAtBtn.setOnClickListener(this);
        mRightXBtn.setOnClickListener(this);
    }

    /**
     * Delay in milliseconds before run() shows the keyboard.
     */
    static final long DELAY_MILLI = 200L;

    /**
     * Any pending post is removed first, so calls in quick succession show the keyboard only once,
     * 200 ms after the last call.
     */
    public void showKeyBoardDelayed() {
        mEditText.removeCallbacks(this);
        mEditText.postDelayed(this, DELAY_MILLI);
    }

    /**
     * Sets the text to itself, which fires any registered TextWatchers again with unchanged
     * content, then places the cursor after the last character.
     */
    public void triggerTextWater() {
        mEditText
                .setText(mEditText.getText().toString());
        mEditText.setSelection(mEditText.getText().toString().length());
    }

    public boolean isEditTextHasContent() {
        return !TextUtils.isEmpty(mEditText.getText().toString());
    }

    public void showKeyBoard() {
        if (mEditText != null) {
            Utils.showKeyBoard(mEditText);
        }
    }

    /**
     * 输入框里面的提示语
     * 
     * @param hint
     * @param clear
     *            布尔变量，条件是用来指定输入框是否要在这次调用该方法之后清空输入框
     */
    public void setTextHint(String hint, boolean clear) {
        mEditText.setHint(hint);
        if (clear) {
            mEditText.setText("");
        }
    }

    /**
     * A null or empty name falls back to the generic comment hint; with "Ann" the hint is the
     * reply format filled with Ann. Either way the field is cleared and the keyboard is shown
     * after the delay.
     */
    public void updateViewReplyAtSomeOne(String userName) {
        if (!TextUtils.isEmpty(userName)) {
            setTextHint(
                    String.format(getResources().getString(R.string.format_comment_reply_comment),
                            userName), true);
        } else {
            setTextHint(getResources().getString(R.string.value_input_comment_hint), true);
        }

        showKeyBoardDelayed();

    }

    /**
     * Returns the result Utils.hideKeyBoard reports for mEditText.
     */
    public boolean hideKeyBoard() {
        return Utils.hideKeyBoard(mEditText);
    }

    /**
     * The edit text case acts only in MainActivity, where the field was made a tap target. The
     * submit case casts getContext() to PictureDetailActivity, so it works only there, and it
     * hides the emotion board after posting the text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.edittext:
            if (getActivity() instanceof MainActivity) {
                SearchActivity.jumpToThis(getActivity(), null, 10000);
            }
            break;
        case R.id.at:
            SearchActivity.jumpToThis(getActivity(), getFragment(), 10001);
            break;
        case R.id.x:
            mEditText.setText("");
            break;
        case R.id.submit_button:
            PictureDetailActivity activity = (PictureDetailActivity) getContext();
            activity.postComment(mEditText
                    .getText().toString());
            mEmotionView.hideEmotionBoard();
            break;
        }
    }

    /**
     * Runs on the EditText's handler after showKeyBoardDelayed posts it.
     */
    @Override
    public void run() {
        showKeyBoard();
    }
}
