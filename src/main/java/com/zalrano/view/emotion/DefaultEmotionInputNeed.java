/*
 * Host callbacks for sending a message and controlling the emotion board's visibility.
 */
package com.zalrano.view.emotion;

public interface DefaultEmotionInputNeed
{
	void sendMessage();
	void setEmotionInputBoardVisiablity(boolean isShow);
	int getEmotionInputBoardVisiablity();
}
