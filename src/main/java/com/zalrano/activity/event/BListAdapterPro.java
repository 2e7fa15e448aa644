/*
 * List adapter base that builds and reuses one view holder per row. Subclasses supply the holder
 * type through createViewHolder, and getView binds each list element to it.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import base.display.BListAdapter;
import base.display.BViewHolder;

import java.util.List;

public abstract class  BListAdapterPro<ViewHolder extends BViewHolder>  extends BListAdapter{

  public BListAdapterPro(Fragment fragmen,ListView listView,List<?> list) {
    super(fragmen,listView,list);
  }

  @SuppressWarnings("unchecked")
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A new row view is made only when no recycled view is given. The holder is stored as the
    // view's tag so it can be found again on reuse.
    if(convertView == null){
      viewHolder = createViewHolder(getContext(),getFragment());
      convertView = viewHolder.getRootView();
      convertView.setTag(viewHolder);
    }else{
      // The unchecked cast holds only while every convertView passed to this adapter was made by
      // this adapter's createViewHolder.
      viewHolder = (ViewHolder)convertView.getTag();
    }
    // Binding happens on both paths, so a reused holder always shows the element at the current
    // position.
    viewHolder.updateView(getList().get(position), position);
    return convertView;
  }
  
  protected abstract ViewHolder createViewHolder(Context content,Fragment fragment);
}
