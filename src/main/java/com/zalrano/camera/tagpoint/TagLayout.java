/*
 * Overlays draggable tag views on a square image area and turns them to and from JSON. Each child
 * view carries a TagView in its view tag, and that TagView wraps the TagItem holding the tag's
 * type, side, position and show mode. A touch goes down, moves and goes up through onTouch, which
 * either drags the hit child, with clamping and a possible side swap, or times taps to post a
 * delayed single-click or fire a double-tap. updateView resets the status flags and adds items
 * through convert and addTagItem, and reconvert serialises them back. Tapping an audio tag starts
 * or stops playback through service intents, and a static weak reference lets one layout reset the
 * audio tags of another. showTagStatus shows tags only when bShowTags, bBitmapLoaded and bEnable
 * are all true.
 */
package com.zalrano.camera.tagpoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.zalrano.camera.tagpoint.TagItem.TagCoordPos;
import com.zalrano.camera.tagpoint.TagItem.TagShowMode;
import com.zalrano.camera.tagpoint.TagItem.TagType;
import base.utils.Logger;
import com.zalrano.view.ListViewScrollObserver;
import com.zalrano.voice.AudioLoader;
import com.zalrano.voice.AudioPlayService;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.camera.Storage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every helper finds a child's TagView through getTagView and skips a child that has none.
 */
@SuppressLint("NewApi")
public class TagLayout extends ViewGroup implements View.OnTouchListener
{
	
	private static final String TAG = TagLayout.class.getSimpleName();
	/**
	 * Listeners are given the free slots, MAX_TAGS - countTags(): with 3 real tags they receive 2.
	 */
	private final int MAX_TAGS = 5;
	/**
	 * A tap on empty space is clamped to at least this many pixels inside every edge before it is
	 * turned into a relative position.
	 */
	private final int EXCEED_MARGIN = 20;
	
	private Context mContext = null;
	private OnClickListener onSingleClickListener=null;
	private OnClickListener onDoubleTapListener = null;
	private View draggedView = null;
	/**
	 * Relative tap position (0..1 of the width and height) and side, read back through
	 * getLastClickX, getLastClickY and getLastClickCoordPos; until the first empty-space tap they
	 * are 0.8, 0.8 and left.
	 */
	private float lastClickX_Relative = 0.8f;
	private float lastClickY_Relative = 0.8f;
	private TagCoordPos lastClickCoordPos = TagCoordPos.left;
	private boolean bDraging = false;
	private boolean bEditMode = true;
	private boolean bMiniShow = false;
	/**
	 * initTouchX and initTouchY first hold raw screen coordinates for hit testing; once a child is
	 * hit they are overwritten with coordinates local to this layout.
	 */
	private int initTouchX, initTouchY, preTouchX, preTouchY;
	/**
	 * Distances from the touch point to the dragged view's left edge, top edge and right edge,
	 * fixed at touch-down so the view keeps its grip point while it moves.
	 */
	private int offsetX, offsetX_Right, offsetY;
	/**
	 * Time of the previous ACTION_DOWN; it is set to -1 after a double tap so a third quick tap
	 * does not count as another double tap.
	 */
	protected long lastDown = -1;
	public static final long DOUBLE_TAP_TIME = 300; 
	public static final long SINGLE_TAP_TIME = 200; 
	private boolean bEnable = false;
	private boolean bBitmapLoaded = false;
	private boolean bIsShowing = false;
	private ItemChangeListener mListener;
	/**for audio tag begin**/
	public static final int AUIDO_PLAY_COMPLETE = 111111;
	/**
	 * Static and shared by every instance: the last layout that started audio, so that starting
	 * audio in one layout can reset the audio tags of another; the weak reference does not keep
	 * that layout alive.
	 */
	private static WeakReference<TagLayout> mPreviousAudioPlayTagloyt = null;
	/**
	 * Runs on the thread that created the view; playAudio wraps it in a Messenger, and an
	 * AUIDO_PLAY_COMPLETE message resets every audio tag in this layout to normal.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case AUIDO_PLAY_COMPLETE:
				resetAudioViewNormalExceptThis(null);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**for audio tag end**/
	
	public static interface ItemChangeListener{
		public void onItemCountChange(int nCount);
	}
	
	/**
	 * Reports the free-slot count at once, so a new listener does not have to wait for the next
	 * add or delete.
	 */
	public void setItemChangeListener(ItemChangeListener listener){
		mListener = listener;
		if(mListener != null){
			mListener.onItemCountChange(MAX_TAGS - countTags());
		}
	}
	
	/**
	 * Returns null and changes nothing for a null item; otherwise builds the TagView and its root
	 * view, stores the TagView as the view's tag and adds the view, which requests a layout.
	 */
	public TagView addTagItem(TagItem item, boolean bAnimation) {
		
		TagView tagView = null;
		if(item!=null){
			// Before the first layout the size may be 0; onLayout sets the range again from the
			// measured size when the TagView has not been laid out yet.
			item.setRange(getWidth(),getHeight());
			item.setEditMode(bEditMode);
			if(bMiniShow ){
				item.setShowMode(TagShowMode.mini);
			}
			tagView = new TagView(mContext, item);
			
			View view= tagView.createLayoutRootView(item);
			view.setTag(tagView);
			addView(view);
			
			if(bAnimation){
				tagView.runAnimation();
			}
			
			// If the service is already playing this tag's audio file, the new view starts in
			// audioplaying mode, so recreated views match playback that is still running.
			if(item!=null && item.getType() == TagType.audio){
				if(AudioPlayService.isPlayingAudio(AudioLoader.getAudioFile(item.getZalranoUrl()).getPath())){
					item.setShowMode(TagItem.TagShowMode.audioplaying);
				}
			}
			
			tagView.audioTagShowModeUpdate();
			if(mListener != null){
				mListener.onItemCountChange(MAX_TAGS - countTags());
			}
		}
		
		return tagView;
	}

	/**
	 * Counts every child, unknown-type placeholders included, unlike countTags.
	 */
	public boolean isUptoMaxTags(){
		if(getChildCount()>=MAX_TAGS){
			return true;
		}

		return false;
	}
	
	private void delView(View v){
		if(v!=null){
			v.setTag(null);
			removeView(v);
		}
	}
	
	private boolean isTypeUnknowen(View v){
		TagView tagView = getTagView(v);
		if(tagView!=null){
			TagItem item = tagView.getItem();
			if(item.getType() ==TagType.unkonwen){
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Returns null when there are no audio tags; otherwise the array size comes from
	 * countTagsOfAudio and each File is built directly from the item's url string used as a path.
	 */
	public File[] getAudioFiles(){
		File[] files = null;
		
		int count = countTagsOfAudio();
		
		if(count>0){
			files = new File[count];
			int index = 0;

			for (int i = 0; i < getChildCount(); i++) {
				View child = this.getChildAt(i);
				TagView tagView = this.getTagView(child);

				if (tagView != null) {
					TagItem item = tagView.getItem();
					if (item.getType() == TagType.audio) {
						String path = item.getZalranoUrl();
						files[index] = new File(path);
						index++;
					}
				}
			}
		}
		
		return files;
	}
	
	/**
	 * Removes unknown-type children one at a time: each removal shifts the child indices, so the
	 * method calls itself and starts a fresh scan until none is left.
	 */
	public void delViewTypeUnknowen(){
		int count = this.getChildCount();
		View child = null;
		boolean bHas = false;
		for (int i = 0; i < count; i++) {
			child = this.getChildAt(i);
			TagView tagView = this.getTagView(child);

			if (tagView != null) {
				TagItem item = tagView.getItem();
				if (item.getType() == TagType.unkonwen) {
					bHas = true;
					break;
				}
			}
		}
		
		if(bHas){
			delView(child);
			
			delViewTypeUnknowen();
		}
	}
	
	/**
	 * Calls clean on every TagView and clears the tags before removing all children; the count
	 * listener is not notified here.
	 */
	public void removeChildViews(){
		
		int count = this.getChildCount();
		View child = null;
		for (int i = 0; i < count; i++) {
			child = this.getChildAt(i);
			if(child!=null){
				TagView tagView = getTagView(child);
				if(tagView!=null){
					tagView.clean();
				}
				
				child.setTag(null);
			}
		}
		
		removeAllViews();
	}
	
	/**
	 * The count listener is notified because the number of real tags may have changed.
	 */
	public void delDraggedView(){
		if ( draggedView != null ){
			delView(draggedView);
			if(mListener != null){
				mListener.onItemCountChange(MAX_TAGS - countTags());
			}
		}		
	}
	
	/**
	 * Counts only children that carry a TagView whose type is not unknown; this is the number used
	 * for the free-slot count.
	 */
	public int countTags(){
		int count = this.getChildCount();
		int countWithoutUnknowen = 0;
		
		for(int i=count-1;i>=0;i--){
			View child = this.getChildAt(i);
			TagView tmp = getTagView(child);
			if(tmp!=null){
				TagItem item = tmp.getItem();
				if(item.getType()!=TagType.unkonwen){
					countWithoutUnknowen++;
				}
			}
		}
		
		return countWithoutUnknowen;
	}
	
	/**
	 * Same scan as countTags, but counts only audio-type items.
	 */
	public int countTagsOfAudio(){
		int count = this.getChildCount();
		int countWithoutUnknowen = 0;
		
		for(int i=count-1;i>=0;i--){
			View child = this.getChildAt(i);
			TagView tmp = getTagView(child);
			if(tmp!=null){
				TagItem item = tmp.getItem();
				if(item.getType()==TagType.audio){
					countWithoutUnknowen++;
				}
			}
		}
		
		return countWithoutUnknowen;
	}
	
	/**
	 * Scans from the highest index down, so the unknown-type view returned is the one drawn last;
	 * returns null if there is none.
	 */
	public TagView getTagViewTypeUnkonwen(){
		int count = this.getChildCount();
		TagView tagView =null;
		for(int i=count-1;i>=0;i--){
			View child = this.getChildAt(i);
			 TagView tmp = getTagView(child);
			
			if(tmp!=null){
				TagItem item = tmp.getItem();
				
				if(item.getType()==TagType.unkonwen){
					tagView = tmp;
					break;
				}
			}
		}
		
		return tagView;
	}
	
	/**
	 * Returns null for a null view or for a tag that is not a TagView.
	 */
	public TagView getTagView(View view)
	{
		TagView tagView = null;
		if(view!=null){
			Object object = view.getTag();
			if(object!=null&&object instanceof TagView){
				tagView = (TagView)object;
			}
		}
		
		return tagView;
	}

	public void setEditMode(boolean bEdit){
		bEditMode = bEdit;
	}
	
	public void setMiniShowMode(boolean bMini){
		bMiniShow = bMini;
	}
	
	/**
	 * Compares against the child's position on screen, because getHitView passes the raw screen
	 * coordinates taken at touch-down.
	 */
	private boolean isPointInsideView(float x, float y, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int viewX = location[0];
		int viewY = location[1];

		return isPointInsideViewBounds(x, y, view, viewX, viewY);
	}
	
	private boolean isPointInsideViewBounds(float x, float y, View view, int viewX, int viewY){
		// The strict comparisons mean a point exactly on an edge is outside.
		return ((x > viewX && x < (viewX + view.getWidth())) && (y > viewY && y < (viewY + view.getHeight())));
	}
	
	/**
	 * Returns the lowest-index visible child that contains the touch and brings it to the front,
	 * which reorders the children. It also records in clickeddCloseView whether the touch fell on
	 * that child's close button, which singleClickRunnable reads later.
	 */
	private View getHitView() {
		int count = this.getChildCount();
		View childAt=null;
		for (int i = 0; i < count; i++) {
			childAt = this.getChildAt(i);
			if(childAt.getVisibility() == View.VISIBLE){
				if (isPointInsideView(initTouchX, initTouchY, childAt)) {
					bringViewFront(childAt);	
					
					View closeView = childAt.findViewById(R.id.tag_close);
					if(closeView!=null && isPointInsideView(initTouchX, initTouchY, closeView)){
						clickeddCloseView = closeView;
					}else{
						clickeddCloseView = null;
					}
					
					return childAt; // return the found view
				}
			}
		}
		// If the entire iteration is done, the view has been not found out
		return null;
	}
	
	private void bringViewFront(View view){
		view.bringToFront();
	}
	
	/**
	 * Example: a touch at local x=300 on a child whose left edge is 250 gives offsetX=50, so a
	 * later move to x=400 places the left edge at 350. A down less than 300 ms after the previous
	 * down is a double tap: the pending single click is cancelled and the listener gets the hit
	 * view, which may be null.
	 */
	private void onTouchDown(MotionEvent event) {
		initTouchX = (int) event.getRawX();
		initTouchY = (int) event.getRawY();

		preTouchX = (int) event.getRawX();
		preTouchY = (int) event.getRawY();

		draggedView = getHitView();
		if (draggedView != null) {
			bDraging = true;
			
			initTouchX = (int) event.getX();
			initTouchY = (int) event.getY();

			offsetX = initTouchX - draggedView.getLeft();
			offsetY = initTouchY - draggedView.getTop();

			offsetX_Right = draggedView.getRight() - initTouchX;
		}
		
		long nowDown = System.currentTimeMillis();
		if(nowDown - lastDown < DOUBLE_TAP_TIME){
			Log.i(TAG, "double tap event");
			if(onDoubleTapListener!=null){
				removeCallbacks(singleClickRunnable);
				onDoubleTapListener.onClick(draggedView);
			}
			lastDown = -1;
		}else{
			lastDown = nowDown;
		}
	}
	
	/**
	 * Stores the current position in the item, replaces the view with a clone on the other side,
	 * added with animation, and clears draggedView, so later move events are ignored until the
	 * next touch-down.
	 */
	private void replaceWithSwapItemWhenMove(TagItem item){
		bDraging = false;
		updateViewPosition(draggedView);
		TagItem itemSwap = item.Clone2SwapPos();
		delView(draggedView);
		TagView swapView = addTagItem(itemSwap,true);
		
		swapView.audioTagShowModeUpdate();
		draggedView = null;
	}
	
	/**
	 * The threshold grows with the layout width: at width 720 it is 310. With a point width of 40,
	 * a left-anchored tag swaps once 720 - left < 350, that is left > 370, and a right-anchored
	 * tag swaps once right < 350.
	 */
	private boolean swapWhenMoveEceed(TagView tagview, TagItem item, int left, int right){
		boolean bret=false;
		int exceed_margin = getWidth()/2 - 50;
		
		switch (item.getCoordPos()) {
		case left:
			if (tagview.getPointMeasuredWidth() + exceed_margin > getWidth() - left) {
				replaceWithSwapItemWhenMove(item);
				bret = true;
			}
			break;
		case right:
			if (tagview.getPointMeasuredWidth() + exceed_margin > right ) {
				replaceWithSwapItemWhenMove(item);
				bret = true;
			}
			break;
		}
		
		return bret;
	}

	/**
	 * Places the dragged view from the touch point and the stored offsets, keeping the tag point's
	 * side fixed. A left tag may hang at most half its point past the left edge. A right tag's
	 * right edge is limited to half a point past the layout's width. When the text would run off
	 * the far side and no swap happens, the view and its text view shrink by the overflow.
	 */
	private void moveDraggedView(View view, int x, int y) {

		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();

		int l = x - offsetX, t = y - offsetY, r = x + offsetX_Right;
		
		int showWidth = width;
		
		TagView tagView = getTagView(view);
		TextView textView = tagView.getNameTextView();
		int textViewWidth = textView.getMeasuredWidth();
		textView.getMeasuredHeight();
		TagItem item = null;
		
		if(tagView!=null)
		{
			item = tagView.getItem();
		}
		
		if(item!=null)
		{
			// The natural wrap_content width is cached on the item the first time, because once
			// the view has been narrowed its measured width no longer shows the full size.
			if(item.getWrapContentWidth() == 0 && view.getLayoutParams().width == LayoutParams.WRAP_CONTENT){
				item.setWrapContentWidth(view.getMeasuredWidth());
			}
			
			if(item.getWrapContentWidth() != 0){
				width = item.getWrapContentWidth();
			}

			if(textView!=null && item.getWrapContentWidthTextView() == 0 && textView.getLayoutParams().width == LayoutParams.WRAP_CONTENT){
				item.setWrapContentWidthTextView(textView.getMeasuredWidth());
			}
			
			if(item.getWrapContentWidth() != 0){
				textViewWidth = item.getWrapContentWidthTextView();
			}
			
			switch (item.getCoordPos()) {
			case left:
				if(l<0-tagView.getPointMeasuredWidth()/2)
				{
					l = -tagView.getPointMeasuredWidth()/2;
				}
				
				if (l + width > getWidth()) {
					if (!swapWhenMoveEceed(tagView, item, l, r)) {

						// Example: layout 720 wide, l=300, full width 500, point 40. There is no
						// swap since 350 > 420 is false, so showWidth becomes 420 and the text
						// view loses 80 px.
						showWidth = getWidth() - l;
						

						textView.getLayoutParams().width = textViewWidth
								- (width - showWidth);
						view.getLayoutParams().width = showWidth;
						
						Log.i("TagLayout", " change showWidth=" + showWidth);
					} else {
						return;
					}
				} else {
					// When the view fits again, both widths go back to wrap_content so a view
					// narrowed earlier expands.
					textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					view.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					showWidth = width;
				}
				break;
			case right:
				if(r>getWidth() + tagView.getPointMeasuredWidth()/2){
					r = getWidth() + tagView.getPointMeasuredWidth()/2;
					showWidth = width;
					
					// Pinned at the right edge: the left edge is worked out back from the full
					// width.
					l = getWidth() - showWidth + tagView.getPointMeasuredWidth()/2;
				}else if (r - width < 0) {
					if (!swapWhenMoveEceed(tagView, item, l, r)) {
						// Overflowing on the left: the view keeps only the part from 0 to r, and
						// the text loses the difference.
						showWidth = r;
						l = 0;
						
						textView.getLayoutParams().width = textViewWidth
								- (width - showWidth);
						view.getLayoutParams().width = showWidth;
					} else {
						return;
					}
				} else {
					textView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					view.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					showWidth = width;
									
					l = r - width;
				}
				break;
			}
		}
		
		// Keeps the view vertically inside the layout: t stays within 0 and getHeight() - height.
		if(t<0){
			t = 0;
		}
		
		if(t + height > getHeight()){
			t = getHeight() - height;
		}
		
		// The view is placed directly for immediate feedback; the delayed requestLayout then
		// triggers onLayout, which calls reLayout for every tag view.
		view.layout(l, t, l + showWidth, t + height);
		view.postDelayed(new Runnable() {		
			@Override
			public void run() {
				requestLayout();
			}
		}, 200);
	}

	/**
	 * Uses coordinates local to this layout, the same space as the offsets stored at touch-down.
	 */
	private void onTouchMove(MotionEvent event) {
		if (bEditMode && bDraging && hasDraggedView()) {
			preTouchX = (int) event.getX();
			preTouchY = (int) event.getY();
			invalidate();
			moveDraggedView(draggedView, preTouchX, preTouchY);
		}
	}

	/**
	 * Passes this layout's screen location to the TagView, which updates the item's stored
	 * position from the view.
	 */
	private void updateViewPosition(View view)
	{
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		TagView tagView = this.getTagView(view);
		if(tagView!=null)
		{
			tagView.refreshItemPosition(location);
		}		
	}
	
	/**
	 * Posted 200 ms after a tap so a double tap can cancel it first. A pending auto-hide is
	 * cancelled. A close-button hit always goes to the listener; otherwise an audio tag handles
	 * the click itself through isClickedOnAudioTag, and only other views reach the listener.
	 */
	private Runnable singleClickRunnable = new Runnable(){
		public void run(){
			removeCallbacks(disapearRunnable);
			
			
			if(isClickedOnClose()){
				onSingleClickListener.onClick(clickeddView);
			}else{
				boolean bAudio = isClickedOnAudioTag(clickeddView);
				if(!bAudio){
					onSingleClickListener.onClick(clickeddView);
				}
			}
		}
	};
	
	/**
	 * A tap is an up within 200 ms of the last down; after a double tap lastDown is -1, so the
	 * difference is large and no single tap is posted.
	 */
	private void onTouchUp(MotionEvent event){
		long nowUp = System.currentTimeMillis();		
		if(nowUp - lastDown < SINGLE_TAP_TIME){
			Log.i(TAG, "single tap event -> "+singleClickRunnable);
			if ( onSingleClickListener != null ){
				if ( draggedView != null ){
					clickeddView = draggedView;
					this.postDelayed(singleClickRunnable, 200);					
				} else {
					float x = event.getX();
					float y = event.getY();
					// Example for an empty-space tap on a 720-wide layout: x=710 is clamped to
					// 700, giving 0.972 and side right; x=10 becomes 20, giving 0.028 and side
					// left.
					if(x < EXCEED_MARGIN){
						x = EXCEED_MARGIN;
					}
					
					if(y < EXCEED_MARGIN){
						y = EXCEED_MARGIN;
					}
					
					if(x > getWidth() - EXCEED_MARGIN){
						x = getWidth() - EXCEED_MARGIN;
					}
					
					if(y > getHeight() - EXCEED_MARGIN){
						y = getHeight() - EXCEED_MARGIN;
					}
					lastClickX_Relative = x / getWidth();
					lastClickY_Relative = y / getHeight();
					lastClickCoordPos = lastClickX_Relative > 0.5 ? TagCoordPos.right:TagCoordPos.left;
					clickeddView = TagLayout.this;
					this.postDelayed(singleClickRunnable, 200);
					Log.i(TAG, "single tap pos x=" + lastClickX_Relative + " , y=" + lastClickY_Relative+", left or right="+lastClickCoordPos);
				}
			}
		}
		
		// Saves the position after every touch with a hit view, taps included.
		if(draggedView != null)	// force update view params as at least one dragged view
			updateViewPosition(draggedView);
			
		bDraging = false;
	}
	
	/**
	 * In mini mode the event is not consumed and passes on; otherwise every event is consumed.
	 * ACTION_MASK strips the pointer-index bits so multi-touch actions still match.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (bMiniShow) {
			return false;
		} else {
			int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN:
				onTouchDown(event);
				break;

			case MotionEvent.ACTION_MOVE:
				if (bEditMode) {
					onTouchMove(event);
				}
				break;

			case MotionEvent.ACTION_UP:
				onTouchUp(event);
				break;
			}
		}
		
		return true;
	}
	
	private boolean hasDraggedView() {
		if ( draggedView != null )
			return true;
		else
			return false;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		onSingleClickListener = l;
	}
	
	public void setOnDoubleTapListener(OnClickListener dt){
		this.onDoubleTapListener = dt;
	}
	
	/**
	 * Each constructor makes the layout its own touch listener; tag children are not hit through
	 * the normal dispatch but through getHitView.
	 */
	public TagLayout(Context context) {
		
		super(context);
		setOnTouchListener(this);
		mContext = context;
	}
	
	public TagLayout(Context context, AttributeSet attrs) {		
		super(context, attrs);		
		setOnTouchListener(this);
		mContext =context;
	}

	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		setOnTouchListener(this);
		mContext = context;
	}

	/**
	 * Set during onMeasure from children whose layout params position them on the left or the
	 * right.
	 */
	int mLeftWidth;
	int mRightWidth;

	/**
	 * What matters here is that every visible child is measured with margins, so moveDraggedView
	 * can read measured widths. The width and height sums do not affect the final size, and the
	 * height spec is ignored.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		final int measuredSize = widthSize;

		int count = getChildCount();

		mLeftWidth = 0;
		mRightWidth = 0;
		int maxHeight = 0;
		int maxWidth = 0;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
				// The cast relies on checkLayoutParams and the generateLayoutParams overrides,
				// which give every child this class's LayoutParams.
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();
				if (lp.position == LayoutParams.POSITION_LEFT) {
					mLeftWidth += Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				} else if (lp.position == LayoutParams.POSITION_RIGHT) {
					mRightWidth += Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				} else {
					maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
				}
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
			}
		}

		// add left and right width to 'middle' width
		maxWidth += mLeftWidth + mRightWidth;

		// Take into account our minimum height
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		// Check against our minimum and required sizes
		int minHeight = Math.max(maxHeight, measuredSize);
		int minWidth = Math.max(maxWidth, measuredSize);

		// The layout is always square, sized by the given width
		super.onMeasure(MeasureSpec.makeMeasureSpec(measuredSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(measuredSize, MeasureSpec.EXACTLY));
	}

	/**
	 * Children are not positioned by this loop itself: the first pass gives the item the measured
	 * range and calls initLayout, and later passes call reLayout; GONE children are skipped.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = super.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childLeft = getPaddingLeft();
				int childTop = getPaddingTop();
				
				TagView tagView = getTagView(child);
				if(tagView!=null){
					if (!(tagView.isOnLayoutDone())) {
						TagItem item = tagView.getItem();
						item.setRange(getMeasuredWidth(), getMeasuredHeight());
						tagView.initLayout(item); 
						tagView.setOnLayoutDone(true);
					}
					else{
						tagView.reLayout(tagView.getItem(), this);
					}
					
				}
			}
		}

	}

	/**
	 * The three generators and checkLayoutParams make sure that views added from XML or in code
	 * carry this class's LayoutParams.
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	};

	@Override
	protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * position chooses the bucket a child's width is added to in onMeasure: middle by default, or
	 * left or right.
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		public static int POSITION_MIDDLE = 0;
		public static int POSITION_LEFT = 1;
		public static int POSITION_RIGHT = 2;

		public int gravity = Gravity.TOP | Gravity.START;
		public int position = POSITION_MIDDLE;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			// The gravity and position attributes are read by index 0 and 1 of the styleable;
			// missing values keep the defaults.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomLayoutLP);
			gravity = typedArray.getInt(0, gravity);
			position = typedArray.getInt(1, position);
			typedArray.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}

	}

	/**
	 * Each object becomes a TagItem that is added with its appear animation unless mini mode is
	 * on. A null or empty array clears bShowTags, so updateView returns false for an empty list.
	 */
	public void convert(JSONArray jasonArray) throws JSONException {
		
		if(jasonArray!=null && jasonArray.length()>0){
			for (int n = 0; n < jasonArray.length(); n++) {
				TagItem item = new TagItem();
				item.convert(jasonArray.getJSONObject(n));
				addTagItem(item,!bMiniShow);
			}
		}else{
			bShowTags = false;
		}
	}

	/**
	 * A missing "list" key yields null from optJSONArray, which convert treats as empty.
	 */
	public void convert(JSONObject data) throws JSONException {
		JSONArray array = data.optJSONArray("list");
		convert(array);
	}
	
	/**
	 * Returns null when there are no real tags or serialisation throws.
	 */
	public String getTagsJasonString(){
		String ret = null;
		try {
			JSONObject obj = reconvert();
			if(obj!=null){
				JSONArray array = obj.optJSONArray("list");
				if(array!=null){
					ret = array.toString();
				}
			}
		} catch (JSONException ex) {			
			ex.printStackTrace();
		}
		
		return ret;
	}	
	
	/**
	 * Unknown-type items are left out. Exceptions inside the loop are caught, so a partial array
	 * can be returned. The result is null when no real tag was written.
	 */
	public JSONObject reconvert() throws JSONException {
		JSONArray array = null;
		JSONObject data = null;
		boolean bHasTag = false;
		
		try {
			array = new JSONArray(); 
			int count = getChildCount();
		
			for(int i=0;i<count;i++){
				View child = this.getChildAt(i);
				TagView tagView = this.getTagView(child);
				if(tagView!=null){
					TagItem item = tagView.getItem();
					if(item.getType() != TagType.unkonwen){
						JSONObject jsonObject = item.reconvert();
						array.put(jsonObject);
						bHasTag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		if(bHasTag){
			data = new JSONObject();		
			data.put("list", array);
		}
		
		return data;
	}
	
	/**
	 * clearAnimation first makes sure a running fade is replaced and not combined with the new
	 * one.
	 */
	private void disappearAnimation(View v)	{
		Animation fadeout = AnimationUtils.loadAnimation(mContext, R.anim.fadeout);
		v.clearAnimation();
		v.startAnimation(fadeout);
	}
	
	private void appearAnimation(View v){
		Animation fadein = AnimationUtils.loadAnimation(mContext, R.anim.fadein);
		v.clearAnimation();
		v.startAnimation(fadein);
	}
	
	public void showAndRunItemAnimation(View view)	{
		if(view!=null){
			TagView tagView = this.getTagView(view);
			if(tagView!=null){
				tagView.showItemAndAnimation();
			}
		}	
	}
	
	public void showItemWidthoutAnimation(View view){
		if(view!=null){
			TagView tagView = this.getTagView(view);
			if(tagView!=null){
				tagView.showItemWithourAnimation();
			}
		}
	}

	public void hideAndCleanItemAnimation(View view){
		if(view!=null){
			TagView tagView = this.getTagView(view);
			if(tagView!=null){
				tagView.hideItemAndClearAnimation();
			}
		}
	}
	
	/**
	 * In edit mode the tags stay as they are. The loop stops at the first null child, and
	 * bIsShowing is set afterwards.
	 */
	public void showTagsWithoutAnimation(){
	
		if(bEditMode){
			return;
		}

		int count = this.getChildCount();
		
		for(int i=0;i<count;i++){
			View child = this.getChildAt(i);
			if(child!=null){
				showItemWidthoutAnimation(child);
			}else{
				break;
			}
		}
		
		bIsShowing = true;
	}
	
	/**
	 * bAutoShow adds a layout-level fade-in on top of the TagView's own show animation.
	 */
	public void showTagsWithAnimation(boolean bAutoShow){
	
		if(bEditMode){
			return;
		}

		int count = this.getChildCount();
		
		for(int i=0;i<count;i++){
			View child = this.getChildAt(i);
			if(child!=null){
				showAndRunItemAnimation(child);
				if(bAutoShow){
					appearAnimation(child);
				}
			}else{
				break;
			}
		}
		
		bIsShowing = true;
	}
	
	/**
	 * Skipped in edit and mini mode, so those tags are never hidden this way.
	 */
	public void hideTagsWithAnimation(boolean bAutoDisappear){		
		if(bEditMode || bMiniShow){
			return;
		}
		
		int count = this.getChildCount();
		
		for(int i=0;i<count;i++){
			View child = this.getChildAt(i);
			if(child!=null){
				hideAndCleanItemAnimation(child);
				if(bAutoDisappear){
					disappearAnimation(child);
				}
			}else{
				break;
			}
		}
		bIsShowing = false;
	}
	
	/**
	 * Toggles each child by its own visibility, so bIsShowing ends up matching the last child
	 * handled; a pending auto-hide is cancelled first.
	 */
	public void showHideTagsWithAnimation(boolean bAuto){
		
		if(bEditMode || bMiniShow){
			return;
		}
		
		removeCallbacks(disapearRunnable);
		
		int count = this.getChildCount();
	
		for(int i=0;i<count;i++){
			View child = this.getChildAt(i);
			if(child!=null){
				if(child.getVisibility()==View.VISIBLE){
					hideAndCleanItemAnimation(child);
					if(bAuto){
						disappearAnimation(child);
					}
					bIsShowing = false;
				}else{
					showAndRunItemAnimation(child);
					if(bAuto){
						appearAnimation(child);
					}
					bIsShowing = true;
				}
				Log.i(TAG, "view:"+child.toString());
			}else{
				return;
			}
		}
	}

	// 0: nothing to do, 1: tags will appear, 2: tags will disappear
	public int getNextClickAction(){
		// Only the first child's visibility decides the result; with no children, or in edit or
		// mini mode, it is 0.
		if(bEditMode || bMiniShow){
			return 0;
		}
		
		int count = this.getChildCount();
	
		for(int i=0;i<count;i++){
			View child = this.getChildAt(i);
			if(child!=null){
				if(child.getVisibility()==View.VISIBLE){
					return 2;
				}else{
					return 1;
				}
			}else{
				return 0;
			}
		}
		
		return 0;
	}

	public float getLastClickX(){
		return lastClickX_Relative;
	}
	
	public float getLastClickY(){
		return lastClickY_Relative;
	}
	
	public TagCoordPos getLastClickCoordPos() {
		return lastClickCoordPos;
	}
	
	/**
	 * Marks the bitmap as not loaded, so showTagStatus stays hidden until setBitmapLoaded(true) is
	 * called.
	 */
	private void initStatus(){
		bEnable = true;
		bBitmapLoaded = false;
		bShowTags = false;
	}
	
	public void setTagLayerEnable(boolean benable){
		bEnable = benable;
	}
	
	public boolean isTagLayerEnable(){
		return bEnable;
	}
	
	public void setBitmapLoaded(boolean bloaded){
		bBitmapLoaded = bloaded;
	}

	public boolean isBitmapLoaded(){
		return bBitmapLoaded;
	}
	
	private Rect mTmpContainerRect = new Rect();
	private Rect mTmpChildRect = new Rect();
	/**
	 * True only after updateView converted a non-empty list without a JSONException; it is one of
	 * the three conditions in showTagStatus and restoreTagStatus.
	 */
	boolean bShowTags = false;
	
	public boolean needShowTagPoints(){
		return bShowTags;
	}
	
	/**
	 * Drops every tag view and marks the bitmap as not loaded, so a later showTagStatus keeps the
	 * layer hidden.
	 */
	public void doNotShow(){
		this.removeChildViews();
		this.setVisibility(INVISIBLE);
		bBitmapLoaded = false;
	}
	
	/**
	 * Children already present are kept, because convert only adds; a pending auto-hide is
	 * cancelled and the status flags are reset first.
	 */
	public boolean updateView(JSONObject TagPoints){
			
		removeCallbacks(disapearRunnable);
		initStatus();
		if(TagPoints!=null){
			bShowTags = true;
			try{
				convert(TagPoints);
			}catch(JSONException exception){
				exception.printStackTrace();
				bShowTags = false;
			}
		}else{
			bShowTags = false;
		}
		
		return bShowTags;
	}
	
	/**
	 * Same as the JSONObject overload, but for an array already taken out of its "list" key.
	 */
	public boolean updateView(JSONArray array){
		
		removeCallbacks(disapearRunnable);
		initStatus();
		if(array!=null){
			bShowTags = true;
			try{
				convert(array);
			}catch(JSONException exception){
				exception.printStackTrace();
				bShowTags = false;
			}
		}else{
			bShowTags = false;
		}
		
		return bShowTags;
	}
	
	/**
	 * The view of the last tap, either a tag child or this layout for a tap on empty space; the
	 * close-button view is set by getHitView.
	 */
	private View clickeddView = null;
	private View clickeddCloseView = null;
	
	private Runnable disapearRunnable = new Runnable(){
		public void run(){
			hideTagsWithAnimation(true);
		}
	};
	
	/**
	 * The hide is posted with a 4000 ms delay; showTagStatus, singleClickRunnable, updateView and
	 * the other callers remove it before posting again.
	 */
	private void autoDisapearAfterOneSecond(){
		this.postDelayed(disapearRunnable, 4000);
	}
	
	public void removeAutoDisapearCallbacks(){
		removeCallbacks(disapearRunnable);
	}
	
	public boolean isClickedOnClose()
	{
		if(clickeddCloseView!=null){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Set when an audio tag in normal mode is tapped; loadAudio and loadAudioEnd act on this view.
	 */
	TagView mClickedTagView = null;
	/**
	 * Resets the audio tags of the layout recorded in the shared weak reference, unless that
	 * layout has been collected or is this one.
	 */
	private void resetAudioViewNormalPrevious(){
		if(null != mPreviousAudioPlayTagloyt){
			TagLayout preTagLayout = mPreviousAudioPlayTagloyt.get();
			if(null != preTagLayout && preTagLayout != this){
				preTagLayout.resetAudioViewNormalExceptThis(null);
			}
		}
	}
	/**
	 * Returns every other audio tag in the playing or loading state to normal. A non-null argument
	 * also records this layout as the last one to start audio.
	 */
	public void resetAudioViewNormalExceptThis(TagView tagview){
		
		int count = this.getChildCount();
		
		for(int i=count-1;i>=0;i--){
			View child = this.getChildAt(i);
			TagView tmp = getTagView(child);
			if (null != tmp && tmp != tagview) {
				TagItem item = tmp.getItem();
				if(item.getType()==TagType.audio && (item.getShowMode() == TagShowMode.audioplaying || item.getShowMode() == TagShowMode.audioloading)){
					item.setShowMode(TagShowMode.normal);
					tmp.audioTagShowModeUpdate();
				}
			}
		}
		
		if(null != tagview){
			mPreviousAudioPlayTagloyt = new WeakReference<TagLayout>(this);
		}
	}
	
	/**
	 * Puts the clicked tag in loading mode and first clears any playing or loading tag in the
	 * previous layout and in this one, so only one tag shows audio activity.
	 */
	public void loadAudio(){
		if(null != mClickedTagView){
			TagItem item = mClickedTagView.getItem();
			item.setShowMode(TagShowMode.audioloading);
			resetAudioViewNormalPrevious();
			resetAudioViewNormalExceptThis(mClickedTagView);
			mClickedTagView.audioTagShowModeUpdate();
		}
	}
	
	/**
	 * Switches the clicked tag from loading to playing.
	 */
	public void loadAudioEnd(){
		if(null != mClickedTagView){
			TagItem item = mClickedTagView.getItem();
			item.setShowMode(TagShowMode.audioplaying);
			mClickedTagView.audioTagShowModeUpdate();
		}
	}
	
	/**
	 * The intent is addressed to the app's own package, and its Messenger wraps mHandler so the
	 * service can reply; an AUIDO_PLAY_COMPLETE reply resets the audio tags.
	 */
	public void playAudio(String audio){
		Intent i = new Intent("com.zalrano.voice.action.PLAY");
		i.setPackage("com.zalrano.weibocamera");
		i.putExtra("audio_play_datasource", audio);
		Messenger messenger = new Messenger(mHandler);
		i.putExtra("messenger", messenger);
		WBCameraApplication.getInstance().getApplicationContext().startService(i);
	}
	
	/**
	 * Returns false for a non-audio tag or a mini tag, so the caller passes the click on. In
	 * normal mode, an edit-mode item plays its url at once, while a shown item is downloaded
	 * through AudioLoader with this layout passed along. A playing tag is stopped. A loading tag
	 * keeps its mode but still returns true.
	 */
	public boolean isClickedOnAudioTag(View view){
		
		TagView tagView = this.getTagView(view);
		if(tagView!=null){
			TagItem item = tagView.getItem();
			if(item.getType() == TagType.audio && item.getShowMode() != TagShowMode.mini){
				
				if (item.getShowMode() == TagShowMode.normal) {
					mClickedTagView = tagView;
					if(item.isEditMode()){
						item.setShowMode(TagShowMode.audioplaying);
						resetAudioViewNormalPrevious();
						resetAudioViewNormalExceptThis(tagView);
						playAudio(item.getZalranoUrl());
					}else{
						resetAudioViewNormalPrevious();
						resetAudioViewNormalExceptThis(tagView);
						AudioLoader.getIntance().download(item.getZalranoUrl(), this);
						
					}
				}else{
					if (item.getShowMode() == TagShowMode.audioplaying) {
						item.setShowMode(TagShowMode.normal);
						Intent i = new Intent("com.zalrano.voice.action.STOP");
						i.setPackage("com.zalrano.weibocamera");
						WBCameraApplication.getInstance().getApplicationContext().startService(i);
					}
				}
				
				tagView.audioTagShowModeUpdate();
				return true;
			}
		}
		
		return false;
	}
	
	private boolean mNeedShow = false;
	/**
	 * Example: with tags parsed and the layer enabled, nothing shows until setBitmapLoaded(true).
	 * During list scrolling the tags appear without animation. Auto-hide, when asked for, is
	 * posted again after the tags are shown.
	 */
	public void showTagStatus(boolean bAutoDisapear){
		
		Logger.debug(TAG, "showTagStatus bAutoDispear -> "+bAutoDisapear);
		
		removeCallbacks(disapearRunnable);
		
		if(needShowTagPoints() && isBitmapLoaded() && isTagLayerEnable()){
			this.setVisibility(VISIBLE);
			if(!bIsShowing){
				if(ListViewScrollObserver.isScrolling()){
					showTagsWithoutAnimation();
				}else{
					showTagsWithAnimation(false);
				}				
			}
			if(bAutoDisapear){
				autoDisapearAfterOneSecond();
			}
			bIsShowing = true;
			setNeedShow(false);
		}else{
			if(bIsShowing){
				hideTagsWithAnimation(false);
			}
			this.setVisibility(INVISIBLE);
			bIsShowing = false;
		}
	}

	public void setNeedShow(boolean value){
		mNeedShow = value;
	}

	/**
	 * Unlike showTagStatus, mNeedShow decides here: tags reappear only when it was set, otherwise
	 * they are hidden while the layer stays visible.
	 */
	public void restoreTagStatus(boolean bAutoDisapear){		
		removeCallbacks(disapearRunnable);
		if(needShowTagPoints() && isBitmapLoaded() && isTagLayerEnable()){
			this.setVisibility(VISIBLE);
			if(mNeedShow){
				showTagsWithAnimation(false);
				if(bAutoDisapear){
					autoDisapearAfterOneSecond();
				}
				setNeedShow(false);
			}else{
				hideTagsWithAnimation(false);
			}
		}else{
			hideTagsWithAnimation(false);
			this.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * The canvas is scaled by width / this width, so drawing this layout fills the bitmap: for a
	 * 720 target and a 1080-wide layout the scale is 0.667. The background stays fully
	 * transparent, so only the tags are drawn.
	 */
	public Bitmap getThumbBitmap(int width,int height){
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// fully transparent white background
		canvas.drawColor(0x00FFFFFF);
		Matrix m = canvas.getMatrix();
		float rate = (float) width / this.getWidth();
		m.setScale(rate, rate);
		canvas.setMatrix(m);
		this.draw(canvas);
		return bitmap;
	}
	
	/**
	 * Puts every tag back in its resting state at once and shows or hides its close button; used
	 * before drawing so the close buttons do not show in the saved image.
	 */
	public void resetTagViewsWithoutAnimation2CloseBtnShow(boolean bShowCloseBtn){
		
		int count = this.getChildCount();

		for (int i = count - 1; i >= 0; i--) {
			View child = this.getChildAt(i);
			TagView tmp = getTagView(child);
			tmp.resetWithoutAnimation();
			tmp.showCloseBtn(bShowCloseBtn);
		}
	}
	
	/**
	 * Same as the version without animation, but animated; used to restore the close buttons in
	 * edit mode.
	 */
	public void resetTagViewsWithAnimation2CloseBtnShow(boolean bShowCloseBtn){
		
		int count = this.getChildCount();

		for (int i = count - 1; i >= 0; i--) {
			View child = this.getChildAt(i);
			TagView tmp = getTagView(child);
			tmp.resetWithAnimation();
			tmp.showCloseBtn(bShowCloseBtn);
		}
	}

	/**
	 * Returns null when there is no background bitmap or no real tag. Otherwise it saves the
	 * combined image as a JPEG at quality 95 through Storage and then recycles the composite.
	 */
	public Uri makeupNewImageWithTagItems(Bitmap bmpBackgournd) {
		Uri uri =null;
		
		Bitmap tagBitmap = combineBitmapWithTagsView(bmpBackgournd);

		if(tagBitmap != null){
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			tagBitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
			byte[] data = baos.toByteArray();
			uri = Storage.saveImage(WBCameraApplication.getInstance().getContentResolver(), data, null, tagBitmap.getWidth(), tagBitmap.getHeight());			
			tagBitmap.recycle();
		}	

		return uri;
	}

	/**
	 * The tag overlay is always rendered at 720x720 and drawn at the origin over a copy of the
	 * original at its own size. The close buttons are hidden for the snapshot and shown again only
	 * in edit mode.
	 */
	private Bitmap combineBitmapWithTagsView(Bitmap bmpOrginal)	{
		Bitmap bitmap = null;
		
		if(bmpOrginal!=null)
		{
			if(countTags()>=1){
				resetTagViewsWithoutAnimation2CloseBtnShow(false);
				
				int w = bmpOrginal.getWidth();
				int h = bmpOrginal.getHeight();
				bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				
				Bitmap tagBitmap = getThumbBitmap(720, 720);
				
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(bmpOrginal, 0, 0, null);
				canvas.drawBitmap(tagBitmap, 0, 0, null);
				tagBitmap.recycle();
				
				if(bEditMode){
					resetTagViewsWithAnimation2CloseBtnShow(bEditMode);
				}
			}
		}
		return bitmap;
	}
}
