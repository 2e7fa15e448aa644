/*
 * Callback through which FiltersAdapter reports a tapped row and its position.
 */
package com.zalrano.activity.camera;

import android.support.v7.widget.RecyclerView;

public interface OnRecycleViewItemClickListener {
    public void onItemClick(RecyclerView.ViewHolder viewHolder, int i);
}
