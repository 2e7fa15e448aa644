/*
 * Holds a search list header that shows a nearby-place label, shows a tips label, or hides its
 * clickable layout. updateView takes one of the three VIEW_MODEL constants to pick the mode. It
 * can also take a String, which switches to tips mode and shows that text. showView and hideView
 * act only on the clickable layout.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.weibocamera.R;

public class VSearchPoiHeader extends BViewHolder implements View.OnClickListener {

    public static final int VIEW_MODEL_POI = 1;
    public static final int VIEW_MODEL_TIPS = 2;
    public static final int VIEW_MODEL_NONE = 3;

    public VSearchPoiHeader(Context content, Fragment fragment) {
        super(content, R.layout.search_list_loc_header, fragment);
    }

    @Override
    protected void onInitiateViews() {
        super.onInitiateViews();

        injectViews();
    }

    @InjectView(R.id.search_nearpoi_textview)
    private TextView mTextView;
    @InjectView(R.id.header_tips_textview)
    public TextView mTipsTextView;
    @InjectView(R.id.header_click_layout)
    private View mClickLayout;

    @Override
    public void onClick(View v) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void updateView(T dataObject, int position) {
        super.updateView(dataObject, position);

        if (dataObject instanceof Integer) {
            switch ((Integer) dataObject) {
                case VIEW_MODEL_POI:
                    showView();
                    mTextView.setVisibility(View.VISIBLE);
                    mTipsTextView.setVisibility(View.GONE);
                    break;
                case VIEW_MODEL_TIPS:
                    showView();
                    mTextView.setVisibility(View.GONE);
                    mTipsTextView.setVisibility(View.VISIBLE);
                    break;
                case VIEW_MODEL_NONE:
                    hideView();
                    break;
            }
        } else if (dataObject instanceof String) {
            // A String switches to tips mode first, then becomes the tips label's text.
            updateView(VIEW_MODEL_TIPS);
            mTipsTextView.setText((String) dataObject);
        }
    }

    @Override
    public void showView() {
        // Only mClickLayout changes here; the two labels keep whatever visibility updateView last
        // gave them.
        mClickLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideView() {
        mClickLayout.setVisibility(View.GONE);
    }
}
