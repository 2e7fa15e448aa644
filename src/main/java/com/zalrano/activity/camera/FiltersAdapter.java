/*
 * Fills a RecyclerView with filter items, each showing a localized name, an icon and a mask
 * overlay on the selected row. The list comes either from the SCFilterStore singleton, built with
 * the application's user id, sid, URL and request header, or from the caller. Tapping a row
 * records it as selected and forwards the view holder and position to the registered listener. The
 * adapter never calls notify methods itself, so moving the highlight or showing a new list depends
 * on the caller refreshing it.
 */
package com.zalrano.activity.camera;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.model.BRequest;
import base.utils.ImageLocal;
import base.utils.SystemUtils;

import com.zalrano.effect.datastructure.zip.BFilterItem;
import com.zalrano.effect.store.wbcamera.SCFilterItem;
import com.zalrano.effect.store.wbcamera.SCFilterStore;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;

import org.json.JSONException;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.FilterViewHolder> {

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public TextView mFilterDescView;
        public ImageView mFilterIconView;
        public ImageView mFilterMaskView;
        public ImageView mFilterCornerView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            mFilterDescView = (TextView) itemView.findViewById(R.id.filter_desc_view);
            mFilterIconView = (ImageView) itemView.findViewById(R.id.filter_icon_view);
            mFilterMaskView = (ImageView) itemView.findViewById(R.id.filter_icon_mask_view2);
            mFilterCornerView = (ImageView) itemView.findViewById(R.id.filter_corner_view);
        }
    }

    private OnRecycleViewItemClickListener mOnItemClickListener;

    /**
     * Position that shows the mask; it starts at 0 and changes on each tap.
     */
    private int nSelectedIndex = 0;

    private SCFilterStore mStore;

    private ArrayList<SCFilterItem> mFilterList;
    /**
     * Selector1 marks position 0, and selector2 marks any other selected position.
     */
    private Drawable mDrawableFilterSelector1;
    private Drawable mDrawableFilterSelector2;
    private Drawable mSelectedDrawable;

    /**
     * If the store throws JSONException, mFilterList stays null and getItemCount reports 0 rows.
     */
    public FiltersAdapter() {
        try {
            mStore = SCFilterStore.getInstance(WBCameraApplication.getInstance().getApplicationContext(),
                    WBCameraApplication.getInstance().getUserId_2(), WBCameraApplication.getInstance().getSid(),
                    WBCameraApplication.getInstance().getUrl(), BRequest.getHeader());
            mFilterList = mStore.doGetFilter();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mDrawableFilterSelector1 = WBCameraApplication.getInstance().getApplicationContext().getResources()
                .getDrawable(R.drawable.camera_filter_select1);
        mDrawableFilterSelector2 = WBCameraApplication.getInstance().getApplicationContext().getResources()
                .getDrawable(R.drawable.camera_filter_select2);

        nSelectedIndex = 0;
        mSelectedDrawable = mDrawableFilterSelector1;
    }

    public FiltersAdapter(ArrayList<SCFilterItem> list) {
        mFilterList = list;

        mDrawableFilterSelector1 = WBCameraApplication.getInstance().getApplicationContext().getResources()
                .getDrawable(R.drawable.camera_filter_select1);
        mDrawableFilterSelector2 = WBCameraApplication.getInstance().getApplicationContext().getResources()
                .getDrawable(R.drawable.camera_filter_select2);

        nSelectedIndex = 0;
        mSelectedDrawable = mDrawableFilterSelector1;
    }

    public void setOnItemClickLitener(OnRecycleViewItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * Only swaps the reference, so the caller must notify the adapter to redraw.
     */
    public void setDataSet(ArrayList<SCFilterItem> list) {
        mFilterList = list;
    }

    public ArrayList<SCFilterItem> getDataSet() {
        return mFilterList;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with a null parent, so the item's root layout parameters from the XML are not
        // applied.
        View itemView = View.inflate(viewGroup.getContext(), R.layout.camera_filter_item, null);
        FilterViewHolder viewHolder = new FilterViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Picks the Chinese name when the system language is Chinese, and the English name otherwise.
     */
    private String getFilterName(BFilterItem item) {
        if (SystemUtils.isLanguageChinese()) {
            return item.getFilterNameChinese();
        }
        else {
            return item.getFilterNameEnglish();
        }
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder viewHolder, final int i) {

        if (mFilterList != null) {
            // Safe to index because getItemCount reads its size from the same list.
            SCFilterItem item = mFilterList.get(i);
            item.getcronerPath();
            BFilterItem itemo = item.mZipDS;
            viewHolder.mFilterDescView.setText(getFilterName(itemo));
            viewHolder.mFilterIconView.setImageBitmap(ImageLocal.getInstance().getBitmapLocal(
                    itemo.getFilterIconPath()));

            // Chooses the mask by the selected position: if position 0 is selected it gets
            // selector1, and if position 3 is selected it gets selector2.
            if (i == nSelectedIndex) {
                Drawable drawable = mDrawableFilterSelector1;
                if (nSelectedIndex != 0) {
                    drawable = mDrawableFilterSelector2;
                }
                
                if( drawable != mSelectedDrawable ) {
                    mSelectedDrawable = drawable;
                }
                viewHolder.mFilterMaskView.setVisibility(View.VISIBLE);
                viewHolder.mFilterMaskView.setImageDrawable(mSelectedDrawable);
            } else {
                viewHolder.mFilterMaskView.setVisibility(View.INVISIBLE);
            }

            // The position is captured when the row is bound, and the listener receives that
            // position; a tap does not rebind the rows.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nSelectedIndex = i;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(viewHolder, i);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // An empty adapter when no list was loaded or set.
        return mFilterList != null ? mFilterList.size() : 0;
    }

}
