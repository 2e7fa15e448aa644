/*
 * Host callbacks supplying the text field, board and send buttons, two drawable ids, message
 * sending and control of board visibility.
 */
package com.zalrano.view.emotion;

import android.widget.Button;
import android.widget.EditText;

public interface EmotionInputNeed
{
	EditText getEditText();
	Button getCallEmotionInputBoardButton();
	Button getSendMessageButton();
	Button getCallAdvancedEmotionInputBoardButton();
	int getCallEmotionBoardDrawableID();
	int getCallNormalBoardDrawableID();
	void sendMessage();
	void setEmotionInputBoardVisiablity(boolean isShow);
	int getEmotionInputBoardVisiablity();
}
