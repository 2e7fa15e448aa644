/*
 * Lists sticker groups from the watermark store by their localized name and highlights one
 * selected row. Data comes from SCWaterMarkStore.doGetBar in the no-argument constructor, or from
 * a list the caller supplies. A click records the row as selected and forwards it to an
 * OnRecycleViewItemClickListener. Callers then read the selected group's stickers and effect id
 * through the index-based getters.
 */
package com.zalrano.activity.camera;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.model.BRequest;
import base.utils.SystemUtils;

import com.zalrano.effect.datastructure.zip.BWaterMarkItem;
import com.zalrano.effect.store.wbcamera.SCWaterMarkItem;
import com.zalrano.effect.store.wbcamera.SCWaterMarkStore;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class StickerGroupAdapter extends RecyclerView.Adapter<StickerGroupAdapter.StickerGroupViewHolder>{
	
	/**
	 * Holds the name text, its background container, and a cursor image that is visible only on
	 * the selected row.
	 */
	public static class StickerGroupViewHolder extends RecyclerView.ViewHolder{
		public TextView mStickerGroupDescView;
		public View mBGView;
		public ImageView mCursorImageView;
		public StickerGroupViewHolder(View itemView) {
			super(itemView);
			mStickerGroupDescView = (TextView) itemView.findViewById(R.id.sticker_group_desc_view);
			mBGView = (View) itemView.findViewById(R.id.sticker_group_desc_view_container);
			mCursorImageView = (ImageView) itemView.findViewById(R.id.stickergroupviewcursor);
		}
	
	}
	
	public StickerGroupAdapter (){
		try {
			// The store gets the application context, user id, sid, url and request headers. A
			// JSONException is only printed and leaves mStickerGroup null, so getItemCount reports
			// 0 and nothing is bound.
			mStore = SCWaterMarkStore.getInstance(WBCameraApplication.getInstance().getApplicationContext(), 
					WBCameraApplication.getInstance().getUserId_2(), 
					WBCameraApplication.getInstance()
							.getSid(), WBCameraApplication.getInstance().getUrl(), BRequest.getHeader());
			mStickerGroup = mStore.doGetBar();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		nSelectedIndex = 0;
	}
	
	public StickerGroupAdapter(ArrayList<SCWaterMarkItem> data) {
		mStickerGroup = data;
		nSelectedIndex = 0;
	}
	
	public void setOnItemClickLitener(OnRecycleViewItemClickListener itemClickListener){
		mOnItemClickListener = itemClickListener;
	}

	private ArrayList<SCWaterMarkItem> mStickerGroup;
	private OnRecycleViewItemClickListener mOnItemClickListener;
	private SCWaterMarkStore mStore;
	private int nSelectedIndex = 0;
	
	/**
	 * Replaces the list without resetting the selection or notifying the RecyclerView.
	 */
	public void setDataSet(ArrayList<SCWaterMarkItem> data){
		mStickerGroup = data;
	}
	
	public ArrayList<SCWaterMarkItem> getDataSet(){
		return mStickerGroup;
	}

	
	@Override
	public StickerGroupViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = View.inflate(viewGroup.getContext(), R.layout.camera_sticker_group_item, null);
		StickerGroupViewHolder holder = new StickerGroupViewHolder(view);
		return holder;
	}
	
	private String getStickerGroupName(BWaterMarkItem item){
		// Uses the Chinese name when the system language is Chinese, otherwise the English one.
		return SystemUtils.isLanguageChinese() ? item.spname_zh : item.spname_en;
	}

	@Override
	public void onBindViewHolder(final StickerGroupViewHolder viewHolder, final int position) {
		if(mStickerGroup != null){
			BWaterMarkItem item = mStickerGroup.get(position).mZipDS;
			viewHolder.mStickerGroupDescView.setText(getStickerGroupName(item));
			// Both branches set all three views because holders are recycled. A row that was once
			// selected must be reset when it is bound to another position.
			if(position == nSelectedIndex){
				viewHolder.mBGView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.sticker_group_bg_selected));
				viewHolder.mStickerGroupDescView.setSelected(true);
				viewHolder.mCursorImageView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.mBGView.setBackgroundColor(viewHolder.itemView.getContext().getResources().getColor(R.color.sticker_group_bg_normal));
				viewHolder.mStickerGroupDescView.setSelected(false);
				viewHolder.mCursorImageView.setVisibility(View.GONE);
			}
			
			viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The position is captured at bind time. Only the stored index changes here,
					// so the highlight on screen moves when rows are next bound.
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
		return mStickerGroup != null?mStickerGroup.size():0;
	}
	
	/**
	 * The index is not checked, so it throws for a null list or an index out of range.
	 */
	public List<BWaterMarkItem.WaterMarkStickItem> getStickersOfGroupIndx(int index){
		return mStickerGroup.get(index).mZipDS.mStickers;
	}
	
	public String getStickerId(int index){
		return mStickerGroup.get(index).getEffectId();
	}
	
	/**
	 * Uses the last clicked row, or 0 before any click, so the list must be non-empty.
	 */
	public String getCurrentStickerId(){
		return mStickerGroup.get(nSelectedIndex).getEffectId();
	}
	


}
