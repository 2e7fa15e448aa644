/*
 * Builds and drives one tag marker shown over an image: it inflates a full or mini layout,
 * anchored left or right, for a TagItem, and fills in the item's name, point icon and close
 * button. For tags that are not mini it also runs looping pulse animations on the point and the
 * circle. Placement works from the item's absolute coordinates: initLayout positions the measured
 * root around that point and records its natural widths in the item, and reLayout later clamps the
 * width to the item's range and posts a delayed requestLayout. Audio tags switch between normal,
 * loading and playing looks through audioTagShowModeUpdate, which reads the show mode kept in the
 * shared TagItem. refreshItemPosition writes the point's on-screen centre back into the item, and
 * clean drops animations, background drawable callbacks and the item.
 */
package com.zalrano.camera.tagpoint;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalrano.weibocamera.R;

/**
 * Not a View itself; it owns the inflated tree returned by getLayoutRootView, which the caller
 * must attach to a parent.
 */
public class TagView
{
    /**
     * Both animations are built only when the tag is not mini at construction, so they stay null
     * for mini tags; runAnimation checks the mode before using them.
     */
    private Animation mPointAnimation;
    private AnimationSet mCircleAnimation;
    private View mViewRoot;
    private View mViewPane;
    private ImageView mViewCirecle;
    private ImageView mViewPoint;
    private TextView mViewName;
    private ImageView mViewAudioIcon;
    private ImageView mViewClose;
    private TagItem mItem;
    private Context mContext;
    /**
     * Only stored here; setOnLayoutDone and isOnLayoutDone let the owning layout record whether
     * its onLayout pass has run for this tag.
     */
    private boolean bOnLayout=false;   
    private ProgressBar mProgressBar;
    
    public TagView(Context ctx,TagItem item)
    {
        mContext=ctx;
        mItem=item;
        // mItem must be assigned first because createView reads its show mode and anchor side, and
        // createView must run before setItem because setItem writes into the views it finds.
        createView(ctx);
        setItem(item);
        if(item.getShowMode()!=TagItem.TagShowMode.mini){
        	createAnimation();	
        }
        
    }
    /**
     * 有些操作需要在onlayout之后完成，该接口负责设置onlayout完成否
     */
    public void setOnLayoutDone(boolean bfinish)
    {
        bOnLayout=bfinish;
    }
    /**
     * 是否完成了onlayout检查
     */
    public boolean isOnLayoutDone()
    {
        return bOnLayout;
    }
    /**
     * 创建view
     */
    private void createView(Context ctx)
    {
    	// Four layouts are possible, chosen by mini versus full and by anchor side; any anchor
    	// other than left gets the right-hand layout.
    	if(mItem.getShowMode()==TagItem.TagShowMode.mini){
    		if (mItem.getCoordPos()==TagItem.TagCoordPos.left)
    	        mViewRoot=LayoutInflater.from(ctx).inflate(R.layout.tagpoint_left_view_mini, null);
    		else
    			mViewRoot=LayoutInflater.from(ctx).inflate(R.layout.tagpoint_right_view_mini, null);
    	}else{
	        if (mItem.getCoordPos()==TagItem.TagCoordPos.left)
	            mViewRoot=LayoutInflater.from(ctx).inflate(R.layout.tagpoint_left_view, null);
	        else
	            mViewRoot=LayoutInflater.from(ctx).inflate(R.layout.tagpoint_right_view, null);
    	}
         // The same ids are looked up whatever layout was inflated, so a layout lacking one of
         // them leaves that field null.
         mViewPane=(View)mViewRoot.findViewById(R.id.tag_pane);
        mViewCirecle=(ImageView)mViewRoot.findViewById(R.id.tagcircle);
        mViewPoint=(ImageView)mViewRoot.findViewById(R.id.tagpoint);
        mViewName=(TextView)mViewRoot.findViewById(R.id.tagtext);
        mViewAudioIcon=(ImageView)mViewRoot.findViewById(R.id.tag_audio_icon);
        mViewClose=(ImageView)mViewRoot.findViewById(R.id.tag_close);
        mProgressBar=(ProgressBar)mViewRoot.findViewById(R.id.progress_small);
        // A custom text color is applied once here; audioTagShowModeUpdate applies it again when
        // an audio tag returns to normal mode.
        if(mItem.hasDefinedTextColor()){
        	mViewName.setTextColor(mItem.getTextColorValueARGB());	
        }
    }
    /**
	 * 语音开始动画
	 */
	private void startAudioVoiceFrameAnimation(){
		// Runs only while the item is in audioplaying mode, so showItemAndAnimation can call it
		// for every tag. The cast below assumes the voice icon resource inflates to an
		// AnimationDrawable.
		if(mItem.getShowMode()!=TagItem.TagShowMode.audioplaying) return;
		mViewAudioIcon.setImageResource(R.drawable.tag_icon_voice);
		AnimationDrawable animationDrawable = (AnimationDrawable) mViewAudioIcon.getDrawable();
		animationDrawable.start();
	}
	/**
	 * 语音停止动画
	 */
	private void stoptAudioVoiceFrameAnimation(){
		// Acts only when the icon currently holds an AnimationDrawable, so calling this on an idle
		// icon does nothing.
		Drawable drawable=mViewAudioIcon.getDrawable();
		if(drawable instanceof AnimationDrawable){
			AnimationDrawable  ad=(AnimationDrawable)drawable;
			ad.stop();
			mViewAudioIcon.setImageResource(R.drawable.tag_audio_icon);
		}
		
		
	}
	/**
	 *刷新语音点状态背景 
	 */
	public void audioTagShowModeUpdate(){
		// Returns early for non-audio tags and for mini tags, whose layouts get none of these
		// state visuals.
		if(mItem.getType()!=TagItem.TagType.audio||mItem.getShowMode()==TagItem.TagShowMode.mini) return ;
		TagItem.TagShowMode mode=mItem.getShowMode();
		switch (mode) {
			// Normal: the pane is unselected, the text color goes back to the custom or default
			// color, the static audio icon shows and the progress bar is hidden.
			case normal:
				mViewPane.setSelected(false);
				if(mItem.hasDefinedTextColor())
					mViewName.setTextColor(mItem.getTextColorValueARGB());
				else
					mViewName.setTextColor(mViewName.getResources().getColor(R.color.color_common_lighter));
				mViewClose.setImageResource(R.drawable.tag_close_icon);
				stoptAudioVoiceFrameAnimation();
				mViewAudioIcon.setImageResource(R.drawable.tag_audio_icon);
				mViewAudioIcon.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				break;
			// Playing: the pane is selected, the text turns red, the alternate close icon is used,
			// and the voice frame animation starts.
			case audioplaying:
				mViewPane.setSelected(true);
				mViewName.setTextColor(mViewName.getResources().getColor(R.color.color_common_text_red_fa4b19));
				mViewClose.setImageResource(R.drawable.tag_close_icon2);
				mViewAudioIcon.setVisibility(View.VISIBLE);
				mProgressBar.setVisibility(View.GONE);
				startAudioVoiceFrameAnimation();
				break;
			// Loading: the progress bar takes the audio icon's place, and the icon is GONE so it
			// frees its space.
			case audioloading:
				mViewPane.setSelected(true);
				mViewName.setTextColor(mViewName.getResources().getColor(R.color.color_common_text_red_fa4b19));
				mViewClose.setImageResource(R.drawable.tag_close_icon2);
				mViewAudioIcon.setVisibility(View.GONE);
				mProgressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}
    public View getLayoutRootView()
    {
        return mViewRoot;
    }
    public TextView getNameTextView(){
    	return mViewName;
    }
    /**
     * getWidth and getHeight are zero until the root has been laid out, so on a fresh view pl is
     * just X minus padding and pt equals Y. With X=300, paddingLeft=10 and a 20px circle, a left
     * tag's left edge is 300-10-10=280, and a right tag's right edge is 300+10+10=320.
     */
    public View createLayoutRootView(TagItem item)
    {
    	ViewGroup.LayoutParams lp=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    	mViewRoot.setLayoutParams(lp);
        if(item.getCoordPos()==TagItem.TagCoordPos.left){
            int pl=item.getAbsoluteX()-mViewRoot.getPaddingLeft()-mViewCirecle.getWidth()/2;  
            int pt=item.getAbsoluteY()-(mViewRoot.getHeight()/2);
            mViewRoot.layout(pl,pt,mViewRoot.getWidth()+pl,pt+mViewRoot.getHeight());
            
        }
        else{
            int pr=item.getAbsoluteX()+mViewRoot.getPaddingLeft()+mViewCirecle.getWidth()/2;  
            int pt=item.getAbsoluteY()-(mViewRoot.getHeight()/2);
            mViewRoot.layout(pr-mViewRoot.getWidth(),pt,pr,pt+mViewRoot.getHeight());
        }
        
        // Tags of the unkonwen type show only the point and circle, with no text or pane.
        if(item.getType()==TagItem.TagType.unkonwen){
            showOnlyPoint();
        }
        return mViewRoot;
    }
    /**
     * 
     *if taglayout has been layout,but tag layout width or is change,may called by onlayout
     */
    public void reLayout(TagItem item,final TagLayout parentLayout){
    	if(item.getCoordPos()==TagItem.TagCoordPos.left){
    		// Left anchor overflowing the range: with left=500, measured width 300 and range 720,
    		// 800>720, so the width is cut to 220. The delayed requestLayout lets the parent
    		// measure again with the new width.
    		if(mViewRoot.getLeft()+mViewRoot.getMeasuredWidth()>item.getRangeWidth()){
        		mViewRoot.getLayoutParams().width=item.getRangeWidth()-mViewRoot.getLeft();
        		mViewRoot.layout(mViewRoot.getLeft(),mViewRoot.getTop(), mViewRoot.getLeft()+(item.getRangeWidth()-mViewRoot.getLeft()),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());
        		parentLayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						parentLayout.requestLayout();
					}
				}, 100);
        		
        	}else{
        		mViewRoot.layout(mViewRoot.getLeft(),mViewRoot.getTop(), mViewRoot.getLeft()+mViewRoot.getMeasuredWidth(),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());
        	}
    	}else{
    		// Right anchor running past the left edge: with a recorded wrap width of 300 and
    		// right=250 the overflow is 50. A 180px text view then shrinks to 130, and the root is
    		// pinned to x=0 with width 250.
    		if(item.getCoordPos()==TagItem.TagCoordPos.right&&mViewRoot.getRight()-mViewRoot.getMeasuredWidth()<0){
    			TextView textViewName=getNameTextView();
    			int textViewWidth=textViewName.getMeasuredWidth();
    			// Uses the text width recorded by initLayout when a wrap width was stored, so
    			// repeated relayouts start from the natural width and not an already shrunk one.
    			if(item.getWrapContentWidth()!=0)
    				textViewWidth=item.getWrapContentWidthTextView();
        		textViewName.getLayoutParams().width=textViewWidth-(item.getWrapContentWidth()-mViewRoot.getRight());
        		mViewRoot.getLayoutParams().width=mViewRoot.getRight();
        		mViewRoot.layout(0,mViewRoot.getTop(), mViewRoot.getRight(),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());	
        		parentLayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						parentLayout.requestLayout();
					}
				}, 100);
    		}else{
        		mViewRoot.layout(mViewRoot.getLeft(),mViewRoot.getTop(), mViewRoot.getLeft()+mViewRoot.getMeasuredWidth(),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());
        	}
    	}
    }
    /**
     * 初始化layout
     */
    public void initLayout(TagItem item)
    {
        // Needs measured sizes, so call it after measure. Each branch records the unclamped root
        // and text widths in the item before any clamping, for reLayout to use later.
        if(item.getCoordPos()==TagItem.TagCoordPos.left){
            int pl=item.getAbsoluteX()-mViewRoot.getPaddingLeft()-mViewCirecle.getMeasuredWidth()/2;  
            int pt=item.getAbsoluteY()-(mViewRoot.getMeasuredHeight()/2);
            item.setWrapContentWidth(mViewRoot.getMeasuredWidth());
            item.setWrapContentWidthTextView(mViewName.getMeasuredWidth());
            mViewRoot.layout(pl,pt,pl+mViewRoot.getMeasuredWidth(),pt+mViewRoot.getMeasuredHeight());
            if(mViewRoot.getLeft()+mViewRoot.getMeasuredWidth()>item.getRangeWidth()){
        		mViewRoot.getLayoutParams().width=item.getRangeWidth()-mViewRoot.getLeft();
        		mViewRoot.layout(mViewRoot.getLeft(),mViewRoot.getTop(), mViewRoot.getLeft()+(item.getRangeWidth()-mViewRoot.getLeft()),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());
        		// The requestLayout is posted 100ms later so the changed layout params get a real
        		// measure pass once the current layout has finished.
        		mViewRoot.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mViewRoot.requestLayout();
                    }
                },100);
        	}
        }
        else{
            int pr=item.getAbsoluteX()+mViewRoot.getPaddingLeft()+mViewCirecle.getMeasuredWidth()/2;  
            int pt=item.getAbsoluteY()-(mViewRoot.getMeasuredHeight()/2);
            item.setWrapContentWidth(mViewRoot.getMeasuredWidth());
            item.setWrapContentWidthTextView(mViewName.getMeasuredWidth());
            mViewRoot.layout(pr-mViewRoot.getMeasuredWidth(),pt,pr,pt+mViewRoot.getMeasuredHeight());
            // Same overflow rule as in reLayout, but it always uses the text width just recorded
            // from this measure.
            if(mViewRoot.getRight()-mViewRoot.getMeasuredWidth()<0){
            	TextView textViewName=getNameTextView();
        		textViewName.getLayoutParams().width=item.getWrapContentWidthTextView()-(item.getWrapContentWidth()-mViewRoot.getRight());
        		mViewRoot.getLayoutParams().width=mViewRoot.getRight();
        		mViewRoot.layout(0,mViewRoot.getTop(), mViewRoot.getRight(),mViewRoot.getTop()+mViewRoot.getMeasuredHeight());
        		mViewRoot.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        mViewRoot.requestLayout();
                    }
                }
                , 100);
        	}
        }
    }
    
    /**
     * 显示标点，没有动画，没有文字
     */
    public void showOnlyPoint(){
        // Animations are cleared so the point and circle stay still; the name and pane are GONE
        // and take no space.
        mViewPoint.clearAnimation();
        mViewPoint.setVisibility(View.VISIBLE);
        mViewCirecle.clearAnimation();
        mViewCirecle.setVisibility(View.VISIBLE);
        mViewName.setVisibility(View.GONE);
        mViewPane.setVisibility(View.GONE);
    }
    /**
     * 显示整个标点+动画
     */
    public void showItemAndAnimation(){
        mViewRoot.setVisibility(View.VISIBLE);
        // The frame animation starts only for an audio tag that is playing; the pulse runs for
        // every non-mini tag.
        startAudioVoiceFrameAnimation();
        runAnimation();
    }
    /**
     * 显示整个标点
     */
    public void showItemWithourAnimation(){
        mViewRoot.setVisibility(View.VISIBLE);
    }
    /**
     * onlayout完成后可调用该接口重置动画
     */
    public void resetWithoutAnimation()
    {
        // Stops all motion before the show mode is reset below, so the audio visuals are redrawn
        // in their idle state.
        mViewPoint.clearAnimation();
        mViewCirecle.clearAnimation();
        stoptAudioVoiceFrameAnimation();
        // Writes normal mode back into the item itself, unless it is a mini tag, before
        // refreshing the visuals.
        if(mItem.getShowMode()!=TagItem.TagShowMode.mini)
            mItem.setShowMode(TagItem.TagShowMode.normal);
        audioTagShowModeUpdate();
    }
    public void resetWithAnimation(){
    	runAnimation();
    }
    /**
     * 隐藏标点
     */
    public void hideItemAndClearAnimation(){
        mViewPoint.clearAnimation();
        mViewCirecle.clearAnimation();
        stoptAudioVoiceFrameAnimation();
        // INVISIBLE, unlike GONE, keeps the root's size in the parent's layout.
        mViewRoot.setVisibility(View.INVISIBLE);
    }
    public TagItem getItem(){
        return mItem;
    }
    /**
     * 是否显示关闭按钮
     */
    public void showCloseBtn(boolean bShow)
    {
        // GONE, so a hidden close button gives its width back to the tag.
        if(bShow)
            mViewClose.setVisibility(View.VISIBLE);
        else
            mViewClose.setVisibility(View.GONE);
    }
    /**
     * 设置标点
     */
    public void setItem(TagItem item)
    {
        // Every type uses the same point drawable. Audio also shows the audio icon, and other
        // types leave that icon's layout visibility untouched.
        switch (item.getType())
        {
        case normal:
            mViewPoint.setImageResource(R.drawable.tag_point);
            break;
        case people:
            mViewPoint.setImageResource(R.drawable.tag_point);
            break;
        case audio:
            mViewPoint.setImageResource(R.drawable.tag_point);
            mViewAudioIcon.setVisibility(View.VISIBLE);
            break;
        default:
            mViewPoint.setImageResource(R.drawable.tag_point);
            break;
        }
        // The close button follows the item's edit mode.
        showCloseBtn(item.isEditMode());
        mViewName.setText(item.getName());
    }
    /**
     * 创建动画
     */
    private void createAnimation()
    {
        createCircleAnimation();
        createPointAnimation();
    }
    /**
     * 小圆圈动画
     */
    private void createCircleAnimation()
    {
        // The set runs the fade and scale together on the circle.
        mCircleAnimation=new AnimationSet(true);
        // 节点透明动画
        Animation alphaAnime=new AlphaAnimation(0.70f,0.06f);  
        // 设置动画执行的时间 
        alphaAnime.setDuration(1000); 
        // The alpha goes from 0.70 to 0.06 over 1000ms, then reverses and repeats endlessly, so
        // one fade out and back takes 2 seconds.
        alphaAnime.setRepeatMode(AnimationSet.REVERSE); 
        alphaAnime.setRepeatCount(-1); // -1 表示 一直重复
        
        AccelerateInterpolator aimation=new AccelerateInterpolator(); // 动画前期慢后期快
        alphaAnime.setInterpolator(aimation); 
        mCircleAnimation.addAnimation(alphaAnime); // 添加透明动画
        
        // 节点缩放动画 
        ScaleAnimation scaleAnime=new ScaleAnimation(0.2f,1.0f,0.2f,1.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);  
        //   安中心点进行缩放
        // 设置动画执行的时间 
        scaleAnime.setDuration(1000); 
        
        // The circle grows from 20% to full size around its centre, reversing and repeating in
        // step with the fade.
        scaleAnime.setRepeatMode(AnimationSet.REVERSE); 
        scaleAnime.setRepeatCount(-1); 
        AccelerateInterpolator scaleAimation=new AccelerateInterpolator();
          
        // 动画前期慢后期快
        scaleAnime.setInterpolator(scaleAimation); 
        // 添加缩放动画
        mCircleAnimation.addAnimation(scaleAnime); 
    }
    /**
     * 启动内部动画
     */
    public void runAnimation(){
    	if(mItem.getShowMode()!=TagItem.TagShowMode.mini){
    		// Each animation is cleared before it starts, so a repeated call begins the pulse from
    		// the start instead of stacking.
    		mViewCirecle.clearAnimation();
            mViewCirecle.startAnimation(mCircleAnimation);
            mViewPoint.clearAnimation();
            mViewPoint.startAnimation(mPointAnimation);
    	}
    }
    /**
     * 标点点动画
     */
    private void createPointAnimation()
    {
        // 节点缩放动画 
        mPointAnimation=new ScaleAnimation(0.6f,1.0f,0.6f,1.0f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);  //   安中心点进行缩放
        // 设置动画执行的时间 
        mPointAnimation.setDuration(1000); 
        
        // The point pulses between 60% and full size, mirrored and endless, over a 2-second round
        // trip.
        mPointAnimation.setRepeatMode(AnimationSet.REVERSE); 
        mPointAnimation.setRepeatCount(-1); 
        AccelerateInterpolator scaleAimation=new AccelerateInterpolator();
          
        // 动画前期慢后期快
        mPointAnimation.setInterpolator(scaleAimation); 

    }
    /**
     * 获取标点在局部坐标系(taglayout)的坐标
     */
    public void refreshItemPosition(int[] locationTagLayout)
    {
        // The point's screen position minus the layout's screen position, plus half the point's
        // size, gives its centre in layout coordinates. A 20x20 point at screen (410,630) in a
        // layout at (10,130) gives (410,510).
        int[] locationPt=new int[2];
        mViewPoint.getLocationOnScreen(locationPt);
        int x=locationPt[0]-locationTagLayout[0]+mViewPoint.getWidth()/2;
        int y=locationPt[1]-locationTagLayout[1]+mViewPoint.getHeight()/2;
        // Checked because clean sets mItem to null.
        if(mItem!=null)
        {
            mItem.setAbsoluteCoord(x,y);
            mItem.calRelativeCoord();
        }
    }
    
    /**
     * Clears only the background drawable's callback, so that drawable no longer refers back to
     * the view; image drawables are left as they are.
     */
    private void unbindDrawable(View view) {
    	if(view.getBackground()!=null){
    		view.getBackground().setCallback(null);
    	}
    }
	/**
	 * After this, mItem is null, and most other methods read it without a check, so the tag should
	 * not be used again.
	 */
	public void clean() {
		mViewRoot.clearAnimation();
		mViewCirecle.clearAnimation();
		mViewPoint.clearAnimation();
		unbindDrawable(mViewCirecle);
		unbindDrawable(mViewPoint);
		unbindDrawable(mViewName);
		unbindDrawable(mViewAudioIcon);
		unbindDrawable(mViewClose);
		unbindDrawable(mViewRoot);
		mItem=null;
		mContext=null;
	}
	
	public int getRootViewMeasuredWidth(){
		return mViewRoot.getMeasuredWidth();
	}
	/**
	 * Reports the circle view's width, the same width initLayout uses for the half-circle offset.
	 */
	public int getPointMeasuredWidth(){
		return mViewCirecle.getMeasuredWidth();
	}
}
