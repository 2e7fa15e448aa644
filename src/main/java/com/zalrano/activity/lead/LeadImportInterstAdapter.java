/*
 * Shows the recommended groups as a grid of three per row inside a plain list. getCount turns the
 * item count into a row count, getView binds the items at position*3 to position*3+2 into a row,
 * and the row holder draws each item into the matching cell. Tapping a cell flips that item's
 * isSelected flag in place and updates its check mark. When the hosting context is
 * LeadImportActivity, the tap also tells it to refresh its select-all box.
 */
package com.zalrano.activity.lead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;
import base.model.ImageDownloader;
import base.utils.Logger;

import com.zalrano.model.response.DRecommend;
import com.zalrano.weibocamera.R;

import java.util.List;

public class LeadImportInterstAdapter extends BListAdapter { 
	/**
	 * Items per row; the holder has exactly three cell slots, so a larger value would index past
	 * its arrays.
	 */
	static final int LINE_COUNT = 3;
	public LeadImportInterstAdapter(ListView listView, List<?> dataList) {
		super(listView, dataList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder(getContext());
			convertView = viewHolder.getRootView();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) (convertView.getTag());
		}

		// 每列
		for (int i = 0; i < LINE_COUNT; i++) {
			// Maps row and column to an item: row 2, column 1 is item 7. Indexes past the end are
			// skipped, which leaves those cells of the last row hidden.
			int index = position * LINE_COUNT + i;
			if (index < getList().size()) {
				viewHolder.updateView(getList().get(index), index);
			}
		}

		return convertView;
	}

	@Override
	public int getCount() {
		// Rounds up: 7 items give 7/3 = 2 full rows plus 1 for the remainder, so 3 rows; 6 items
		// give 2 and 0 give 0.
		int size = super.getCount();
		return size
				/ LINE_COUNT
				+ ((size % LINE_COUNT) == 0 ? 0 : 1);
	}

	class ViewHolder extends BViewHolder implements View.OnClickListener {
		View[] mLayouts = { getRootView().findViewById(R.id.main_layout1),
				getRootView().findViewById(R.id.main_layout2),
				getRootView().findViewById(R.id.main_layout3) };
		ImageView[] mIcons = {
				(ImageView) getRootView().findViewById(R.id.icon1),
				(ImageView) getRootView().findViewById(R.id.icon2),
				(ImageView) getRootView().findViewById(R.id.icon3) };
		TextView[] mCheckBoxs = {
				(TextView) getRootView().findViewById(
						R.id.main_textview_checkbox1),
				(TextView) getRootView().findViewById(
						R.id.main_textview_checkbox2),
				(TextView) getRootView().findViewById(
						R.id.main_textview_checkbox3) };

		public ViewHolder(Context context) {
			super(context, R.layout.lead_import_interset_item);
			// Cells start hidden and are shown one by one as items are bound.
			for (int i = 0; i < mLayouts.length; i++) {
				mLayouts[i].setVisibility(View.INVISIBLE);
				mLayouts[i].setOnClickListener(this);
			}
		}

		@Override
		public <T> void updateView(T data, int position) {
			Logger.verbose(TAG, "updateView -> " + position);
			if (data instanceof DRecommend) {
				int subIndex = position % LeadImportInterstAdapter.LINE_COUNT;
				// The first cell of a row is always bound first, so hiding all three here clears
				// cells that a recycled row kept from a fuller row, as when the last row has fewer
				// items.
				if (subIndex == 0) {
					for (int i = 0; i < mLayouts.length; i++) {
						mLayouts[i].setVisibility(View.INVISIBLE);
					}
				}
				mLayouts[subIndex].setVisibility(View.VISIBLE);

				DRecommend d = (DRecommend) data;
				ImageDownloader.getInstance().download(mIcons[subIndex],
						d.icon_url);
				mCheckBoxs[subIndex].setSelected(d.isSelected);
				mCheckBoxs[subIndex].setText(d.name);
				// The item and its check view are stored on the cell so onClick can find both
				// without knowing the row.
				mLayouts[subIndex].setTag(d);
				mLayouts[subIndex].setTag(R.id.checkbox,
						mCheckBoxs[subIndex]);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_layout1:

				break;
			default:
				break;
			}

			// Cells not yet bound to an item carry no item tag and ignore clicks.
			if (v.getTag() instanceof DRecommend) {
				DRecommend d = (DRecommend) (v.getTag());
				// 转变选择
				d.isSelected = !d.isSelected;
				((View) (v.getTag(R.id.checkbox))).setSelected(d.isSelected);

				if (getContext() instanceof LeadImportActivity) {
					((LeadImportActivity) getContext())
							.onListItemCheckBoxChanged();
				}
			}
		}
	}
}
