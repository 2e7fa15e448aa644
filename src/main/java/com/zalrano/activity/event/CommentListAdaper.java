/*
 * Adapter for comment lists, where each row is a VPeopleListStyleComment holder built through the
 * BListAdapterPro recycling path.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.zalrano.activity.com.VPeopleListStyleComment;

import java.util.List;

public class CommentListAdaper extends BListAdapterPro<VPeopleListStyleComment>{

  public CommentListAdaper(Fragment fragmen, ListView listView, List<?> list) {
    super(fragmen, listView, list);
  }
  
  @Override
  protected VPeopleListStyleComment createViewHolder(Context content, Fragment fragment) {
    return new VPeopleListStyleComment(content,fragment);
  }
}
