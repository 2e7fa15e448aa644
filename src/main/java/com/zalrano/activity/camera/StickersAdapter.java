/*
 * Shows the stickers of one group as icons loaded from local bitmaps. Each click records the
 * position and forwards it to an OnRecycleViewItemClickListener, and the current-item getters read
 * that position. The item layout depends on whether the activity has system navigation UI.
 * Replacing the data resets the selection to the first sticker.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import base.utils.DisplayUtils;
import base.utils.ImageLocal;

import com.zalrano.effect.datastructure.zip.BWaterMarkItem;
import com.zalrano.weibocamera.R;

import java.util.List;

public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.StickerViewHolder>{
	
	public static class StickerViewHolder extends RecyclerView.ViewHolder{
		public ImageView mStickerIconView;
		public StickerViewHolder(View itemView) {
			super(itemView);
			mStickerIconView = (ImageView) itemView.findViewById(R.id.sticker_icon_view);
		}
	}
	
	public StickersAdapter (List<BWaterMarkItem.WaterMarkStickItem> data, Activity active){
		mStickers = data;
		nSelectedIndex = 0;
		mActivity = active;
	}
	
	public void setOnItemClickLitener(OnRecycleViewItemClickListener itemClickListener){
		mOnItemClickListener = itemClickListener;
	}

	private List<BWaterMarkItem.WaterMarkStickItem> mStickers;
	private OnRecycleViewItemClickListener mOnItemClickListener;
	private int nSelectedIndex = 0;
	private Activity mActivity;
	/**
	 * Uses the last clicked position, or 0, so it throws on a null or empty list.
	 */
	public BWaterMarkItem.WaterMarkStickItem getCurrentItem(){
		return mStickers.get(nSelectedIndex);
	}
	
	public String getCurrentItemSubId(){
		BWaterMarkItem.WaterMarkStickItem item = getCurrentItem();
		return item.sub_id;
	}
	
	public void setDataSet(List<BWaterMarkItem.WaterMarkStickItem> data){
		mStickers = data;
		// Resets the selection so it cannot point past the end of a shorter new list. The
		// RecyclerView is not notified here.
		nSelectedIndex = 0;
	}
	
	public List<BWaterMarkItem.WaterMarkStickItem> getDataSet(){
		return mStickers;
	}

	@Override
	public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view;
		// Checked each time a holder is created, using the activity passed to the constructor.
		if(DisplayUtils.hasSystemNavigationUi(mActivity)){
			view = View.inflate(viewGroup.getContext(), R.layout.camera_sticker_item, null);
		} else{
			view = View.inflate(viewGroup.getContext(), R.layout.camera_sticker_item_no_snu, null);
		}
		
		StickerViewHolder holder = new StickerViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final StickerViewHolder viewHolder, final int position) {
		if(mStickers != null){
			// The bitmap is fetched from ImageLocal by the item's icon value on the calling thread
			// during each bind.
			viewHolder.mStickerIconView.setImageBitmap(ImageLocal.getInstance().getBitmapLocal((mStickers.get(position).icon)));
			
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The position is captured at bind time. The adapter draws no selection
					// highlight, so only the stored index changes.
					nSelectedIndex = position;
					if(mOnItemClickListener != null){
						mOnItemClickListener.onItemClick(viewHolder, position);						
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return mStickers != null?mStickers.size():0;
	}

}
