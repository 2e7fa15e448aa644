/*
 * Supplies the emotion keyboard to EmotionView's factory contract: the constructor builds the
 * paged keyboard for one EditText, and both getters read views from that one keyboard's root.
 */
package com.zalrano.view.emotion;

import android.view.View;
import android.widget.EditText;

import base.view.emotion.EmotionView;

import com.zalrano.weibocamera.R;

public class EmotionFactoryWBCamera implements EmotionView.IEmotionFactory
{
    private EmotionKeyBoardViewPagerViewHolder mViewHolder; 
    
    @Override
    public View getEmotionView() 
    {
        return mViewHolder.getRootView();
    }

    public EmotionFactoryWBCamera(EditText editText) 
    {
        mViewHolder = new EmotionKeyBoardViewPagerViewHolder(editText);
    }

    @Override
    public View getSumbitButton() 
    {
        return mViewHolder.getRootView().findViewById(R.id.submit_button);
    }

}
