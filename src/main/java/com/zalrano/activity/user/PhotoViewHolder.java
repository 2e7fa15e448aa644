/*
 * Holds a row of three photo cells, and each DPicItem fills cell position % 3 of the row. Cell 0
 * resets all three cells to invisible, so a recycled row shows only the cells filled for its own
 * items. Each cell is tagged with its item, so a tap opens the picture detail screen for that
 * item.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import base.display.BViewHolder;
import base.model.ImageDownloader;

import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.model.response.DPicItem;
import com.zalrano.weibocamera.R;

class PhotoViewHolder extends BViewHolder implements View.OnClickListener {
	final int LINE_COUNT = 3;
	public PhotoViewHolder(Context context, int layoutId) {
		super(context, layoutId);
		
		mLayouts = new View[] {
			getRootView().findViewById(R.id.main_layout1),
			getRootView().findViewById(R.id.main_layout2),
			getRootView().findViewById(R.id.main_layout3),
        };

		mIcons = new ImageView[] {
			(ImageView) getRootView().findViewById(R.id.icon1),
			(ImageView) getRootView().findViewById(R.id.icon2),
			(ImageView) getRootView().findViewById(R.id.icon3),
		};

		// Every cell starts hidden, and all three share this holder as their click listener.
		for (int i = 0; i < LINE_COUNT; i++) {
			mLayouts[i].setVisibility(View.INVISIBLE);

			mLayouts[i].setOnClickListener(this);
		}
	}

	public void updateView2(DPicItem data, int position) {
		if (data != null) {
			// The item's position picks its cell: position 7 gives cell 1, and position 9 gives
			// cell 0, which first hides the whole row.
			final int i = position % LINE_COUNT;
			if (i == 0) {
				for (int i2 = 0; i2 < LINE_COUNT; i2++) {
					mLayouts[i2].setVisibility(View.INVISIBLE);
				}
			}
			mLayouts[i].setVisibility(View.VISIBLE);
			// The same white drawable is given as both fallback images for the download.
			ImageDownloader.getInstance().download(mIcons[i], data.getSThumbnailUrl(),
					R.drawable.color_common_white_ffffffff, R.drawable.color_common_white_ffffffff);
			
			// add tag for click event.
			mIcons[i].setTag(data);
			mLayouts[i].setTag(data);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
		// Only a cell that has been filled carries a DPicItem tag, so taps on other cells do
		// nothing.
		if (v.getTag() instanceof DPicItem) {
			DPicItem data = (DPicItem) v.getTag();
			
			PictureDetailActivity.jumpToThisForDetail(
					super.getActivity(), this.getFragment(), data);
		}
	}


	View[] mLayouts;
	ImageView[] mIcons;
}
