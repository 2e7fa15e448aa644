/*
 * Pairs each list row with a new VSquareTopicRecommend holder; everything else is inherited from
 * BListAdapterPro.
 */
package com.zalrano.activity.square;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zalrano.activity.event.BListAdapterPro;

import java.util.List;

public class SquareWallAdapter extends BListAdapterPro<VSquareTopicRecommend>{

	public SquareWallAdapter(Fragment fragment, ListView refreshableView, List<?> list) {
		super(fragment, refreshableView, list);
	}
	@Override
	protected VSquareTopicRecommend createViewHolder(Context context, Fragment fragment) {
		return new VSquareTopicRecommend(context, fragment);
	}

	
}
