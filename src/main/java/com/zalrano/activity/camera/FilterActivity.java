/*
 * Edits a single image before tagging: the image URI and picture metadata arrive through the
 * intent or saved state, an OpenGL view renders filters, rotation, mirroring and beauty level, and
 * an ImgMarkView layers stickers on top. Tapping next renders the sticker layer to a bitmap and
 * queues output on the GL thread, which reports back through mMainHandler. On success the handler
 * copies filter settings and location into the metadata, builds tag JSON and starts
 * TagpointEditorActivity. mTopbarState records which sub-panel is open and drives back handling
 * and page codes. Stickers of type 1 are fetched through a network request whose response
 * downloads the image.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import base.model.IRequest;
import base.model.ImageDownloader;
import base.utils.ImageLocal;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrano.camera.mark.ImgMarkView;
import com.zalrano.camera.mark.Mark;
import com.zalrano.camera.mark.Sticker;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.effect.datastructure.zip.BWaterMarkItem;
import com.zalrano.effect.store.wbcamera.SCFilterItem;
import com.zalrano.model.request.RCameraStickerEffect;
import com.zalrano.model.response.DTagSystem;
import com.zalrano.model.response.DWatermark;
import com.zalrano.model.response.DWatermarkList;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.camera.Exif;
import com.zalrano.weibocamera.camera.LocationManager;
import com.zalrano.weibocamera.camera.OnClickAttr;
import com.zalrano.weibocamera.camera.Storage;
import com.zalrano.weibocamera.statistics.StatsConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterActivity extends WBCameraActivity {
	
	
	/**
	 * Bundle keys shared by the incoming intent, saved instance state, the intent sent to
	 * TagpointEditorActivity and the cancel result; URI_KEYT always carries a URI as a string.
	 */
	public static final String URI_KEYT="URI";
	public static final String IMAGEINFO_KEYT="IMAGEINFO";
	public static final String SELECTED_ITEM_KEYT="FILTERITEM";
	
	public static final int FILTER_REQUEST_BY_CAMERA=2001;
	public static final int FILTER_REQUEST_BY_CROP=2002;
	/**
	 * Request code for TagpointEditorActivity; onActivityResult checks it before deleting a
	 * cancelled output image.
	 */
	public static final int TAGPOINT_REQUEST_BY_FILTER=2003;
	
	/**
	 * Message codes handled by mMainHandler; the success message must carry the output Uri in
	 * msg.obj, which the handler casts directly.
	 */
	public static final int MSG_OPENGL_OUTPUT_BITMAP_URI_SUCCESS=1001;
	public static final int MSG_OPENGL_OUTPUT_BITMAP_URI_ERROR=1002;
	

	/**
	 * Values for mTopbarState. onBackPressed and getPageCode compare against the literals 1 and 2,
	 * so renumbering these constants silently changes both.
	 */
	private final int TOPBAR_STATE_SET_SMOOTH = 0;
	private final int TOPBAR_STATE_DESC_FILTER = 1;
	private final int TOPBAR_STATE_DESC_SMOOTH = 2;

	private View btnStickerCursor;
	private View btnFilterCursor;
	
	private TextView btnFilter;
	private TextView btnSticker;
	
	
	private FilterGLSurfaceView filterGLSurfaceView;
	
	
	private FiltersAdapter mFilterAdapter;//箬袋滤镜适配器
	private StickersAdapter mStickerIconAdapter;//贴图箬袋适配器
	private StickerGroupAdapter mStickGroupAdapter;//贴图分组适配器
	
	private View cameraFilterStickerControlView;
	private View cameraSetControlView;
	
	private SeekbarControl cameraFilterSeekbarControl;//控制滤镜强度、美白程度的控件
	
	
	//头部栏上的控件的封装
	private View topBarTextViewContainer;
	private TextView topBarTextView;//头部栏，用于显示状态文字
	private View topBarSetSmoothViewContainer;
	
	private View stickerPane;
	private View filterPane;
	
	/**
	 * Starts at 0, the main filter/sticker panel; setTopBarState is the only place it changes.
	 */
	private int mTopbarState = TOPBAR_STATE_SET_SMOOTH;
	
	
	
	/**
	 * Created in onCreate on the main thread, so handleMessage runs on the UI thread even though
	 * the GL thread posts to it.
	 */
	private Handler mMainHandler;//用于接收OpenGL的输出摄像头图片事件
	/**
	 * Set when next is tapped and cleared only by the success or error message, so repeated taps
	 * cannot queue a second output while one is pending.
	 */
	private boolean bDoingOutput=false;//是否在进行输出
	/**
	 * Source image URI: given to the GL view, returned in the cancel result and forwarded as
	 * URI_ORIGINAL.
	 */
	private String _uri;
	/**
	 * Compared by reference in isSameFilterItem to tell a first tap on a filter from a repeat tap.
	 */
	private SCFilterItem mItemSelected;//用于判断 是否在该投上“重复点击”

	private RUPictureZalrano ruPictureZalrano;
	/**
	 * Automatically chosen tag, possibly null; it becomes the second entry in the tag list built
	 * for the editor.
	 */
	private DTagSystem mTagSystemAuto;

	private ImgMarkView mStickerEditor;

	/**
	 * Created only when the metadata lacks coordinates, so it stays null whenever the picture
	 * already has a location.
	 */
	private LocationManager mLocationManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_filter);
		
		
		//获取Uri和其他数据
		if(savedInstanceState==null)
		{
			Bundle bundle=this.getIntent().getExtras();
			_uri=bundle.getString(URI_KEYT);
			ruPictureZalrano=(RUPictureZalrano) bundle.getParcelable(IMAGEINFO_KEYT);
			mTagSystemAuto=(DTagSystem) bundle.getParcelable("IMAGETAGSYSTEMAUTO");
		}
		else
		{
			_uri= savedInstanceState.getString(URI_KEYT);
			ruPictureZalrano= savedInstanceState.getParcelable(IMAGEINFO_KEYT);
			mTagSystemAuto = savedInstanceState.getParcelable("IMAGETAGSYSTEMAUTO");
			mItemSelected= savedInstanceState.getParcelable(SELECTED_ITEM_KEYT);
			
		}
		
		//核心OpenGL里面
		filterGLSurfaceView = (FilterGLSurfaceView) findViewById(R.id.filter_view);
		filterGLSurfaceView.setImageUri(_uri);
		
		//滤镜列表部分
		initFiltersRecycleView();
		// initStickerRecycleView reads group 0 from mStickGroupAdapter, so the group list must be
		// set up first; the seekbar setup below likewise needs mFilterAdapter to exist.
		initStickGroupRecycleView();
		initStickerRecycleView();
		
		btnFilter=  (TextView) findViewById(R.id.filterview);
		btnFilter.setSelected(true);
		btnSticker= (TextView) findViewById(R.id.stickerview);
		btnSticker.setSelected(false);
		
		
		btnFilterCursor = findViewById(R.id.filterviewcursor);
		btnStickerCursor= findViewById(R.id.stickerviewcursor);	
		
		cameraFilterStickerControlView =  findViewById(R.id.camera_filter_sticker_control);
		
		cameraSetControlView = findViewById(R.id.camera_set_control);
		
		cameraFilterSeekbarControl = new SeekbarControl();
		cameraFilterSeekbarControl.init(this, filterGLSurfaceView);
		// The filter count lets the seekbar keep a level per filter position, later read back
		// through getFilterLevels(position).
		cameraFilterSeekbarControl.setFiltersSize(mFilterAdapter.getItemCount());
	
		
		topBarSetSmoothViewContainer= findViewById(R.id.camera_filter_set_seekbar_top);
		topBarTextViewContainer = findViewById(R.id.camera_filter_desc_top);
		topBarTextView = (TextView) findViewById(R.id.filter_top_desc_textview);
		
		stickerPane = findViewById(R.id.camera_sticker_control_tab);
		filterPane = findViewById(R.id.camera_filter_control_tab);
		
		mStickerEditor = (ImgMarkView) findViewById(R.id.mark_view);
		mStickerEditor.setClickListener(new ImgMarkView.MarkClickListener() {
			
			@Override
			public void onMarkDoubleClick(Mark mark) {
				// A double tap removes the sticker from the editor; a single tap is ignored.
				mStickerEditor.remove(mark);	
			}
			
			@Override
			public void onMarkClick(Mark mark) {
				
			}
		});
		
		
		//init Outputhandler
		initMainHandler();
		
		// Coordinates count as present only when both lat and longitude are non-empty; otherwise a
		// location manager is started to supply them later.
		if (!hasLatLon()) {
			mLocationManager = new LocationManager(this, null);
		}
		
	}

	/**
	 * Returns false when the metadata is null or either coordinate string is null or empty.
	 */
	private boolean hasLatLon() {
		boolean bret = false;
		if (ruPictureZalrano != null) {
			if (!TextUtils.isEmpty(ruPictureZalrano.lat) && !TextUtils.isEmpty(ruPictureZalrano.longitude)) {
				bret = true;
			}
		}
		
		return bret;
	}

	/**
	 * 初始化主线程的ＨＡＮＤＬＥＲ
	 */
	private void initMainHandler() {
		mMainHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what)
				{
				case MSG_OPENGL_OUTPUT_BITMAP_URI_SUCCESS:
				{
					//set ruPicture
					bDoingOutput=false;
					// Runs before bundling, so the metadata sent to the editor carries the filter,
					// beauty, rotation and sticker state at the moment of output.
					setFilterInfo();
					Uri uri = (Uri) msg.obj;
					//set editor data!
					
					
					String tagStikcer = createTagItemsFromSticker2DTagSystem(mStickerEditor.getSingleSticker(), mTagSystemAuto);
					
					Intent intent=new Intent(FilterActivity.this, TagpointEditorActivity.class);
					
					Bundle bundle = new Bundle();
					// URI is the rendered output; URI_ORIGINAL is the untouched source, so the
					// next screen has both.
					bundle.putString(URI_KEYT, uri.toString());
					bundle.putString("URI_ORIGINAL", _uri);
					if (!TextUtils.isEmpty(tagStikcer)) {
						bundle.putString("TAGS", tagStikcer);
					}
					
					// The location must be refreshed before ruPictureZalrano is put into the
					// bundle. Putting it in first would send the old coordinates.
					setNewLatLon();
					
					bundle.putParcelable(IMAGEINFO_KEYT, ruPictureZalrano);
					intent.putExtras(bundle);
					FilterActivity.this.startActivityForResult(intent, TAGPOINT_REQUEST_BY_FILTER);
					
					
					break;
				}
				case MSG_OPENGL_OUTPUT_BITMAP_URI_ERROR:
				{
					// On error only the guard is cleared, leaving the user on this screen free to
					// tap next again.
					bDoingOutput=false;
					break;
				}
				default:
					super.handleMessage(msg);
				}
				
			}
			
		};
		
	}

	/**
	 * Prefers the tag text and id; if the tag is empty it falls back to link_tag's title and id,
	 * and returns null when both are missing or tagsystem is null. The tag is built as a normal
	 * tag positioned right, with the last two constructor arguments in the reverse order of the
	 * sticker tag.
	 */
	private JSONObject CreateTagItemFromDTagSystem(DTagSystem tagsystem) {
		JSONObject object = null;
		
		try {
			if (tagsystem != null) {
				TagItem tag = new TagItem(720,
						720, 480, 200);
				tag.setType(TagItem.TagType.normal);
				tag.setCoordPos(TagItem.TagCoordPos.right);
				if (!TextUtils.isEmpty(tagsystem.tag)) {
					tag.setId(tagsystem.id);
					tag.setName(tagsystem.tag);
				} else {
					
					if (tagsystem.link_tag != null) {
						tag.setId(tagsystem.link_tag.id);
						tag.setName(tagsystem.link_tag.title);
					} else {
						return null;
					}
					
				}
				
				
				// A JSONException from reconvert is printed and the method returns null.
				object = tag.reconvert();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
		return object;
	}

	/**
	 * Returns null when there is no sticker, no stick item, or the item's tag is empty; otherwise
	 * a normal tag positioned left, with the item's sub_id as its id.
	 */
	private JSONObject CreateTagItemFromSticker(Sticker sticker) {
		JSONObject object = null;
		if (sticker != null) {
			BWaterMarkItem.WaterMarkStickItem item = sticker.getStickerItem();
			if (item != null && !TextUtils.isEmpty(item.tag)) {
				try {
					TagItem tag = new TagItem(
							720,
							720, 200, 480);

					tag.setId(item.sub_id);
					tag.setName(item.tag);
					tag.setType(TagItem.TagType.normal);
					tag.setCoordPos(TagItem.TagCoordPos.left);

					object = tag.reconvert();
				} catch (JSONException ex) {
					ex.printStackTrace();
				}

			}
		}


		return object;
	}

	/**
	 * Combines the sticker tag and the auto tag into {"list":[...]}, with the sticker tag first.
	 * For example, with both present the list holds two objects; with only the auto tag it holds
	 * one; with neither, null is returned instead of an empty list.
	 */
	private String createTagItemsFromSticker2DTagSystem(Sticker sticker,
			DTagSystem tagsystem) {
		String tagStr = null;
		JSONObject objSticker;
		try {
			objSticker = CreateTagItemFromSticker(sticker);

			JSONObject objDtagSystem = CreateTagItemFromDTagSystem(tagsystem);// DTagSystem是自动选择出来的点

			if (objDtagSystem == null && objSticker == null) {
				tagStr = null;
			} else {
				JSONArray array = new JSONArray();
				if (objSticker != null) {
					array.put(objSticker);
				}

				if (objDtagSystem != null) {
					array.put(objDtagSystem);
				}

				JSONObject data = new JSONObject();
				data.put("list", array);
				tagStr = data.toString();
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}

		return tagStr;
	}

	/**
	 * 设置滤镜的数据
	 */
	private void setFilterInfo()
	{
		// Requires ruPictureZalrano to be non-null. is_rotate is stored as the text "true" or
		// "false".
		ruPictureZalrano.use_beauty=filterGLSurfaceView.useBeauty();
		ruPictureZalrano.beauty_value=filterGLSurfaceView.getBeautyValue();
		ruPictureZalrano.is_rotate=String.valueOf(filterGLSurfaceView.isRotate());
		ruPictureZalrano.effect=filterGLSurfaceView.getFilterID();
		ruPictureZalrano.stickers = mStickerEditor.getStickerIDString();
	}
	

	/**
	 * 设置顶部聂Bar按钮
	 * 
	 * @param state
	 */
	private void setTopBarState(int state) {
		// Storing the state first keeps back handling and page codes in step with what is visible;
		// state 0 shows the set/smooth bar, while states 1 and 2 show the text bar with different
		// strings.
		mTopbarState = state;
		switch (state) {
		case TOPBAR_STATE_SET_SMOOTH:
		{
			topBarSetSmoothViewContainer.setVisibility(View.VISIBLE);
			topBarTextViewContainer.setVisibility(View.INVISIBLE);
			break;
		}
		case TOPBAR_STATE_DESC_FILTER:
		{
			topBarSetSmoothViewContainer.setVisibility(View.INVISIBLE);
			topBarTextViewContainer.setVisibility(View.VISIBLE);
			topBarTextView.setText(R.string.camera_filter_top_filter);
			break;
		}
		case TOPBAR_STATE_DESC_SMOOTH:
		{
			topBarSetSmoothViewContainer.setVisibility(View.INVISIBLE);
			topBarTextViewContainer.setVisibility(View.VISIBLE);
			topBarTextView.setText(R.string.camera_filter_top_smooth);
			break;
		}
		}
	}
	
	
	
	
	/**
	 * 当点击按钮时
	 * 
	 * @param v
	 */
	@OnClickAttr
	public void onBtnClicked(View v) {
		switch (v.getId()) {
		
		
		// Closes the strength seekbar: the main control returns, the seekbar commits or reverts
		// through its own OK or cancel handler, and the top bar goes back to state 0.
		case R.id.filter_seekbar_set_cancel://点击屏幕背景
		case R.id.filter_seekbar_set_ok://点击屏幕背景
		{
			
			cameraFilterStickerControlView.setVisibility(View.VISIBLE);
			
			cameraSetControlView.setVisibility(View.INVISIBLE);
			
			cameraFilterSeekbarControl.setVisibility(View.INVISIBLE);
			
			if (v.getId() == R.id.filter_seekbar_set_cancel) {
				cameraFilterSeekbarControl.onBtnClickedCancel(v);
			} else {
				cameraFilterSeekbarControl.onBtnClickedOK(v);
			}
			
			setTopBarState(TOPBAR_STATE_SET_SMOOTH);
		}
			break;
			
			
		// Rotation and mirroring apply to the GL view at once and are later kept or rolled back by
		// camera_set_ok or camera_set_cancel.
		case R.id.rotate_clockwise_view:
			filterGLSurfaceView.doRotate();
			break;
		case R.id.mirror_vertical_view:
			filterGLSurfaceView.doMirror();
			break;
		// Leaves the adjust panel, then keeps or reverts the rotate/mirror changes made while it
		// was open.
		case R.id.camera_set_cancel://点击调节
		case R.id.camera_set_ok://点击调节
		{
			cameraFilterStickerControlView.setVisibility(View.VISIBLE);
			cameraSetControlView.setVisibility(View.INVISIBLE);
			cameraFilterSeekbarControl.setVisibility(View.INVISIBLE);
			setTopBarState(TOPBAR_STATE_SET_SMOOTH);
			if(v.getId()==R.id.camera_set_cancel)
			{
				filterGLSurfaceView.deRotateMirrorCancel();
			}
			else
			{
				filterGLSurfaceView.deRotateMirrorOK();
			}
			
		}
			break;
			
		// The sticker and filter tabs toggle the same four views in opposite directions, so
		// exactly one pane and one cursor are visible.
		case R.id.stickerview://贴图点击：
		{
			btnFilterCursor.setVisibility(View.INVISIBLE);
			btnStickerCursor.setVisibility(View.VISIBLE);
			
			filterPane.setVisibility(View.INVISIBLE);
			stickerPane.setVisibility(View.VISIBLE);
			
			btnFilter.setSelected(false);
			btnSticker.setSelected(true);
			break;
		}
		case R.id.filterview://滤镜点击:
		{
			btnFilterCursor.setVisibility(View.VISIBLE);
			btnStickerCursor.setVisibility(View.INVISIBLE);
			
			filterPane.setVisibility(View.VISIBLE);
			stickerPane.setVisibility(View.INVISIBLE);
			
			btnFilter.setSelected(true);
			btnSticker.setSelected(false);
			break;
		}	
		// The top-bar back button returns the source URI as a cancelled result and clears the
		// ImageLocal cache, including the stored sticker bitmap.
		case R.id.camera_filter_top_prev:
		{
			setCancelResult();
			ImageLocal.getInstance().clearCache();
			finish();
			break;
		}
		case R.id.camera_filter_top_next:
		{
			if (!bDoingOutput) {
				bDoingOutput = true;
				
				// Captures the sticker overlay from the editor's current width and height with the
				// fixed 720 by 720 arguments.
				Bitmap bitmap = mStickerEditor.getViewBitmap(
						720,
						720,
						mStickerEditor.getWidth(), mStickerEditor.getHeight());
				
				// The overlay goes into the ImageLocal cache under "stickerimage", replacing any
				// earlier one, and the GL-thread runnable reads it back from there.
				ImageLocal.getInstance().addBitmapToCacheInsteadofOld("stickerimage", bitmap);
				// queueEvent runs doOutput on the GL render thread; it then reports back to
				// mMainHandler with a success or error message.
				filterGLSurfaceView.queueEvent(new Runnable() {
					
					@Override
					public void run() {
						filterGLSurfaceView.doOutput(mMainHandler,ImageLocal.getInstance().getBitmapFromMemCache("stickerimage"));
					}
				});
			}
			break;
		}
		// Opens the adjust panel; the top bar enters state 1.
		case R.id.camera_filter_top_set:
			cameraFilterStickerControlView.setVisibility(View.INVISIBLE);
			cameraSetControlView.setVisibility(View.VISIBLE);
			cameraFilterSeekbarControl.setVisibility(View.INVISIBLE);
			setTopBarState(TOPBAR_STATE_DESC_FILTER);
			
			break;
		// Opens the seekbar in beauty mode; the top bar enters state 2.
		case R.id.camera_filter_top_beauty:
			cameraSetControlView.setVisibility(View.INVISIBLE);
			cameraFilterStickerControlView.setVisibility(View.INVISIBLE);
			cameraFilterSeekbarControl.setVisibility(View.VISIBLE);
			cameraFilterSeekbarControl.onBtnClickedSmooth(v);
			
			setTopBarState(TOPBAR_STATE_DESC_SMOOTH);
			break;
		}
		
		
		
	}
	
	

	//初始化滤镜推荐的适配器以及其逻辑
	private void initFiltersRecycleView()
	{
		// Horizontal filter list. A first tap on a filter applies it; a repeat tap on the same
		// object opens the strength seekbar, except for the original filter, which is simply
		// re-applied.
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.filter_img_recycleview);
		  
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        
        mFilterAdapter = new FiltersAdapter();
        recyclerView.setAdapter(mFilterAdapter);
        
        
        mFilterAdapter.setOnItemClickLitener(new OnRecycleViewItemClickListener() {
			
			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position) {
				Log.i(TAG, "onItemClick at :"+position);
				// Refreshes the list before handling the tap, so the item highlight is redrawn.
				mFilterAdapter.notifyDataSetChanged();
				
				ArrayList<SCFilterItem> items = mFilterAdapter.getDataSet();
				if (items != null) {
					SCFilterItem item = items.get(position);

					// State 1 is set here as well as by the adjust panel, so a back press in
					// either case goes through the adjust cancel button.
					if (isSameFilterItem(item) && !isOrignalFilter(item)) {
						cameraSetControlView.setVisibility(View.INVISIBLE);
						cameraFilterStickerControlView
								.setVisibility(View.INVISIBLE);
						cameraFilterSeekbarControl.setVisibility(View.VISIBLE);

						cameraFilterSeekbarControl.onBtnClickedFilterItem(
								viewHolder.itemView, position);

						setTopBarState(TOPBAR_STATE_DESC_FILTER);
					} else {
						// 点击查看滤镜效果
						mItemSelected = item;

						if (mItemSelected != null) {
							// doFilter runs on the GL thread with the seekbar's stored level for
							// this position; mItemSelected is read when the runnable runs.
							filterGLSurfaceView.queueEvent(new Runnable() {

								@Override
								public void run() {
									filterGLSurfaceView.doFilter(mItemSelected,
											cameraFilterSeekbarControl
													.getFilterLevels(position));
								}
							});

						}
					}
					
				}
				
			}
		});
        
        
        
        
        
	}
	
	//初始化贴图分组推荐的适配器以及其逻辑
	private void initStickGroupRecycleView() 
	{
		// Tapping a group swaps the sticker icon list to that group's stickers and refreshes it at
		// once and again 100 ms later through getHandler.
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sticker_group_recycleview);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		mStickGroupAdapter = new StickerGroupAdapter();
		recyclerView.setAdapter(mStickGroupAdapter);
		mStickGroupAdapter.setOnItemClickLitener(new OnRecycleViewItemClickListener() {

			@Override
			public void onItemClick(RecyclerView.ViewHolder viewHolder, final int position) {
				Log.i(TAG, "onItemClick at :" + position);
				mStickGroupAdapter.notifyDataSetChanged();

				mStickerIconAdapter.setDataSet(mStickGroupAdapter
						.getStickersOfGroupIndx(position));
				mStickerIconAdapter.notifyDataSetChanged();
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mStickerIconAdapter.notifyDataSetChanged();
					}
				}, 100);

			}
		});

	}
	
	/**
	 * 获取当前时间字符串
	 */
	private String getCurrentTime() {
		// The local time is sent as localtime in the sticker request, alongside the picture's EXIF
		// time.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = new Date();
		return myFmt.format(now);
	}

	/**
	 * Shows a dialog and returns true only when the item has a cover_img; the dialog's button then
	 * calls showSticker. When false is returned, the caller calls showSticker directly. The cover
	 * bitmap is looked up in ImageLocal by cover_img.
	 */
	private boolean useStickerDialog(final BWaterMarkItem.WaterMarkStickItem item) {
		boolean bret = false;
		if (item != null) {
			if (!TextUtils.isEmpty(item.cover_img)) {

				StickerUseDialog.StickerDialogHolder holder = StickerUseDialog.newInstance(
						FilterActivity.this).getDialogStickerUsage();
				holder.setTitle(item.cover_title);
				holder.setDes(item.cover_desc);
				
				holder.setImageViewCover(ImageLocal.getInstance()
						.getBitmapLocal(item.cover_img));

				holder.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FilterActivity.this.showSticker(item);
					}
				});
				holder.getDialog().show();

				bret = true;
			}
		}
	
		
		return bret;
	}
	
	/**
	 * Overwrites coordinates only when a manager exists, it has a location and
	 * Exif.isValidLocation accepts it. Since the manager exists only when the metadata lacked
	 * coordinates, coordinates already present are never replaced.
	 */
	private void setNewLatLon() {
		if (mLocationManager != null) {
			Location loc = mLocationManager.getCurrentLocation();
			if (loc != null) {
				if (Exif.isValidLocation(loc.getLatitude() , loc.getLongitude())) {
					ruPictureZalrano.lat = String.valueOf(loc.getLatitude());
					ruPictureZalrano.longitude = String
							.valueOf(loc.getLongitude());
				}
			}
		}
	}
	

	/**
	 * Type 1 items are not drawn locally. A request goes out with the user id, type "0", group
	 * sticker id, sub id, current and EXIF coordinates, and both times, and onResponseSuccess adds
	 * the downloaded image as a sticker. This path requires exif_info to be non-null.
	 */
	private void showSticker(BWaterMarkItem.WaterMarkStickItem item) {

		if (item.type == 1) {
			setNewLatLon();
			
			String uid = WBCameraApplication.getInstance().getUserId_2();
			String type = "0";
			String effectId = mStickGroupAdapter.getCurrentStickerId();
			String subid = item.sub_id;
			String lat = ruPictureZalrano.lat;
			String lon = ruPictureZalrano.longitude;
			String createlat = ruPictureZalrano.exif_info.latitude;
			String createlon = ruPictureZalrano.exif_info.longitude;
			String createtime = ruPictureZalrano.exif_info.datetime;
			String localtime = getCurrentTime();
			RCameraStickerEffect request = RCameraStickerEffect.build(uid,
					type, effectId, subid, lat, lon, createlat, createlon,
					localtime, createtime);
			getModel().performRequest(request);
		} else {
			// Other items become a local Sticker sized to the editor. Like the download path, this
			// calls released before addSticker, and the output handler later reads
			// getSingleSticker.
			mStickerEditor.released();

			Sticker sticker = new Sticker(mStickGroupAdapter
					.getCurrentStickerId(), item, mStickerEditor.getWidth(),
					mStickerEditor.getHeight());
			mStickerEditor.addSticker(sticker);
			mStickerEditor.postInvalidate();
		}
	}
		
	
	//初始化具体贴图推荐的适配器以及其逻辑
	private void initStickerRecycleView()
	{
		// Horizontal sticker icon list, first filled with group 0's stickers.
		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.sticker_icon_recycleview);
		  
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        
        mStickerIconAdapter = new StickersAdapter(mStickGroupAdapter.getStickersOfGroupIndx(0), this);
        recyclerView.setAdapter(mStickerIconAdapter);
        mStickerIconAdapter.setOnItemClickLitener(new OnRecycleViewItemClickListener() {
			
			@Override
			public void onItemClick( RecyclerView.ViewHolder viewHolder, final  int position) {
				Log.i(TAG, "onItemClick at :"+position);
				mStickerIconAdapter.notifyDataSetChanged();
				
				//点击了图片！！
				List<BWaterMarkItem.WaterMarkStickItem> items = mStickerIconAdapter.getDataSet();
				if (items != null) {
					BWaterMarkItem.WaterMarkStickItem item = items.get(position);
					// Each tap either shows the cover dialog or applies the sticker directly,
					// never both.
					if (!useStickerDialog(item)) {
						showSticker(item);
					}
					
				}
				
			}
		});
        
        
        
        
        
	}
	
	
	
	/**
	 * 判断两次点击是否在同一个滤镜上
	 * @param item 点击滤镜效果的滤镜类
	 * @return
	 */
	private boolean isSameFilterItem(SCFilterItem item)
	{
		// Reference equality, not equals, so only the very same adapter object counts as a repeat
		// tap.
		boolean bret=false;
		if (mItemSelected!=null &&  mItemSelected==item)
		{
			bret=true;
		}
		
		return bret;
	}
	
	/**
	 * 判断是否点击了原图
	 */
	private boolean isOrignalFilter(SCFilterItem item)
	{
		boolean bret=false;
		// Only the exact filter id "100" is treated as the original.
		if (item!=null &&  !TextUtils.isEmpty(item.getFilterId()) && "100".compareTo(item.getFilterId())==0)
		{
			bret=true;
		}
		return bret;
	}
	
	
	private void setCancelResult()
	{
		// The cancelled result carries the source URI so the caller can identify which image was
		// abandoned.
		Intent data=new Intent();
		data.putExtra(URI_KEYT, _uri);
		this.setResult(Activity.RESULT_CANCELED, data);
	}
	
	@Override
	public void onBackPressed() {
		// State 1 simulates a tap on the adjust cancel button and state 2 on the seekbar cancel
		// button, each closing its panel; only state 0 leaves the screen with a cancelled result.
		if (mTopbarState == 1) {
			
			findViewById(R.id.camera_set_cancel).performClick();
		
		} else if (mTopbarState==2) {
			findViewById(R.id.filter_seekbar_set_cancel).performClick();
		} else {
			
			setCancelResult();
			
			super.onBackPressed();
		}
		
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same keys that onCreate restores. The auto tag is saved only when non-null, so
		// it restores as null otherwise.
		outState.putString(URI_KEYT, _uri);
		outState.putParcelable(IMAGEINFO_KEYT, ruPictureZalrano);
		outState.putParcelable(SELECTED_ITEM_KEYT, mItemSelected);

		if (mTagSystemAuto != null) {
			outState.putParcelable("IMAGETAGSYSTEMAUTO",
					mTagSystemAuto);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The GL view is resumed and paused with the activity, and location recording follows it
		// when a manager exists.
		filterGLSurfaceView.onResume();
		if (mLocationManager != null) {
			mLocationManager.recordLocation(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		filterGLSurfaceView.onPause();
		
		if (mLocationManager != null) {
			mLocationManager.recordLocation(false);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the tag editor is cancelled and returns a URI, the rendered output image at that
		// URI is deleted from storage.
		if (requestCode == TAGPOINT_REQUEST_BY_FILTER
				&& resultCode == Activity.RESULT_CANCELED && data != null) {
			String uriString = data.getStringExtra(URI_KEYT);
			if (uriString != null) {
				Storage.delImage(getContentResolver(), Uri.parse(uriString));
			}
		}
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		dismissWaitingDialog();
		// Treats the response as a watermark list and uses only its first entry's source,
		// downloading it asynchronously; a download error is ignored.
		DWatermarkList resp = (DWatermarkList) request.getSuccessResponse();
		if (resp != null) {
			List<DWatermark> wms = resp.getList();
			if (wms != null) {

				if (wms.size() >= 1) {
				
					DWatermark wm = wms.get(0);
					String uri = wm.source;
					String rect = wm.rect;
					String type = wm.type;

					ImageDownloader imageDownloader = new ImageDownloader();

					imageDownloader.download(uri, new ImageLoader.ImageListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							Bitmap bmp = response.getBitmap();
							if (bmp != null && !bmp.isRecycled()) {
								// Builds the sticker from the downloaded bitmap using the selected
								// icon's rect_l_t_w_h and edit_zr_m_d, then tags it with the group
								// id and the icon's sub id.
								mStickerEditor.released();
								
								Drawable drawable = new BitmapDrawable(getResources(), bmp);
								
								
								Sticker sticker = new Sticker(drawable,
										mStickerEditor.getWidth(),
										mStickerEditor.getHeight(),
										mStickerIconAdapter.getCurrentItem().rect_l_t_w_h,
										mStickerIconAdapter.getCurrentItem().edit_zr_m_d);
								sticker.setID2SubID(mStickGroupAdapter.getCurrentStickerId(), mStickerIconAdapter.getCurrentItemSubId());
								mStickerEditor.addSticker(sticker);
								mStickerEditor.postInvalidate();
							}
						}
					});
				}
			}
		}
	}
	
	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		// Each request outcome dismisses the waiting dialog shown in onRequestStart.
		dismissWaitingDialog();
	}
	
	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		dismissWaitingDialog();
	}
	
	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		showWaitingDialog();
	}

	@Override
	public String getPageCode() {
		// Literal 1 and 2 match TOPBAR_STATE_DESC_FILTER and TOPBAR_STATE_DESC_SMOOTH, so the
		// reported page follows the open panel.
		if (mTopbarState == 1) {// 调节
			return StatsConstants.PAGE_CODE_CAMERA_PORCESS_ADJUST;
		} else if (mTopbarState == 2) {// 美白
			return StatsConstants.PAGE_CODE_CAMERA_PROCESS_BEAUTY;
		} else {
			return StatsConstants.PAGE_CODE_CAMERA_PROCESS;
		}
	}

}
