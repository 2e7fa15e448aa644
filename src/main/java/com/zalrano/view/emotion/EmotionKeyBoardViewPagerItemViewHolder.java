/*
 * Builds one page of the emotion keyboard: a grid of emotions plus a delete button laid over the
 * grid's bottom-right cell, both editing one EditText. The delete button and grid cell 27 both end
 * in onClick here. It finds the EditText in the clicked view's tag, removes the character before
 * the cursor or a whole known "[...]" emotion code, and reapplies emotion spans.
 */
package com.zalrano.view.emotion;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import base.display.BViewHolder;
import base.view.emotion.EmotionParser;
import base.view.emotion.EmotionView;

import com.zalrano.weibocamera.R;

public class EmotionKeyBoardViewPagerItemViewHolder extends BViewHolder implements View.OnClickListener
{
    
    private EmotionGridAdapter mAdapter ;
    /**
     * These initializers run only after the base constructor has returned, so they depend on
     * getRootView() already being set by it.
     */
    private GridView mGridView   = (GridView) getRootView().findViewById(R.id.emotion_grid_style_simple_gridview);
    private View  mActionBtnLayout   =  getRootView().findViewById(R.id.emotion_grid_style_simple_action_button_layout);
    private Button mSendBtn  = (Button)getRootView().findViewById(R.id.emotion_grid_style_simple_action_button);;
    private  ImageView mDelBtn ;
    
    public EmotionKeyBoardViewPagerItemViewHolder(Context context,EditText textView,int CurrentPageLocation)
    {
        super(context,R.layout.emotion_grid_style_simple,null);
        mSendBtn.setVisibility(View.GONE);
        mDelBtn =(ImageView)getRootView().findViewById(R.id.emotion_grid_style_simple_del_image);
        mDelBtn.setVisibility(View.VISIBLE); 
        mActionBtnLayout.setClickable(true);
        mActionBtnLayout.setVisibility(View.VISIBLE);
        fineTuneView();
        mActionBtnLayout.setOnClickListener(this);
        // This holder is the adapter's delete listener, so a tap on grid cell 27 also lands in
        // onClick.
        mAdapter = new EmotionGridAdapter(mGridView,null,textView,this,CurrentPageLocation);  
        // onClick checks for this tag; without it, taps on this layout do nothing.
        mActionBtnLayout.setTag(textView);
    }
    
    private void fineTuneView()  
    {   
        if(mGridView.getTag() != null)
        {
            // A missing or unparsable tag leaves the default padding and button layout, since any
            // exception is dropped.
            try 
            {
                int columCount = Integer.parseInt(mGridView.getTag().toString());
                // For a width of 1440 and 7 columns, items are 205 px wide. The 5 px left over
                // become padding of 2 on the left and 3 on the right, centring the cells.
                int itemWidth =(int)(EmotionView.IEmotionFactory.DISPLAY_WIDTH / (float)columCount);
                int spacePiex = (int)(EmotionView.IEmotionFactory.DISPLAY_WIDTH % (float)columCount);
                int gridLeftMargin = spacePiex / 2;
                int gridRightMargin =  spacePiex / 2 + spacePiex % 2 ;
                mGridView.setPadding(gridLeftMargin, 0, gridRightMargin, 0);
                
                // The button is one cell square and aligned to the grid's bottom-right corner, so
                // it covers the last cell.
                int  buttonLayoutWidth  = itemWidth * 1;  
                int buttonLayoutHeight = itemWidth;
                RelativeLayout.LayoutParams layoutParams = new  RelativeLayout.LayoutParams(buttonLayoutWidth,buttonLayoutHeight);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.emotion_grid_style_simple_gridview);
                layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.emotion_grid_style_simple_gridview);
                mActionBtnLayout.setLayoutParams(layoutParams);
            }
            catch ( Exception e) 
            {
            }
        }
    }

    @Override
    public void onClick(View view) 
    {
        if(view.getTag() instanceof EditText)
        {
            EditText _EditText = (EditText)view.getTag();
            Editable eable = _EditText.getText();
            int cursor = _EditText.getSelectionEnd();
            String  front = "";
            // A negative selection end means there is no cursor, so nothing is deleted.
            if (cursor >= 0)
            {
                eable =  (Editable)eable.subSequence(0, cursor);
                front  = _EditText.getText().subSequence(cursor, _EditText.getText().length()).toString();
            }
            else
            {
                return ;
            }
            
            int  current = eable.length();
            int end =  current -1;
            final int gap = 10;
            int deletCount =  0;
            
            // a trailing "[...]" that is a known emotion is deleted as a whole
            if(current > 2)
            {
                if(eable.charAt(current -1 ) == ']')
                {
                    // Scans back at most 10 characters and stops at the first '['. If that
                    // bracketed text is a known emotion, end moves to the '[' so the whole code is
                    // deleted. Example: in "hi[smile]", current is 9, the '[' at index 2 is
                    // reached with deletCount 6, subChar is "[smile]", and delete(2, 9) leaves
                    // "hi".
                    for(int i=current -1; i>0 && deletCount < gap ; --i)
                    {
                        deletCount++;;
                        if(eable.charAt(i-1) == '[')
                        {
                            CharSequence  subChar =  eable.subSequence(end - deletCount, current);
                            if(EmotionParser.getInstance().hasTheEmotion(subChar))
                            {
                                end = end -  deletCount ;
                            }
                            break ;
                        }
                    }
                }
            }
            else if(current == 0)
            {
                return ;  
            }
            eable.delete(end, current);
            _EditText.setText(EmotionParser.getInstance().addSmileySpans(eable.toString() + front));
            // The cursor lands where the deleted text began, just before the kept suffix.
            _EditText.setSelection(eable.length());
        }
    }
}
