/*
 * List adapter for blocked users, where each row is drawn by an inner holder built from
 * block_list_item. Recycled row views carry their holder in the view tag, so each row's holder is
 * built once. Each row's unblock button holds its user and row position as tags, and a click on it
 * sends an RUserBlock request in unblock mode, carrying the signed-in user's id, the target's id
 * and that position. The response to that request is handled outside this adapter.
 */
package com.zalrano.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;

import com.zalrano.model.request.RUserBlock;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.List;

public class BlockListAdapter extends BListAdapter {

	public BlockListAdapter(ListView listView, List<DUser> dataList) {
		super(listView, dataList);
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		FansFollowViewHolder fansFollowViewHolder =null;

		// A new holder is built only when there is no recycled view, and otherwise it is read back
		// from the view's tag.
		if (convertView == null)
		{
			fansFollowViewHolder = new FansFollowViewHolder(getContext(), R.layout.block_list_item);
			convertView = fansFollowViewHolder.getRootView();
			
			convertView.setTag(fansFollowViewHolder);
		}
		else
		{
			fansFollowViewHolder =(FansFollowViewHolder) convertView.getTag();
		}
		// The cast requires that the list given to the constructor holds only DUser items.
		DUser user =(DUser) getList().get(position);
		fansFollowViewHolder.updateView(user, position);
		return convertView;
	}
	public class FansFollowViewHolder extends BViewHolder implements View.OnClickListener{

		public FansFollowViewHolder(Context context, int layoutId) {
			super(context, layoutId);
			imageview = (CustomUserHeadView) getRootView().findViewById(R.id.imageview);
			item_name = (TextView) getRootView().findViewById(R.id.item_name);
			unblack = (TextView) getRootView().findViewById(R.id.unblack);
			item_tips = (CustomLinkableTextView) getRootView().findViewById(R.id.item_tips);
		}

		public CustomUserHeadView imageview = null;
		private TextView item_name;
		private CustomLinkableTextView item_tips;
		private TextView unblack;
	
		public  void updateView(DUser dataObject, int position) {
			// When the user is null, the holder is left untouched, including the super update, so
			// it keeps its previous row's content.
			if(dataObject !=null){
				super.updateView(dataObject, position);
				imageview.updateView(dataObject);
				item_tips.updateView(dataObject.sina_about_me);
				item_name.setText(dataObject.getDisplayName());
				// Storing the user and its position on the button lets a single listener serve
				// every row and still know which row was tapped.
				unblack.setTag(dataObject);
				unblack.setTag(R.id.tag_id_1, position);
				unblack.setOnClickListener(this);
		}
	}
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.unblack:
					RUserBlock request = new RUserBlock();
					request.setUnBlock();
					// The signed-in account's user id is the one on whose behalf the block is
					// lifted.
					request.setSelf_id(WBCameraApplication.getInstance().getAccount().mUser.getUserId());
					DUser user =(DUser) v.getTag();
					request.setUser_id(user.getUserId());
					// The row index travels with the request, so that whatever handles its
					// response can find the affected row.
					int positon =((Integer) v.getTag(R.id.tag_id_1)).intValue();
					request.setPosition(positon);
					getModel().performRequest(request);
					break;

				default:
					break;
				}
				}
		}

	}
