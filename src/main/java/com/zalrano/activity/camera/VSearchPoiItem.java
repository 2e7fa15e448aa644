/*
 * View holder for one row of a POI search list that binds a DPoi into the search_poi_item layout.
 * The first row shows only the name in the single location text, and every other row shows the
 * name and address in the two-line layout.
 */
package com.zalrano.activity.camera;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.model.response.DPoi;
import com.zalrano.weibocamera.R;

public class VSearchPoiItem extends BViewHolder {

	@InjectView(R.id.poi_layout)
	private LinearLayout mPoiLayout;

	@InjectView(R.id.poi_name)
	private TextView mPoiName;
	@InjectView(R.id.poi_address)
	private TextView mPoiAddress;

	@InjectView(R.id.poi_location)
	private TextView mPoiLocation;

	public VSearchPoiItem(Context content, Fragment fragment) {
		super(content, R.layout.search_poi_item, fragment);
	}

	@Override
	protected void onInitiateViews() {
		super.onInitiateViews();
	}

	@Override
	public <T> void updateView(T dataObject, int position) {
		super.updateView(dataObject, position);
		// Objects that are not a DPoi leave the views as they were after super.updateView.
		if (dataObject instanceof DPoi) {
			DPoi data = (DPoi) dataObject;
			// Both visibilities are set in each branch because recycled rows move between position
			// 0 and other positions.
			if (position == 0) {
				mPoiLayout.setVisibility(View.GONE);
				mPoiLocation.setVisibility(View.VISIBLE);
				mPoiLocation.setText(data.name);
			} else {
				mPoiLayout.setVisibility(View.VISIBLE);
				mPoiLocation.setVisibility(View.GONE);
				mPoiName.setText(data.name);
				mPoiAddress.setText(data.address);
			}
		}
	}
}
