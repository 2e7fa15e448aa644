/*
 * Adapts list data to VSquarePeopleItem holders for the people lists, leaving data handling to
 * BListAdapterPro; it only supplies holders and logs the count.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zalrano.activity.event.BListAdapterPro;
import base.utils.Logger;

import java.util.List;

public class SquarePeopleRecommendAdapter extends BListAdapterPro<VSquarePeopleItem> {

	public SquarePeopleRecommendAdapter(Fragment fragment, ListView view,
			List<?> dataList) {
		super(fragment, view, dataList);
	}

    @Override
    protected VSquarePeopleItem createViewHolder(Context v, Fragment fragment) {
        return new VSquarePeopleItem(v,fragment);
    }
	
	/**
	 * Logs the count on every call and returns it unchanged.
	 */
	@Override
	public int getCount() {
		Logger.verbose(TAG, "getCount() -> "+super.getCount());
		return super.getCount();
	}
	
}
