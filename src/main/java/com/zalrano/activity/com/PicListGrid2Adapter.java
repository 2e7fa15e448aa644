/*
 * Lays out a list of pictures two per row, so each ListView row is one ViewHolder with two cells.
 * getCount turns the item count into a row count, and getView maps a row back to its two list
 * indices and binds each existing item into its cell. The holder stores the bound DPicItem as the
 * tag of its clickable views. Its single onClick reads that tag back to open the user page or the
 * picture detail, or to send a praise or un-praise request and a statistics event.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;
import base.utils.TimeUtil;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DPicItem;
import com.zalrano.view.CustomPictureView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.util.List;

public class PicListGrid2Adapter extends BListAdapter{
	/**
	 * Number of cells per row; it drives the row count in getCount, the index mapping in getView
	 * and the loops over the two-element view arrays.
	 */
	static final int	LINE_COUNT	= 2;
	public PicListGrid2Adapter(Fragment fragment,ListView listview, List<?> data) {
		super(fragment,listview, data);
	}
	
	/**
	 * Row position p covers items 2p and 2p+1; for example, row 1 binds items 2 and 3. A recycled
	 * row keeps its holder in the view tag, so the lookups are done only once.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder=null;
		if (v==null) {
			holder=new ViewHolder(getContext(), R.layout.pic_list_grid_2_item,getFragment());
			v=holder.getRootView();
			v.setTag(holder);
		}else {
			holder=(ViewHolder) v.getTag();
		}
		for(int index=0;index<LINE_COUNT;index++){
			int pos=position*LINE_COUNT+index;
			// The last row may have one item: with 5 items, row 2 maps to indices 4 and 5, and
			// only 4 is bound.
			if(pos<getList().size()){
				holder.updateView((DPicItem) getList().get(pos),pos);
			}
		}
		return v;
	}
	
	/**
	 * Rounds up so a trailing odd item still gets a row: 5 items gives 5/2 = 2 plus 1 for the
	 * remainder, so 3 rows; 4 items gives 2.
	 */
	@Override
	public int getCount() {
		int count=(super.getCount()/LINE_COUNT)+(super.getCount()%LINE_COUNT==0?0:1);
		return count;
	}
	
	class ViewHolder extends BViewHolder implements View.OnClickListener{
		/**
		 * These field initializers run after BViewHolder's constructor returns, so getRootView()
		 * already answers here. Index 0 is the left cell and index 1 the right cell in every
		 * array. Each child view is looked up inside its own cell, so both cells can reuse the
		 * same ids.
		 */
		View[]	mLayouts={
				getRootView().findViewById(R.id.layout1)
				,getRootView().findViewById(R.id.layout2)
		};
		
		
		View[]	mHeadLayouts={
				mLayouts[0].findViewById(R.id.head_layout)
				,mLayouts[1].findViewById(R.id.head_layout)
		};
		TextView[]						mNames={
				(TextView) mLayouts[0].findViewById(R.id.item_name)
				,(TextView) mLayouts[1].findViewById(R.id.item_name)
				};
		TextView[]	mCreateTimes={
				(TextView) mLayouts[0].findViewById(R.id.item_create_time)
				,(TextView) mLayouts[1].findViewById(R.id.item_create_time)
		};
		
		TextView[]	mPicCounts={
				(TextView) mLayouts[0].findViewById(R.id.pic_count)
				,(TextView) mLayouts[1].findViewById(R.id.pic_count)
		};
		View[]	mPraisedButtons={
				mLayouts[0].findViewById(R.id.event_item_praised_btn)
		,mLayouts[1].findViewById(R.id.event_item_praised_btn)
		};
		View[]	mPraiseButtons={
				mLayouts[0].findViewById(R.id.event_item_praise_btn)
		,mLayouts[1].findViewById(R.id.event_item_praise_btn)
		};
		CustomUserHeadView[]			mHead={
				(CustomUserHeadView) mLayouts[0].findViewById(R.id.user_head)
			  ,(CustomUserHeadView) mLayouts[1].findViewById(R.id.user_head)
		};
		CustomPictureView[]						mPictures={
				(CustomPictureView) mLayouts[0].findViewById(R.id.picture)
			  ,(CustomPictureView) mLayouts[1].findViewById(R.id.picture)
		};

		ImageView[]	mRatingIcon={
				(ImageView) mLayouts[0].findViewById(R.id.rating_icon)
				,(ImageView) mLayouts[1].findViewById(R.id.rating_icon)
		};
		/**
		 * Both cells start invisible until updateView binds data, and the rating icon starts gone.
		 * This holder is the click listener for the head area, both praise buttons and the picture
		 * of each cell.
		 */
		public ViewHolder(Context context, int layoutId,Fragment fragment) {
			super(context, layoutId,fragment);
			for (int index = 0; index < LINE_COUNT; index++) {
				mLayouts[index].setVisibility(View.INVISIBLE);	
				mRatingIcon[index].setVisibility(View.GONE);
				mPraiseButtons[index].setOnClickListener(this);
				mPraisedButtons[index].setOnClickListener(this);
				mHeadLayouts[index].setOnClickListener(this);
				mPictures[index].setOnClickListener(this);
				mPictures[index].mTagLayout.setMiniShowMode(true);
				mHead[index].setFragment(getFragment());
			}
		}

		/**
		 * The cell is pos % LINE_COUNT of the absolute list index. Every view the click handler
		 * relies on gets the item as its tag here, so a click always acts on the item bound most
		 * recently.
		 */
		public void updateView(DPicItem data,int pos) {
			if (data!=null) {
				int position=pos%LINE_COUNT;
				// The first cell of a row hides both cells, so a recycled row loses any stale
				// right cell. With 5 items, index 4 hides both and shows only cell 0, leaving cell
				// 1 hidden.
				if (position==0) {
					for (int index = 0; index < LINE_COUNT; index++) {
						mLayouts[index].setVisibility(View.INVISIBLE);	
					}
				}
				mLayouts[position].setVisibility(View.VISIBLE);		
				mHead[position].updateView(data.mUser);
				mNames[position].setText(data.mUser.getDisplayName());
				mPictures[position].updateView(data);
				// Only one of the two buttons is visible, chosen by is_good; that also decides
				// which request a click sends.
				if (data.is_good) {
					mPraiseButtons[position].setVisibility(View.GONE);
					mPraisedButtons[position].setVisibility(View.VISIBLE);
				}else {
					mPraiseButtons[position].setVisibility(View.VISIBLE);
					mPraisedButtons[position].setVisibility(View.GONE);
				}
				mPicCounts[position].setText(String.valueOf(data.good_count));
				mHeadLayouts[position].setTag(data);
				mPraiseButtons[position].setTag(data);
				mPraisedButtons[position].setTag(data);
				mPictures[position].setTag(data);
				mCreateTimes[position].setText(TimeUtil.getStringDate(data.create_time));
				
				// Inside SquarePicture2GridFragment the fragment's mCmd overrides the time label.
				// RECOMMEND shows hot_recommend_reason instead. RATING_24H also passes 3 and the
				// absolute list index to CustomUserHeadView.updateRatingIcon.
				if(getFragment() instanceof SquarePicture2GridFragment){
					SquarePicture2GridFragment.ECmd cmd=((SquarePicture2GridFragment)getFragment()).mCmd;
					switch(cmd){
						case RECOMMEND:
							mCreateTimes[position].setText(data.hot_recommend_reason);
							break;
						case RATING_24H:	
							CustomUserHeadView.updateRatingIcon(mRatingIcon[position], 3, pos);	
							mCreateTimes[position].setText(TimeUtil.getStringDate(data.create_time));
							break;
						default:
							mCreateTimes[position].setText(TimeUtil.getStringDate(data.create_time));
					}
					
				}else{
					mCreateTimes[position].setText(TimeUtil.getStringDate(data.create_time));
				}
			}
		}

		@Override
		public void onClick(View view) {
			// The tag is the DPicItem set in updateView, and the view id says which control was
			// hit. A view without such a tag does nothing.
			Object obj = view.getTag();
			if (obj instanceof DPicItem) {
				DPicItem data = (DPicItem) obj;
				switch (view.getId()) {
					case R.id.head_layout:{
						UserActivity.jumpToThisForResult((Activity) getContext(), getFragment(), data.mUser);
						break;
					}
					// Inside TagDetailActivity the detail page gets only the picture id; elsewhere
					// it gets the whole item.
					case R.id.picture:{
						if (getActivity() instanceof TagDetailActivity) {
							PictureDetailActivity.jumpToThisForDetail(getActivity(), getFragment(), data.id);
						}else {
							PictureDetailActivity.jumpToThisForDetail(getActivity(), getFragment(), data);
						}
						break;
					}
					// The praised button undoes the praise (false) and the praise button adds it
					// (true). Each one then logs a statistics event with the picture id, the
					// owner's user id and the page code.
					case R.id.event_item_praised_btn: {
						getModel().performRequest(RManagePicGood.build(data, false));		
						WBCStatsEntity
							.build()
							.addActionCode(StatsConstants.ACTION_CODE_PRAISE_UNDO)
							.addexpandParam("mid", data.id)
							.addexpandParam("host_uid", data.mUser.getUserId())
							.addexpandParam("act_source", "app")
							.addActionTargetId(data.mUser.getUserId())
							.addPageCode(WBCameraUtils.getPageCode(getActivity(), getFragment()))
							.finsh();
						break;
					}
					case R.id.event_item_praise_btn: {
						getModel().performRequest(RManagePicGood.build(data, true));
						WBCStatsEntity
							.build()
							.addActionCode(StatsConstants.ACTION_CODE_PRAISE)
							.addexpandParam("mid", data.id)
							.addexpandParam("host_uid", data.mUser.getUserId())
							.addexpandParam("act_source", "app")
							.addActionTargetId(data.mUser.getUserId())
							.addPageCode(WBCameraUtils.getPageCode(getActivity(), getFragment()))
							.finsh();
						break;
					}
						
				}
			}
		}
		
	}

}
