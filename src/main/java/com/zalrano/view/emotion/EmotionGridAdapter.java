/*
 * Fills one page of the emotion keyboard grid and turns cell taps into text edits. The constructor
 * binds itself to the GridView, takes the column count from the grid's tag and the cell count from
 * EmotionParser. getView reuses each cell's holder, which shows the page's drawable and keeps the
 * position in the cell's tag. onClick reads that tag back: cell 27 goes to the delete listener,
 * and any other cell inserts its emotion text at the cursor.
 */
package com.zalrano.view.emotion;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import base.display.BGridAdapter;
import base.display.BViewHolder;
import base.view.emotion.EmotionParser;

import com.zalrano.weibocamera.R;

import java.util.List;

public class EmotionGridAdapter extends BGridAdapter
{
    private final static String TAG = "EmotionGridAdapter"; 
    private Context mContext;
    private EditText mEditText;
    private int mCurrentPageLocation = 0;
    private int mListSize = 0;
    private GridView  mGridView;
    /**
     * Static, so every adapter shares it: each constructor overwrites it with its own grid's tag
     * value.
     */
    public static int mGridColumNum = 7;
    private EmotionParser  mSmileyParser;
    private View.OnClickListener mDeleteListener;  
    
    public EmotionGridAdapter(GridView gridView,List<?> dataList,EditText  editText,View.OnClickListener deleteListener,int currentPageLocation)
    {
        super(null,gridView,dataList);
        mGridView = gridView;
        mContext = gridView.getContext();
        mEditText= editText;
        mGridView.setAdapter(this);
        // The grid's tag must hold a column count as text; a null tag or non-numeric text throws
        // here.
        mGridColumNum = Integer.parseInt(gridView.getTag().toString());
        
        mCurrentPageLocation  =  currentPageLocation;
        mSmileyParser = EmotionParser.getInstance();
        mListSize =  mSmileyParser.getEmotionCountInPages(mCurrentPageLocation);
        mDeleteListener = deleteListener;
    }

    @Override
    public int getCount() 
    {
        return mListSize;
    }

    @Override
    public Object getItem(int postion)
    {
        return postion; 
    }

    @Override
    public long getItemId(int postion)
    {
        return postion; 
    }

    @Override
    public View getView(int postion, View view, ViewGroup parent)
    {
        EmotionGridViewHolder holder = null;
        if(view == null)
        {
            // The context must be an Activity, since the inflater is taken from it.
            view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.emotion_grid_item,null);
            holder = new EmotionGridViewHolder(view);
            view.setTag(holder) ;
        }
        else
        {
            holder = (EmotionGridViewHolder)view.getTag();
        }
        holder.updateView(postion);
        return view;
    }


    public class EmotionGridViewHolder extends BViewHolder implements View.OnClickListener
    {
        private View  mItemLayout;
        private ImageView mImage;

        public EmotionGridViewHolder(View rootView) 
        {
            super(rootView);
        }

        @Override
        protected void onInitiateViews() 
        {
            super.onInitiateViews();
            mItemLayout = getRootView().findViewById(R.id.emotion_grid_item_image_layout);
            mImage = (ImageView)getRootView().findViewById(R.id.emotion_grid_item_image);
            mItemLayout.setOnClickListener(this);
        }
        
        
        public void fineTuneItemLayoutBackground(int postion)
        {
            // Guards the modulo below against a zero divisor.
            if(mGridColumNum  <= 0 )
            {
                return ;
            }
            else
            {
                // With 7 columns, position 13 gives column 6, the last one, so it gets the
                // right-edge selector.
                int itemColum = postion %  mGridColumNum ;
                if(itemColum  == 0)
                {
                    mItemLayout.setBackgroundResource(R.drawable.emotion_item_background_left_selector);
                }
                else if(itemColum ==  mGridColumNum - 1)
                {
                    mItemLayout.setBackgroundResource(R.drawable.emotion_item_background_right_selector);
                }
                else
                {
                    mItemLayout.setBackgroundResource(R.drawable.emotion_item_background_selector);
                }
            }
            
        }
        
        
        public void updateView( int postion)
        {
            int resId = mSmileyParser.getEmotionDrawableId(mCurrentPageLocation, postion);
            
            mItemLayout.setTag( postion);
            mImage.setImageResource(resId);
        }

        
        
        @Override
        public void onClick(View v)
        {
            int  postion  = (Integer)v.getTag();
            // the last cell of each page is the delete key
            if(postion == 27)
            {
                // The delete listener reads the EditText from the clicked view's tag, so the tag
                // is swapped for the call and then set back to the position for later taps.
                v.setTag(mEditText);
                mDeleteListener.onClick(v);
                v.setTag(postion);
            }
            else
            {
                EditText _EditText = mEditText;
                Editable eable = _EditText.getText();
                int cursor = _EditText.getSelectionEnd();
                String front = "";
                // Split at the cursor: eable keeps the text before it and front the text after.
                // With a negative cursor both are empty, so the field ends up holding only the
                // emotion.
                if (cursor >= 0)
                {
                    eable = (Editable) eable.subSequence(0, cursor);
                    front = _EditText.getText().subSequence(cursor, _EditText.getText().length()).toString();
                }
                else
                {
                    eable = (Editable) eable.subSequence(0, 0);
                }
                int resourceId =  mSmileyParser.getEmotionResourceID(mCurrentPageLocation, postion);
                if(resourceId > 0)
                {
                    eable = eable.append(mContext.getResources().getString(resourceId));
                    // The whole rebuilt string goes through addSmileySpans again, because setText
                    // replaces whatever spans the field had.
                    _EditText.setText(EmotionParser.getInstance().addSmileySpans(eable.toString() + front));
                    // Example: with "ab|cd" and emotion text "[x]", the result is "ab[x]cd"
                    // (length 7). The cursor goes to 7 - 2 = 5, just after the emotion.
                    _EditText.setSelection(_EditText.getText().toString().length() - front.length());
                }
            }
        }
        
    }
    
    
}
