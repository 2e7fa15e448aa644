/*
 * Builds the emotion input view in one of two styles and ties it to the EditText and submit
 * listener from the callbacks. The simple style inflates a grid layout and sizes its padding and
 * action button from the display width and a column count stored in the grid's tag. It fills the
 * grid with an adapter that receives the shared delete listener. The view-pager style is built by
 * EmotionKeyBoardViewPagerViewHolder. The delete listener removes either one character or a whole
 * recognised bracket token before the cursor, then re-applies smiley spans.
 */
package com.zalrano.view.emotion;

import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import base.utils.DisplayUtils;
import base.view.emotion.EmotionParser;

import com.zalrano.weibocamera.R;

public class EmotionInputFactoryVersionTwo
{
	protected static final String TAG = "EmotionInputFactoryVersionTwo";
	public static final int EMOTION_STYLE_SIMPLE = 1;
	public static final int EMOTION_STYLE_VIEWPAGER = 2;

	public static View createEmotionLayout(int iEmotionStyle, EmotionInputFactoryVersionTwoCallBacks callBacks)
	{
		// Returns null when callBacks is null or the style matches neither constant.
		View emotion = null;
		if(callBacks != null)
		{
			switch(iEmotionStyle)
			{
				case EMOTION_STYLE_SIMPLE:
					emotion = createEmotionStyleSimple(callBacks);
					break;
				case EMOTION_STYLE_VIEWPAGER:
					emotion = (new EmotionKeyBoardViewPagerViewHolder(callBacks.getEditText())).getRootView();
					break;
			}
		}
		return emotion;
	}
	
	private static View createEmotionStyleSimple(EmotionInputFactoryVersionTwoCallBacks callBacks)
	{
		View emotion = LayoutInflater.from(callBacks.getEditText().getContext()).inflate(R.layout.emotion_grid_style_simple, null);
		initStyleSimpleView(callBacks, emotion);
		
		return emotion;
	}

	private static void initStyleSimpleView(EmotionInputFactoryVersionTwoCallBacks callBacks, View container)
	{
		GridView gv = (GridView)container.findViewById(R.id.emotion_grid_style_simple_gridview);
		fineTuneStyleSimple(container);
		final EmotionGridAdapter adapter = new EmotionGridAdapter(gv, null, callBacks.getEditText(), mDeleteButtonListener, 0);
		gv.setAdapter(adapter);
		Button button = (Button)container.findViewById(R.id.emotion_grid_style_simple_action_button);
		button.setOnClickListener(callBacks.getSubmitListener());
	}
	
	/**
	 * Splits the display width into equal columns and centres them. With width 1080 and tag 13,
	 * each item is 83 wide and the remainder of 1 gives padding 0 left and 1 right; the button
	 * area becomes 166 by 83, pinned to the grid's bottom right. A missing or unparsable tag
	 * changes nothing and returns 0.
	 */
	private static int fineTuneStyleSimple(View container)
	{
		final GridView grid = ((GridView)container.findViewById(R.id.emotion_grid_style_simple_gridview));
		final RelativeLayout buttonLayout = ((RelativeLayout)container.findViewById(R.id.emotion_grid_style_simple_action_button_layout));
		int emotionNumColumn = 0;
		if(grid.getTag() != null)
		{
			try
			{
				emotionNumColumn = Integer.parseInt(grid.getTag().toString());
				int everyItemWidth = (int) (DisplayUtils.DISPLAY_WIDTH / emotionNumColumn);
				int remainWidth = (int) (DisplayUtils.DISPLAY_WIDTH % emotionNumColumn);
				int gridViewPaddingLeft = remainWidth / 2;
				int gridViewPaddingRight = (remainWidth / 2 + remainWidth % 2);
				grid.setPadding(gridViewPaddingLeft, 0, gridViewPaddingRight, 0);
				
				int parentLayoutWidth = 2 * everyItemWidth;
				int parentLayoutHeight = everyItemWidth;
	    			RelativeLayout.LayoutParams rlBottonParams =  new RelativeLayout.LayoutParams(parentLayoutWidth, parentLayoutHeight);
	    			rlBottonParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.emotion_grid_style_simple_gridview);
    				rlBottonParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.emotion_grid_style_simple_gridview);
	    			buttonLayout.setLayoutParams(rlBottonParams);
			}
			catch(Exception ex)
			{
				emotionNumColumn = 0;
			}
		}

		return emotionNumColumn;
	}
	

	public interface EmotionInputFactoryVersionTwoCallBacks
	{
		EditText getEditText();
		View.OnClickListener getSubmitListener();
	}
	
	/**
	 * The view's tag must be the target EditText. Deletes one character before the cursor, or a
	 * whole bracketed emotion token that EmotionParser recognises.
	 */
	public static final View.OnClickListener mDeleteButtonListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			if (view.getTag() instanceof EditText)
			{
				final EditText editText = (EditText) view.getTag();
				final Editable totalString = editText.getText();
				final int cursorIndex = editText.getSelectionEnd();
				if (cursorIndex >= 0)
				{
					// The prefix is cast to Editable so that delete can shorten it; the text is
					// then rebuilt from the prefix and the suffix.
					final Editable beforeCursor = (Editable) totalString.subSequence(0, cursorIndex);
					final String afterCursor = totalString.subSequence(cursorIndex, editText.getText().length()).toString();
					final int cursorIndexInBeforeCursorString = beforeCursor.length();
					// By default the range covers the single character just before the cursor.
					int deleteStartIndex = cursorIndexInBeforeCursorString - 1;
					final int deleteEndIndex = cursorIndexInBeforeCursorString;
					// A bracket token is looked for only when three or more characters precede the
					// cursor.
					if (cursorIndexInBeforeCursorString > 2)
					{
						final boolean bShouldPreDealWithDeleteString = beforeCursor.charAt(cursorIndexInBeforeCursorString - 1) == ']';
						if(bShouldPreDealWithDeleteString)
						{
							final int maxLength = 10;
							int count = 0;
							// Scans back at most 10 steps to the nearest '['. For 'ab[cat]' with
							// the cursor at 7, count reaches 4 at the '[' at index 2, so the
							// candidate is '[cat]' from 2 to 7. If the token is longer than 11
							// characters including brackets, or EmotionParser does not know it,
							// only the ']' is deleted.
							for(int i = cursorIndexInBeforeCursorString - 1; i > 0 && count < maxLength; i--)
							{
								count++;
								if(beforeCursor.charAt(i - 1) == '[')
								{
									final boolean bShouldDeleteThreeChar = EmotionParser.getInstance().hasTheEmotion(beforeCursor.subSequence(deleteStartIndex - count, deleteEndIndex)); 
									if(bShouldDeleteThreeChar)
									{
										deleteStartIndex = deleteStartIndex - count;
									}
						
									break;
								}
							}
						}
					}
					else if (cursorIndexInBeforeCursorString == 0)
					{
						return;
					}
					beforeCursor.delete(deleteStartIndex, deleteEndIndex);
					// Re-parses the whole text so the smiley spans match the new string, and
					// places the cursor at the end of the shortened prefix.
					editText.setText(EmotionParser.getInstance().addSmileySpans(beforeCursor.toString() + afterCursor));
					editText.setSelection(beforeCursor.length());
				}
			}
		}
	};
}
