/*
 * Shows a full-width dialog with a sticker's cover, title and description, plus a Use button and a
 * close button. Its content lives in a lazily created StickerDialogHolder whose setters chain.
 * getDialogStickerUsage must be called before the dialog is first shown, because onCreate adds the
 * holder's view only if it already exists. Either button dismisses the dialog, but only Use
 * reaches the caller's listener.
 */
package com.zalrano.activity.camera;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import base.display.BViewHolder;

import com.zalrano.weibocamera.R;

public class StickerUseDialog extends Dialog {
	
	/**
	 * An inner class, so it can dismiss and return the enclosing dialog.
	 */
	public class StickerDialogHolder extends BViewHolder implements View.OnClickListener
    {
		private ImageView mCover;
		private TextView mTitle;
		private TextView mDes;
		private ImageView mBtnClose;
		private TextView mBtnUse;
		private View.OnClickListener mClickListener;
    	public StickerDialogHolder(Context context) {
			super(context, R.layout.camera_sticker_cover);
		}
    	
    	public StickerDialogHolder setImageViewCover(Bitmap bitmap){
    		mCover.setImageBitmap(bitmap);
    		return this;
    	}

    	public StickerDialogHolder setDes(String des){
    		mDes.setText(des);
    		return this;
    	}
    	
    	public StickerDialogHolder setTitle(String text){
    		mTitle.setText(text);
    		return this;
    	}
    	
    	/**
    	 * Returns the dialog rather than the holder, so a setter chain can end in a call on the
    	 * dialog itself.
    	 */
    	public StickerUseDialog setOnClickListener(View.OnClickListener l){
    		mClickListener = l;
    		return StickerUseDialog.this;
    	}

    	@Override
    	protected void onInitiateViews() {
    		super.onInitiateViews();
			mCover = (ImageView) getRootView().findViewById(R.id.sticker_show_img_cover);
			mTitle = (TextView) getRootView().findViewById(R.id.sticker_show_title);
			mDes = (TextView) getRootView().findViewById(R.id.sticker_show_desc);
			mBtnClose = (ImageView) getRootView().findViewById(R.id.sticker_show_exit);
			mBtnUse = (TextView) getRootView().findViewById(R.id.sticker_show_use);
			mBtnUse.setOnClickListener(this);
			mBtnClose.setOnClickListener(this);
		}

    	@Override
    	public void onClick(View v) {
    		// The close button skips the listener and just dismisses the dialog.
    		if(mClickListener != null && v.getId() == R.id.sticker_show_use){
    			mClickListener.onClick(v);
    		}
    		StickerUseDialog.this.dismiss();
    	}
    	
    	public StickerUseDialog getDialog(){
    		return StickerUseDialog.this;
    	}
    }
	
	private StickerDialogHolder mStickerDialogHolder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mStickerDialogHolder != null){
			// Full width and wrapped height. Without a holder the dialog shows no content.
			addContentView(mStickerDialogHolder.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// A factor of 1f gives the full screen width, so a 1080-pixel-wide display yields
			// lp.width = 1080.
			setDialogSize(1f);
			getWindow().setBackgroundDrawableResource(R.drawable.transparent);
		}
	}

	
	/**
	 * Width is the display's pixel width times widthP, truncated to int. A touch outside the
	 * dialog is also set not to close it.
	 */
	private void setDialogSize(float widthP) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 为获取屏幕宽、高
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
        
        lp.width = (int) (d.widthPixels * widthP); // 宽度设置为屏幕宽度的 widthP 倍

        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
    }
	
	public StickerUseDialog(Context context) {
		super(context, R.style.CustomWatingDialog);
	}
	
	public static StickerUseDialog newInstance(Context context){
		return new StickerUseDialog(context);
	}
	
	public StickerDialogHolder getDialogStickerUsage(){
		// One holder per dialog, so repeated calls return the same views.
		if(mStickerDialogHolder == null){
			mStickerDialogHolder = new StickerDialogHolder(getContext());
		}
		return mStickerDialogHolder;
	}

}
