/*
 * Assembles the whole emotion keyboard as a pager of pages with a dot indicator. The constructor
 * creates one page holder per emotion page, each bound to the same EditText and given its page
 * index, and hands their root views to the pager adapter. onInitiateViews looks up the pager and
 * indicator, sizes the pager, and keeps the indicator in step with page changes.
 */
package com.zalrano.view.emotion;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import base.display.BViewHolder;
import base.view.ViewPagerIndicator;
import base.view.emotion.EmotionParser;
import base.view.emotion.EmotionView;

import com.zalrano.weibocamera.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionKeyBoardViewPagerViewHolder extends BViewHolder
{
    private ViewPagerIndicator mIndicator;
    /**
     * This field has no initializer. If onInitiateViews runs from the base constructor, an
     * initializer (even = null) would run afterwards and wipe the reference the constructor uses.
     */
    private ViewPager  mViewPager  ;
    private ArrayList<View> mEmotionViews = new ArrayList<View>();;
    
    public EmotionKeyBoardViewPagerViewHolder(EditText editText)
    {
        super(editText.getContext(), R.layout.seven_emotion_keyboard_style_viewpager);
        
        mEmotionViews.clear();
        for(int i= 0;i < EmotionParser.DEFAULT_EMOTION_PAGE_COUNT; ++i)
        {
            mEmotionViews.add(new EmotionKeyBoardViewPagerItemViewHolder(getContext(),editText,i).getRootView());     
        }
        mViewPager.setAdapter(new ViewPagerAdapter(mEmotionViews));
    }
    
    
    @Override
    protected void onInitiateViews() 
    {
        super.onInitiateViews();
        mViewPager =(ViewPager)getRootView().findViewById(R.id.seven_emotion_layout_viewpager);
        fineTuneViewPager();
        mIndicator =(ViewPagerIndicator)getRootView().findViewById(R.id.seven_emotion_layout_viewpager_indicator);
        mIndicator.setLittleDotRes(R.drawable.seven_viewpager_indicator_dot_style_one_selector);
        mIndicator.setCount( EmotionParser.DEFAULT_EMOTION_PAGE_COUNT,true);
        mIndicator.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int index) {
                mIndicator.setCurrentItem(index);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {            
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {} 
        });
    }

    private void  fineTuneViewPager()
    {
        // The height is four rows of square cells, each width / 7 wide. For a width of 1080 that
        // is 154 * 4 = 616 px.
        final int  columCount = 7;
        int itemWidth =(int)(EmotionView.IEmotionFactory.DISPLAY_WIDTH / (float)columCount);
        int  itemHeight =itemWidth   ; 
        int  gridHeight =  4 * itemHeight;
        // These are LinearLayout params, so this assumes the pager sits in a LinearLayout.
        LinearLayout.LayoutParams params = new   LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,gridHeight);
        mViewPager.setLayoutParams(params);
    }

    public class ViewPagerAdapter extends PagerAdapter
    {
        private List<View> mViews = null;
        private int mCount = 0;
        
        public ViewPagerAdapter(List<View> views)
        {
            mViews = views;  
            // The count is fixed here; later changes to the list are not seen by the pager.
            mCount = mViews.size();
        }
        
        @Override
        public  int  getCount()
        {
            return mCount;      
        }
        
        @Override
        public  boolean  isViewFromObject(View view, Object object)
        {
            // instantiateItem returns the page view itself, so identity is the test.
            return view == object;      
        }
        
        @Override
        public  Object   instantiateItem(View view, int position)
        {
            // A failure to add the page is only logged, and the view is still returned as the page
            // key.
            try
            {
                ((ViewPager)view).addView(mViews.get(position), 0);  
            }
            catch(Exception e)
            {
                Log.e(TAG  , "\t Error occur when instantiateItem ... ");
            }
            return mViews.get(position);
        }
        
        /**
         * Removed views stay in the list, so the same page view is added again when the pager
         * comes back to it.
         */
        @Override
        public  void   destroyItem(View view, int position, Object arg2)
        {
            ((ViewPager)view).removeView(mViews.get(position));       
        }
    }

}
