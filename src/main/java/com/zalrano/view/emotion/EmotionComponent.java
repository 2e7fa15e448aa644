/*
 * A RelativeLayout that hosts the emotion input board and switches between it and the soft
 * keyboard. activateEmotion must come first: it stores the callbacks and creates the board once,
 * hidden. Showing and hiding only change the board's visibility and the bIsEmotionVisiable flag.
 * onekeyAuthoriseVisiabilityControl then builds an InputChanger, which applies an initial state
 * and wires a switch view's clicks and the EditText's touches to move between keyboard and emotion
 * states. onekeySetInputModel forces a state, and the onekeyGet methods return null until an
 * InputChanger exists.
 */
package com.zalrano.view.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import base.utils.Utils;

import com.zalrano.weibocamera.R;

public class EmotionComponent extends RelativeLayout
{
	private static final String TAG = "EmotionComponent";
	public static final int EMOTION_BOARD_BOTTON_STYLE_SEND = 1;
	public static final int EMOTION_BOARD_BOTTON_STYLE_CONFIRM = 2;
	
	private View mEmotion;
	private EmotionComponentCallBacks mCallBacks;
	/**
	 * Holds the intended visibility; it is set before a delayed show takes effect, and the delayed
	 * runnable checks it.
	 */
	private boolean bIsEmotionVisiable = false;
	/**
	 * Style the board was created with, or -1 until initEmotion runs; getEmotionBoardSendButton
	 * compares it with EMOTION_BOARD_BOTTON_STYLE_SEND.
	 */
	private int mCurrentEmotionStyle = -1;
	
	/**
	 * Relabels the board's action button; when no button is returned or the style is unknown, it
	 * does nothing.
	 */
	public void setEmotionBoardSendButton(int buttonStyle)
	{
		if(getEmotionBoardSendButton() != null)
		{
			switch(buttonStyle)
			{
				case EMOTION_BOARD_BOTTON_STYLE_SEND:
					getEmotionBoardSendButton().setText(R.string.value_com_send);
					break;
				case EMOTION_BOARD_BOTTON_STYLE_CONFIRM:
					getEmotionBoardSendButton().setText(R.string.value_com_confirm);
					break;
			}
		}
	}
	
	private Button getEmotionBoardSendButton()
	{
		// Returns null unless the board exists and the recorded style equals
		// EMOTION_BOARD_BOTTON_STYLE_SEND, which is 1, the same value as
		// EmotionInputFactoryVersionTwo.EMOTION_STYLE_SIMPLE.
		return mEmotion != null && mCurrentEmotionStyle == EMOTION_BOARD_BOTTON_STYLE_SEND ? (Button)mEmotion.findViewById(R.id.emotion_grid_style_simple_action_button) : null;
	}
	
	public interface EmotionComponentCallBacks
	{
		public EditText getEidtText();
		public View.OnClickListener getSubmitListener();
	}

	public EmotionComponent(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public EmotionComponent(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public EmotionComponent(Context context)
	{
		super(context);
		init();
	}
	
	private void init()
	{
		initChild();
	}

	private void initChild()
	{

	}
	
	private void initEmotion()
	{
		// The child-count guard stops a second activateEmotion from adding a second board. The
		// wrapper below reads mCallBacks on every call, so the newest callbacks still take effect.
		if(getChildCount() <= 0 && mCallBacks != null)
		{
			mEmotion = EmotionInputFactoryVersionTwo.createEmotionLayout(EmotionInputFactoryVersionTwo.EMOTION_STYLE_VIEWPAGER, new EmotionInputFactoryVersionTwo.EmotionInputFactoryVersionTwoCallBacks() 
			{
				@Override
				public View.OnClickListener getSubmitListener()
				{
					return mCallBacks.getSubmitListener();
				}
				
				@Override
				public EditText getEditText()
				{
					return mCallBacks.getEidtText();
				}
			});

			mCurrentEmotionStyle = EmotionInputFactoryVersionTwo.EMOTION_STYLE_VIEWPAGER;
			mEmotion.setVisibility(GONE);
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, and height from the
			// content.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
			mEmotion.setLayoutParams(params);
			addView(mEmotion);
		}
	}
	
	public void activateEmotion(EmotionComponentCallBacks callBacks)
	{
		mCallBacks = callBacks;
		initEmotion();
	}
	

	// activateEmotion must have created the board before this is called
	public void hideEmotionBoard()
	{
		mEmotion.setVisibility(GONE);
		bIsEmotionVisiable = false;
	}
	
	// activateEmotion must have created the board before this is called
	public void showEmotionBoard(boolean bCallByHandler)
	{
		if (bCallByHandler)
		{
			// The runnable checks the flag when it runs, so a hide within the 100 ms wins. For
			// example, show at 0 ms sets the flag, hide at 50 ms clears it, and the runnable at
			// 100 ms leaves the board hidden.
			mEmotion.postDelayed(new Runnable(){
				@Override
				public void run()
				{
					if (bIsEmotionVisiable)
					{
						mEmotion.setVisibility(VISIBLE);
					}
				}}, 100);
		}
		else
		{
			mEmotion.setVisibility(VISIBLE);
		}
		bIsEmotionVisiable = true;
	}
	
	public boolean isEmotionBoardVisiable()
	{
		return bIsEmotionVisiable;
	}
	
	/**
	 * States used by InputChanger. The NO_INPUT_CURRENT states record a mode without showing its
	 * input, and HIDE_CURRENT_AND_KEEP_STATE hides both inputs without changing the recorded
	 * state.
	 */
	public static final int INPUT_MODEL_STATE_INIT = 1;
	public static final int INPUT_MODEL_STATE_EMOTION = 2;
	public static final int INPUT_MODEL_STATE_KEYBOARD = 3;
	public static final int INPUT_MODEL_STATE_EMOTION_NO_INPUT_CURRENT = 4;
	public static final int INPUT_MODEL_STATE_KEYBOARD_NO_INPUT_CURRENT = 5;
	public static final int INPUT_MODEL_STATE_HIDE_CURRENT_AND_KEEP_STATE = 6;
	
	/**
	 * Tracks the current input state and moves between keyboard and emotion board. Each transition
	 * does nothing until activateEmotion has set mCallBacks and a non-null switch view was given.
	 */
	class InputChanger
	{
		private View icChangeInputModelView;
		private InputChangerCallBacks icCallBacks;
		private int icCurrentInputModel;
		
		public InputChanger(View view, int initState, InputChangerCallBacks callbacks)
		{
			icChangeInputModelView = view;
			icCallBacks = callbacks;
			// The initial state is applied during construction, so its after-callback runs here,
			// before onkeySet wires the listeners.
			setInputModel(initState);
		}
		
		private void setInputModel(int model)
		{
			// Unknown values match no case and leave both inputs and the recorded state unchanged.
			switch(model)
			{
				case INPUT_MODEL_STATE_INIT:
					setToEmotionInitModel();
					break;
				case INPUT_MODEL_STATE_EMOTION:
					setToEmotionInputModel(true);
					break;
				case INPUT_MODEL_STATE_KEYBOARD:
					setToNormalKeyboardInputModel(true);
					break;
				case INPUT_MODEL_STATE_EMOTION_NO_INPUT_CURRENT:
					setToEmotionInputModel(false);
					break;
				case INPUT_MODEL_STATE_KEYBOARD_NO_INPUT_CURRENT:
					setToNormalKeyboardInputModel(false);
					break;
				case INPUT_MODEL_STATE_HIDE_CURRENT_AND_KEEP_STATE:
					hideAllInput();
					break;
			}
		}
		
		private void setToEmotionInitModel()
		{
			if(mCallBacks != null && icChangeInputModelView != null)
			{
				saveCurrentInputModelState(INPUT_MODEL_STATE_INIT);
				icCallBacks.afterSetToInitModel(icChangeInputModelView);
			}
		}

		private void setToEmotionInputModel(boolean needShowImmediately)
		{
			if(mCallBacks != null && icChangeInputModelView != null)
			{
				// Hides the keyboard first; the board then appears through the delayed path of
				// showEmotionBoard.
				Utils.hideKeyBoard(mCallBacks.getEidtText());
				if(needShowImmediately)
				{
					showEmotionBoard(true);
					saveCurrentInputModelState(INPUT_MODEL_STATE_EMOTION);
				}
				else
				{
					hideEmotionBoard();
					saveCurrentInputModelState(INPUT_MODEL_STATE_EMOTION_NO_INPUT_CURRENT);
				}
				icCallBacks.afterSetToEmotionBoard(icChangeInputModelView);
			}
		}
		
		private void setToNormalKeyboardInputModel(boolean needShowImmediately)
		{
			if(mCallBacks != null && icChangeInputModelView != null)
			{
				hideEmotionBoard();
				if(needShowImmediately)
				{
					Utils.showKeyBoard(mCallBacks.getEidtText());
					saveCurrentInputModelState(INPUT_MODEL_STATE_KEYBOARD);
				}
				else
				{
					Utils.hideKeyBoard(mCallBacks.getEidtText());
					saveCurrentInputModelState(INPUT_MODEL_STATE_KEYBOARD_NO_INPUT_CURRENT);
				}
				icCallBacks.afterSetToNormalKeyBoard(icChangeInputModelView);
			}
		}
		
		/**
		 * Saves no state, so the next switch click acts on the state that was current before
		 * hiding.
		 */
		private void hideAllInput()
		{
			if(mCallBacks != null && icChangeInputModelView != null)
			{
				Utils.hideKeyBoard(mCallBacks.getEidtText());
				hideEmotionBoard();
			}
		}
		
		private void saveCurrentInputModelState(int model)
		{
			icCurrentInputModel = model;
		}
		
		public int getCurrentInputModel()
		{
			return icCurrentInputModel;
		}
		
		public View.OnClickListener getInputModelChangeViewClickListener()
		{
			return new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					// Init and both emotion states lead to the keyboard, and both keyboard states
					// lead to the emotion board. A state never saved, such as 0 after a hide-only
					// or unknown initial state, makes clicks do nothing.
					if(icCurrentInputModel == INPUT_MODEL_STATE_INIT)
					{
						setInputModel(INPUT_MODEL_STATE_KEYBOARD);
					}
					else if(icCurrentInputModel == INPUT_MODEL_STATE_EMOTION || icCurrentInputModel == INPUT_MODEL_STATE_EMOTION_NO_INPUT_CURRENT)
					{
						setInputModel(INPUT_MODEL_STATE_KEYBOARD);
					}
					else if(icCurrentInputModel == INPUT_MODEL_STATE_KEYBOARD || icCurrentInputModel == INPUT_MODEL_STATE_KEYBOARD_NO_INPUT_CURRENT)
					{
						setInputModel(INPUT_MODEL_STATE_EMOTION);
					}
				}
			};
		}
		
		public View.OnTouchListener getEditTextOnTouchListener()
		{
			return new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Any touch-down on the text field switches to the keyboard; returning false
					// lets the EditText still handle the touch itself.
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						setInputModel(INPUT_MODEL_STATE_KEYBOARD);
					}
					
					return false;
				}
			};
		}
		
		/**
		 * Attaches nothing unless activateEmotion has already supplied the callbacks.
		 */
		public void onkeySet()
		{
			if(icChangeInputModelView != null && mCallBacks != null)
			{
				icChangeInputModelView.setOnClickListener(getInputModelChangeViewClickListener());
				mCallBacks.getEidtText().setOnTouchListener(getEditTextOnTouchListener());
			}
		}
	}
	
	public interface InputChangerCallBacks
	{
		public void afterSetToInitModel(View changeView);
		public void  afterSetToEmotionBoard(View changeView);
		public void afterSetToNormalKeyBoard(View changeView);
	}
	
	private InputChanger mInputChanger;
	
	/**
	 * Replaces any earlier InputChanger; onkeySet overwrites the listeners on the given view and
	 * on the EditText.
	 */
	public void onekeyAuthoriseVisiabilityControl(View view, int initState, InputChangerCallBacks callbacks)
	{
		mInputChanger = new InputChanger(view, initState, callbacks);
		mInputChanger.onkeySet();
	}
	
	public void onekeyAuthoriseVisiabilityControl(View view, InputChangerCallBacks callbacks)
	{
		onekeyAuthoriseVisiabilityControl(view, INPUT_MODEL_STATE_INIT, callbacks);
	}
	
	public void onekeySetInputModel(int model)
	{
		if(mInputChanger != null)
		{
			mInputChanger.setInputModel(model);
		}
	}
	
	public View.OnTouchListener onekeyGetEditTextOnTouchListener()
	{
		return mInputChanger == null ? null : mInputChanger.getEditTextOnTouchListener();
	}
	
	public View.OnClickListener onekeyGetSwitcherButtonOnClickLisener()
	{
		return mInputChanger == null ? null : mInputChanger.getInputModelChangeViewClickListener();
	}
}
