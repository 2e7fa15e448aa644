/*
 * Lets the user place tags on a photo before upload. The image URIs, tag JSON and picture info
 * come from intent extras or saved state, and the photo and its tags are drawn on a TagLayout.
 * Tapping the layer drops a placeholder tag and shows the add buttons. A result from the search
 * screen, or a finished audio recording, replaces that placeholder with a real tag at the same
 * spot. Next copies the tags and audio files into the upload objects, renders the tags onto the
 * bitmap and opens the upload screen; the tag JSON is saved in onPause and restored if that screen
 * is cancelled.
 */
package com.zalrano.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.file.FileManager;
import base.utils.ImageLocal;
import base.utils.ToastUtils;

import com.zalrano.activity.square.SearchActivity;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.camera.tagpoint.TagView;
import com.zalrano.upload.RUPictureAudio;
import com.zalrano.upload.RUPictureZalrano;
import com.zalrano.view.CustomDialog;
import com.zalrano.voice.RecordButton;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.camera.OnClickAttr;
import com.zalrano.weibocamera.statistics.StatsConstants;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TagpointEditorActivity extends WBCameraActivity {
	/**
	 * Only REQUEST_UPLOAD is compared in onActivityResult; a result with any other request code
	 * and RESULT_OK is treated as a returned tag.
	 */
	public static final int	REQUEST_TAG			= 200;
	public static final int	REQUEST_PEOPLE		= 201;
	public static final int	REQUEST_UPLOAD		= 202;

	/**
	 * These keys are shared by the launching extras, the saved instance state and the cancel
	 * result, so the same names must be used in all three places.
	 */
	public static final String	IMAGEURI_KEY		= "URI";
	public static final String	IMAGEURI_KEY_ORIGINAL		= "URI_ORIGINAL";
	public static final String	IMAGESTAGS_KEY		= "TAGS";
	public static final String	IMAGEINFO_KEY = "IMAGEINFO";

	private ImageView			imageView;
	private TagLayout			tagLayout;

	private ImageView			addTagPointBtn;
	private ImageView			addTagPeopleBtn;
	private ImageView			addTagAudioBtn;

	private Animation			mScaleInAnimation;
	private Animation			mScaleOutAnimation;
	private LinearLayout		addTagPointLayout;

	private View				topBtnNext;
	private View				topBtnPre;
	private String				imageUri;
	private String				imageUri_Original;
	/**
	 * Set only on Next, from the URI of the image produced with the tags drawn on it.
	 */
	private String				imageUri_Tags;
	private View tagpointEditPane;
	private TagRecordAudioViewHolder recordViewHolder;
	private RUPictureAudio ruPictureAudio;
	private RUPictureZalrano ruPictureZalrano;

	/**
	 * Must be created after setContentView, because OnCreate looks up the audio pane views by id
	 * in the activity's layout.
	 */
	public class TagRecordAudioViewHolder
	{
		/**
		 * Limit handed to the record button's setRecordMaxTime.
		 */
		private static final int MAX_VOICE_TIME = 60;
		private View mRootView;
		private TextView mRecordInfo1;
		private TextView mRecordInfo2;
		private ImageView mRecordAudioView;
		private ImageView mRecordStateView;
		private RecordButton mRecordButton;
		/**
		 * Last formatted elapsed-time text; it also becomes the name of the audio tag.
		 */
		private String mTimeRecord;
		
		public void OnCreate()
		{
			mRootView = TagpointEditorActivity.this.findViewById( R.id.audio_record_pane);
			mRecordInfo1 = ( TextView)TagpointEditorActivity.this.findViewById( R.id.audio_record_info1);
			mRecordInfo2 = ( TextView)TagpointEditorActivity.this.findViewById( R.id.audio_record_info2);
			mRecordButton = ( RecordButton)TagpointEditorActivity.this.findViewById( R.id.audio_record_button);
			mRecordAudioView = (ImageView)TagpointEditorActivity.this.findViewById( R.id.record_audio_view);
			mRecordStateView = ( ImageView)TagpointEditorActivity.this.findViewById( R.id.record_state_view);
			
			initRecord2PlayButton();
		}
		public void onResume()
		{
			
		}
		public void onPause()
		{
			mRecordButton.stopRecording();
		}
		public void onDestroy()
		{
			mRecordButton.releaseMediaResources();
		}
		
		public void showAudioRecordPane( boolean bShow)
		{
			// Resets the recording visuals to idle before toggling, so the pane never reopens
			// showing a stale recording state.
			beRocording( false);
			if ( bShow)
			{
				mRootView.setVisibility( View.VISIBLE);
			}
			else
			{
				mRootView.setVisibility( View.GONE);
			}
		}
		public boolean isAudioRecordPanShow()
		{
			return mRootView.getVisibility() == View.VISIBLE;
		}
		
		private Animation mRecordAnimation;
		private void runRecordAnimation()
		{
			// Built lazily once: a pulse from half to full size around the view centre over 1000
			// ms, reversing, with repeat count -1 meaning it repeats forever.
			if ( mRecordAnimation == null)
			{
				mRecordAnimation = new ScaleAnimation( 0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				mRecordAnimation.setDuration( 1000);
				mRecordAnimation.setRepeatMode( ScaleAnimation.REVERSE);
				mRecordAnimation.setRepeatCount( -1);
			}
			// Clearing first makes a new recording restart the pulse from the beginning.
			mRecordStateView.clearAnimation();
			mRecordStateView.startAnimation( mRecordAnimation);
		}
		private void beRocording( boolean bing)
		{
			if ( bing)
			{
				mRecordInfo1.setSelected( true);
				mRecordInfo1.setText( R.string.camera_tagpoiont_record_desc2);
				mRecordAudioView.setSelected( true);
				mRecordStateView.setBackgroundResource( R.drawable.circle);
				runRecordAnimation();
			}
			else
			{
				mRecordInfo1.setSelected( false);
				// Idle state wipes the elapsed-time text but leaves mTimeRecord untouched.
				mRecordInfo2.setText( "");
				mRecordInfo1.setText( R.string.camera_tagpoiont_record_desc1);
				mRecordAudioView.setSelected( false);
				mRecordStateView.setBackgroundResource( R.drawable.transparent);
				mRecordStateView.clearAnimation();
			}
		}
		/**
		 * Turns the placeholder tag into an audio tag: it copies the placeholder's absolute and
		 * coordinate position into a new TagItem sized to the layout, adds it, then deletes the
		 * placeholder. If there is no placeholder, the recording produces no tag.
		 */
		private void addNewAudioItem( String audioFilePath)
		{
			hideAddTagBtn();
			TagView tagView = tagLayout.getTagViewTypeUnkonwen();
			if (tagView != null) {
				TagItem anchor = tagView.getItem();
				TagItem tag = new TagItem(tagLayout.getWidth(),	tagLayout.getHeight(), anchor.getAbsoluteX(), anchor.getAbsoluteY());
				tag.setCoordPos(anchor.getCoordPos());
				tag.setName( mTimeRecord);
				tag.setType( TagItem.TagType.audio);
				// local audio file path
				tag.setZalranoUrl( audioFilePath);
				
				tagLayout.addTagItem(tag, true);
				tagLayout.delViewTypeUnknowen();
			}
		}
		
		private void initRecord2PlayButton()
		{
			// The button gets its file name once, when the holder is created.
			mRecordButton.setFileName( FileManager.creatNewFilePath());
			
			mRecordButton.setRecordMaxTime( MAX_VOICE_TIME);

			mRecordButton.setOnRecordActionChangedListener( new RecordButton.IOnRecordActionStatusChangedListener()
			{
				@Override
				public void onRecording( RecordButton button)
				{
					beRocording( true);
				}

				@Override
				public void onIdle(RecordButton button)
				{
				}

				@Override
				public void onRecordFished(RecordButton button)
				{
					// recordings of one second or less are rejected
					if ( mRecordButton.getRecordTime( true) > 1000)
					{
						// Switching to edit mode resets the pane to idle first, but mTimeRecord
						// still holds the last time text, so addNewAudioItem can use it as the tag
						// name.
						showEditOrRecord( true);
						addNewAudioItem( mRecordButton.getRecordFilePath());
					}
					else
					{
						ToastUtils.showToast( R.string.camera_tagpoiont_record_time_tooshort);
						beRocording( false);
					}
				}

				@Override
				public void onError( RecordButton button)
				{
				}
			});

			mRecordButton.setRecordingFrameUpdateListener( new RecordButton.IOnRecordingFrameUpdateListener()
			{
				@Override
				public void onRecordTimeChanged( int time)
				{
					// Formats the elapsed time into the resource string; it is stored so the audio
					// tag can be named from it.
					mTimeRecord = String.format( getResources().getString( R.string.camera_tagpoiont_record_time), time);
					mRecordInfo2.setText( mTimeRecord);
				}

				@Override
				public void onRecordFrameStart()
				{
					
				}

				@Override
				public void onRecordFrameFinish(int totalTime, boolean isFromError)
				{
				}

				@Override
				public void onVioceAmplitudeChanged(int amplitude)
				{
				}
			});
		}
	}


	

	private View topEdit;
	private View topRecord;
	private TextView mTagsInfoTextView;
	
	/**
	 * In edit mode the edit header is shown and the shared click listener is installed again. In
	 * record mode every edit control gets a null listener and double tap is disabled, so taps on
	 * the photo and add buttons do nothing while recording.
	 */
	private void showEditOrRecord( boolean bShowEdit)
	{
		if ( bShowEdit)
		{
			topEdit.setVisibility( View.VISIBLE);
			topRecord.setVisibility( View.GONE);
			recordViewHolder.showAudioRecordPane( false);
			setClicklistener( onClickListener);
		}
		else
		{
			topEdit.setVisibility( View.GONE);
			topRecord.setVisibility( View.VISIBLE);
			recordViewHolder.showAudioRecordPane( true);
			setClicklistener( null);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_tagpoint_editor);
		imageView = (ImageView) findViewById(R.id.edittagpoint_photo_imageview);
		tagLayout = (TagLayout) findViewById(R.id.edittagpoint_tagpoint_layer);
		addTagPointLayout = (LinearLayout) findViewById(R.id.tagpoint_add_layout);
		addTagPointBtn = (ImageView) findViewById(R.id.btn_add_tagpoint);
		addTagPeopleBtn = (ImageView) findViewById(R.id.btn_add_tagpeople);
		addTagAudioBtn = (ImageView) findViewById(R.id.btn_add_tagaudio);
		tagLayout.setEditMode(true);

		topBtnNext = findViewById( R.id.camera_tagpoint_eidtor_top_next);
		topBtnPre = findViewById( R.id.camera_tagpoint_eidtor_top_prev);
		
		topEdit = findViewById( R.id.camera_tagpoint_eidtor_desc_top);
		topRecord = findViewById( R.id.camera_tagpoint_record_desc_top);
		// Must be looked up before setClicklistener runs below, since that method sets a listener
		// on it.
		topBtnCancel = findViewById( R.id.camera_tagpoint_record_cancel_textview);
		mTagsInfoTextView = ( TextView)findViewById( R.id.camera_tagpoiont_tags_info);

		createBtnAnimation();
		setClicklistener( onClickListener);
		// Data must be loaded before the photo and tags are drawn from imageUri and mTagString.
		initData( savedInstanceState);
		setPhotoOnImageView();
		setTagsOnImageView( mTagString);
		tagLayout.setItemChangeListener( mListener);
		tagpointEditPane = findViewById( R.id.tagpoint_edit_pane);
		
		recordViewHolder = new TagRecordAudioViewHolder();
		recordViewHolder.OnCreate();
	}

	/**
	 * When the upload screen is cancelled, the tags saved in onPause are applied again, since
	 * onPause may have removed the tag views after Next. For other requests only RESULT_OK counts:
	 * the placeholder is replaced by a tag whose name, type and id come from the TAGNAME, TAGTYPE
	 * and TAGID extras, or keep their defaults when data is null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_UPLOAD) {
			if (resultCode == RESULT_CANCELED) {
				setTagsOnImageView( mTagString);
			} 
		}
		else {
			if (resultCode != RESULT_OK) {
				return;
			}

			hideAddTagBtn();
			TagView tagView = tagLayout.getTagViewTypeUnkonwen();
			if (tagView != null) {
				TagItem anchor = tagView.getItem();
				TagItem tag = new TagItem(tagLayout.getWidth(),	tagLayout.getHeight(), anchor.getAbsoluteX(), anchor.getAbsoluteY());
				tag.setCoordPos(anchor.getCoordPos());
				if (data != null) {
					tag.setName(data.getStringExtra("TAGNAME"));
					tag.setType(data.getStringExtra("TAGTYPE"));
					tag.setId(data.getStringExtra("TAGID"));
				}
				tagLayout.addTagItem(tag, true);
				tagLayout.delViewTypeUnknowen();
			}
		}
	}

	/**
	 * Saves exactly the four values that initData reads back.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(IMAGEURI_KEY, imageUri);
		outState.putString(IMAGEURI_KEY_ORIGINAL, imageUri_Original);
		outState.putString(IMAGESTAGS_KEY, mTagString);
		outState.putParcelable(IMAGEINFO_KEY, ruPictureZalrano);
	}

	/**
	 * JSON of the tags; taken from the extras first, then refreshed on every onPause.
	 */
	private String mTagString = null;

	/**
	 * Set by Next and cleared in onResume; it tells onPause to remove the tag views.
	 */
	private boolean bClickedNext = false;
	
	private void setCancelResult()
	{
		Intent intent = new Intent();
		intent.putExtra(IMAGEURI_KEY,imageUri);
		setResult(RESULT_CANCELED, intent);
	}
	
	@Override
	public void onBackPressed() {
		// While the record pane is open, back only returns to edit mode instead of leaving the
		// screen.
		if ( recordViewHolder.isAudioRecordPanShow())
		{
			showEditOrRecord( true);
		}
		else
		{
			setCancelResult();
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		bClickedNext = false;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		recordViewHolder.onPause();
		// The tag JSON is captured before the child views are removed, so the saved copy still
		// contains every tag.
		mTagString = getTagPointsString();
		if ( bClickedNext)
			tagLayout.removeChildViews();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordViewHolder.onDestroy();
	}

	/**
	 * Returns an empty string when reconvert throws or returns null; setTagsOnImageView treats
	 * that as nothing to restore.
	 */
	private String getTagPointsString() {
		JSONObject jo = null;
		try {
			jo = tagLayout.reconvert();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo != null ? jo.toString() : "";
	}

	private Uri getImageUri(String uri_s) {
		if (uri_s == null)
			return null;

		Uri uri = Uri.parse(uri_s);
		return uri;
	}

	private Bitmap getBitmap(String uri) {
		Bitmap bmp = ImageLocal.getInstance().getBitmapUri(uri, 720);
		return bmp;
	}

	private void setPhotoOnImageView() {
		if (imageUri != null)
			imageView.setImageBitmap(getBitmap(imageUri));
	}

	/**
	 * Double tap opens the delete confirmation only when a listener is given. The cancel button
	 * always receives onClickListener, whatever the argument, so it still works in record mode.
	 */
	private void setClicklistener(View.OnClickListener listener) {
		tagLayout.setOnClickListener( listener);

		addTagPointBtn.setOnClickListener(listener);
		addTagPeopleBtn.setOnClickListener(listener);
		addTagAudioBtn.setOnClickListener(listener);
		addTagPointLayout.setOnClickListener(listener);
		
		topBtnPre.setOnClickListener( listener);
		topBtnNext.setOnClickListener( listener);
		topBtnCancel.setOnClickListener( onClickListener);
		
		if ( listener == null)
			tagLayout.setOnDoubleTapListener( null);
		else
			tagLayout.setOnDoubleTapListener( new View.OnClickListener() { public void onClick(View v) { hitTagCloseView( v);}});
	}

	/**
	 * Null or empty input is skipped; malformed JSON is logged and the layout is left as it was.
	 */
	void setTagsOnImageView( String tags) {
		if ( TextUtils.isEmpty(tags) )
			return;
		
		try {
			JSONObject jo = new JSONObject( tags);
			tagLayout.convert(jo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * On first launch the activity must be started with extras, because the bundle from getExtras
	 * is read without a null check.
	 */
	void initData( Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			Bundle bundle = getIntent().getExtras();
			imageUri = bundle.getString(IMAGEURI_KEY);
			imageUri_Original = bundle.getString(IMAGEURI_KEY_ORIGINAL);
			mTagString = bundle.getString(IMAGESTAGS_KEY);
			ruPictureZalrano = bundle.getParcelable( IMAGEINFO_KEY);
		} else {
			imageUri = savedInstanceState.getString(IMAGEURI_KEY);
			imageUri_Original = savedInstanceState.getString(IMAGEURI_KEY_ORIGINAL);
			mTagString = savedInstanceState.getString(IMAGESTAGS_KEY);
			ruPictureZalrano = savedInstanceState.getParcelable( IMAGEINFO_KEY);
		}
	}

	private void createBtnAnimation() {
		mScaleInAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_alpha_in);
		mScaleOutAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_alpha_out);
	}
	/**
	 * The placeholder sits where the layer was last tapped, with the unknown type and a
	 * single-space name; later results look it up by that type.
	 */
	private void addNewTagPointUnknowen() {

		TagItem ti = new TagItem( tagLayout.getWidth(),
				tagLayout.getHeight(), tagLayout.getLastClickX(),
				tagLayout.getLastClickY());
		ti.setCoordPos( tagLayout.getLastClickCoordPos());
		ti.setType(TagItem.TagType.unkonwen);
		ti.setName(" ");

		tagLayout.addTagItem( ti, true);
	}
	private void delTagPoiontUnknowen() {
		tagLayout.delViewTypeUnknowen();
	}
	
	/**
	 * Returns true when the layout is already at its tag limit, after showing an information
	 * dialog.
	 */
	private boolean showUptoMaxTagsTip()
	{
		boolean bUp = tagLayout.isUptoMaxTags();
		
		if ( bUp)
		{
			CustomDialog dlg = CustomDialog.newInstance( this);
			CustomDialog.ConfigDialogHolder holder = dlg.getDialogConfig();
			holder.setButton( R.string.value_com_confirm);
			holder.setDes( R.string.camera_tagpoint_editor_max_tag_title);
			holder.getDialog().show();
		}
		
		return bUp;
	}
	
	/**
	 * Hides the buttons without animation and restores edit mode, but keeps the placeholder,
	 * because callers still need its position to add the real tag before deleting it.
	 */
	private void hideAddTagBtn() {
		addTagPointLayout.setVisibility(View.GONE);
		tagLayout.setEditMode(true);
	}

	/**
	 * Toggles the add buttons. When they are hidden and the tag limit is not reached, they scale
	 * in, edit mode turns off and a placeholder is dropped at the tap position. When they are
	 * visible, they scale out, edit mode returns and the placeholder is deleted. The
	 * do/while(false) lets break skip the showing steps.
	 */
	private void showAddTagBtn() {
		if (addTagPointLayout.getVisibility() != View.VISIBLE) {
			do
			{
				if ( showUptoMaxTagsTip())
					break;
					
				addTagPointLayout.setVisibility(View.VISIBLE);
				addTagPointLayout.startAnimation(mScaleInAnimation);
				tagLayout.setEditMode(false);
				
				addNewTagPointUnknowen();
			}while ( false);
		} 
		else 
		{
			addTagPointLayout.setVisibility(View.GONE);
			addTagPointLayout.startAnimation(mScaleOutAnimation);
			tagLayout.setEditMode(true);
			delTagPoiontUnknowen();
		}
	}

	private void hitTagCloseView(View v) {
		TagView tagView = tagLayout.getTagView(v);
		if (tagView != null) {
			String strTip = getResources().getString( R.string.camera_tagpoint_editor_del_tag_desc);
			CustomDialog dlg = CustomDialog.newInstance( this);
			CustomDialog.ConfirmCancelDialogHolder dlgHolder = dlg.getDialogConfirmCancel();
			dlgHolder.setButtonOk( R.string.value_com_confirm);
			dlgHolder.setButtonCancel( R.string.value_com_cancel);
			dlgHolder.setDes( R.string.camera_tagpoint_editor_del_tag_desc);
			// OK deletes whatever view the layout tracks as dragged, not v itself.
			dlgHolder.setOnClickListener ( new View.OnClickListener() { public void onClick(View v) {
				tagLayout.delDraggedView();
			}});
			dlgHolder.getDialog().show();
		}
	}

	/**
	 * Acts only when the layout reports that the tap landed on a tag's close button.
	 */
	private void hitTagView(View v) {
		if (tagLayout.isClickedOnClose()) {
			hitTagCloseView( v);
		}
	}

	@OnClickAttr
	public void onBtnClicked(View v) {}
	
	private View topBtnCancel;
	/**
	 * Refreshes the tag counter text whenever the number of tags changes.
	 */
	private TagLayout.ItemChangeListener mListener = new TagLayout.ItemChangeListener()
	{
		@Override
		public void onItemCountChange( int count)
		{
			mTagsInfoTextView.setText( String.format( getResources().getString( R.string.camera_tagpoiont_editor_info3), count));
		}
	};

	private final View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			Log.i("edit Tag Point Click at: ", view.toString());
			
			if (view != null) {
				switch (view.getId()) {
				case R.id.edittagpoint_tagpoint_layer: {
					showAddTagBtn();
					break;
				}
				case R.id.tagpoint_add_layout: {
					showAddTagBtn();
					break;
				}
				case R.id.btn_add_tagpeople:
					// The request codes 10001 and 10002 are not REQUEST_UPLOAD, so a successful
					// result takes the tag-adding path in onActivityResult.
					SearchActivity.jumpToThis( TagpointEditorActivity.this, null, 10001);
					break;
				case R.id.btn_add_tagpoint:
					SearchActivity.jumpToThis( TagpointEditorActivity.this, null, 10002, ruPictureZalrano);
					break;
				case R.id.btn_add_tagaudio:
				{
					showEditOrRecord( false);
					break;
				}
				case R.id.camera_tagpoint_eidtor_top_prev:
				{
					setCancelResult();
					finish();
					break;
				}
				case R.id.camera_tagpoint_eidtor_top_next:
				{
					// Makes the next onPause remove the tag views once the upload screen covers
					// this one.
					bClickedNext = true;
					tagLayout.resetAudioViewNormalExceptThis( null);
					// Stops any audio playback through the app's own service before leaving.
					Intent intent = new Intent( "com.zalrano.voice.action.STOP");
					intent.setPackage( "com.zalrano.weibocamera");
					WBCameraApplication.getInstance().getApplicationContext().startService( intent);
					
					{
						String tags = tagLayout.getTagsJasonString();
						// A null result leaves the previous tag_points in place. Likewise, null
						// audio files leave ruPictureAudio as it was.
						if ( tags != null)
						{
							ruPictureZalrano.tag_points = tags;
						}
						
						File []audios = tagLayout.getAudioFiles();
						if ( audios != null)
						{
							ruPictureAudio = new RUPictureAudio();
							ruPictureAudio.addAudio( audios);
						}
					}
					
					// The close buttons are hidden before the render below reads the layout.
					tagLayout.resetTagViewsWithoutAnimation2CloseBtnShow( false);
					{
						final String imgPath = imageUri;

						// Posting with a 10 ms delay runs the render on a later turn of the
						// message loop, after the view changes above have been processed.
						getHandler().postDelayed( new Runnable() { public void run() {
							
							Bitmap bitmap = ImageLocal.getInstance().getBitmapUri(imgPath, 720);
							Uri uri = tagLayout.makeupNewImageWithTagItems( bitmap);

							// If rendering returns null, imageUri_Tags keeps its previous value,
							// which may still be null.
							if (uri != null)
								imageUri_Tags = uri.toString();

							CameraUploadActivity.jumpToThis( TagpointEditorActivity.this,
									imageUri, imageUri_Original, imageUri_Tags, ruPictureZalrano, ruPictureAudio);
						}}, 10);
					}
					break;
				}
				case R.id.camera_tagpoint_record_cancel_textview:
				{
					showEditOrRecord( true);
					break;
				}
				// Tapping a tag's frame opens the delete confirmation only through its close
				// button.
				case R.id.tagpoint_framelayout: {
					hitTagView( view);
					break;
				}
				}
			}
		}
	};

	private final int TAGPOINT_MARGIN = 50;
	private static Handler mHandler = null;

	/**
	 * Page code reported to statistics for this screen.
	 */
	@Override
	public String getPageCode() {
		return StatsConstants.PAGE_CODE_CAMERA_PROCESS_ADDTAG;
	}
	
}
