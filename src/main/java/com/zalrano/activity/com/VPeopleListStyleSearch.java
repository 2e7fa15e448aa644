/*
 * Binds one row of a user search list, showing the head image, display name and self-description
 * of a DUser. Inside a SearchActivity, the description is kept to a single line that ends in an
 * ellipsis.
 */
package com.zalrano.activity.com;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.activity.square.SearchActivity;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

public class VPeopleListStyleSearch extends BViewHolder implements View.OnClickListener{
  
  @InjectView(R.id.imageview)
  private CustomUserHeadView mHead;
  @InjectView(R.id.item_name)
  private TextView mName;
  @InjectView(R.id.item_comment)
  private CustomLinkableTextView mContent;
  @InjectView(R.id.list_divider)
  public View mListDivider;
  @InjectView(R.id.click_layout)
  private View mClickLayout;
  
  /**
   * Inflates the search-style layout with a fragment; the other two constructors bind with no
   * fragment.
   */
  public VPeopleListStyleSearch(Context content, Fragment fragment) {
    super(content, R.layout.people_list_item_style_search,fragment);
  }
  
  public VPeopleListStyleSearch(View view) {
    super(view);
  }

  public VPeopleListStyleSearch(Context context) {
    super(context, R.layout.people_list_item_style_search);
  }
  
  @Override
  protected void onInitiateViews() {
    super.onInitiateViews();
    // The host activity is checked once, when the views are initiated, so the single-line setting
    // lasts for the life of the holder.
    if(getActivity() instanceof SearchActivity){
      mContent.setSingleLine(true);
      mContent.setEllipsize(TextUtils.TruncateAt.END);
    }
  }

  @Override
  public <T> void updateView(T dataObject, int position) {
    // Only DUser objects are bound; any other type leaves the row as it was.
    if(dataObject instanceof DUser){
      DUser data = (DUser)dataObject; 
      mHead.updateView(data);
      mName.setText(data.getDisplayName());
      mContent.setText(data.sina_about_me);
    }
  }
  
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    // A click on the row layout does nothing here, whatever its tag holds.
    case R.id.click_layout:
      if(v.getTag() instanceof DUser){
      }
      break;
    default:
      break;
    }
  }
}
