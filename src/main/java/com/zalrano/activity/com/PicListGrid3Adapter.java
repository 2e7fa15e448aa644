/*
 * Lays out a list of picture thumbnails three per row for a ListView. As in the two-column grid,
 * getCount rounds the item count up to whole rows, and getView binds items 3p to 3p+2 into row p
 * through a holder kept in the row's tag. Clicking a cell opens the picture detail for the item
 * stored in that cell's tag. When the context is LeadLoginActivity, it opens the
 * LeadLoginPopActivity popup instead.
 */
package com.zalrano.activity.com;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import base.display.BListAdapter;
import base.display.BViewHolder;
import base.model.ImageDownloader;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.lead.LeadLoginActivity;
import com.zalrano.activity.lead.LeadLoginPopActivity;
import com.zalrano.model.response.DPicItem;
import com.zalrano.weibocamera.R;

import java.util.List;

public class PicListGrid3Adapter extends BListAdapter{
	/**
	 * Cells per row; with 7 items getCount gives 7/3 = 2 plus 1, so 3 rows, and the last row binds
	 * only index 6.
	 */
	static final int	LINE_COUNT	= 3;
	public PicListGrid3Adapter(ListView listview, List<?> data) {
		super(listview, data);
	}
	public PicListGrid3Adapter(Fragment fragment,ListView listview, List<?> data) {
		super(fragment,listview, data);
	}
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if (v==null) {
			holder=new ViewHolder(getContext(), R.layout.pic_list_grid_3_item);
			v=holder.getRootView();
			v.setTag(holder);
		}else {
			holder=(ViewHolder) v.getTag();
		}
		// Row p tries indices 3p, 3p+1 and 3p+2, and skips any at or past the list size.
		for(int index=0;index<LINE_COUNT;index++){
			int pos=position*LINE_COUNT+index;
			if(pos<getList().size()){
				holder.updateView((DPicItem) getList().get(pos),pos);
			}
		}
		return v;
	}
	
	@Override
	public int getCount() {
		int count=(super.getCount()/LINE_COUNT)+(super.getCount()%LINE_COUNT==0?0:1);
		return count;
	}
	
	class ViewHolder extends BViewHolder implements View.OnClickListener{
		View[]	mLayouts={
				getRootView().findViewById(R.id.main_layout1)
				,getRootView().findViewById(R.id.main_layout2)
				,getRootView().findViewById(R.id.main_layout3)
		};		
		ImageView[]						mIcons={
				(ImageView) getRootView().findViewById(R.id.icon1)
			  ,(ImageView) getRootView().findViewById(R.id.icon2)
			  ,(ImageView) getRootView().findViewById(R.id.icon3)
		};

		/**
		 * All three cells start invisible and the holder listens for clicks on each cell layout.
		 */
		public ViewHolder(Context context, int layoutId) {
			super(context, layoutId);
			for (int index = 0; index < LINE_COUNT; index++) {
				mLayouts[index].setVisibility(View.INVISIBLE);	
				mLayouts[index].setOnClickListener(this);
			}
		}

		/**
		 * The cell index is pos % 3. The first cell hides all three, so a recycled last row shows
		 * no stale thumbnails.
		 */
		public void updateView(DPicItem data,int pos) {
			if (data!=null) {
				int position=pos%LINE_COUNT;
				if (position==0) {
					for (int index = 0; index < LINE_COUNT; index++) {
						mLayouts[index].setVisibility(View.INVISIBLE);	
					}
				}
				mLayouts[position].setVisibility(View.VISIBLE);		
		
				// Loads the small thumbnail into the cell's icon, with the same white color
				// drawable for both drawable arguments.
				ImageDownloader.getInstance().download(mIcons[position],data.getSThumbnailUrl(),R.drawable.color_common_white_ffffffff,R.drawable.color_common_white_ffffffff);
				mIcons[position].setTag(data);
				mLayouts[position].setTag(data);
			}
		}

		@Override
		public void onClick(View view) {
			int id=view.getId();
			Object obj = view.getTag();
			if (obj instanceof DPicItem) {
				DPicItem data = (DPicItem) obj;
				// Inside LeadLoginActivity a click opens the login popup anchored on that
				// activity's root view, whatever picture was hit.
				if(getContext() instanceof LeadLoginActivity){
					LeadLoginActivity activity=(LeadLoginActivity) getContext();
					LeadLoginPopActivity.jumpToThis(activity.getRootView(),getFragment());
				}else{
					PictureDetailActivity.jumpToThisForDetail(getActivity(), getFragment(), data);
				}
			}
		}
		
	}

}
