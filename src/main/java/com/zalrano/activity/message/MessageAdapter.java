/*
 * Turns message items into list rows, reusing one view holder per recycled row and storing it as
 * the row's tag. getView hands the item at each position to the holder's updateView. updateView
 * fills the row, tags the clickable views with the sender or the item, and sets the nickname width
 * and which controls are active from the operation type. Clicks open picture detail or a user
 * page. A long press asks for confirmation and then sends a delete request through the owning
 * fragment's model; MessageFragment takes the item out of the list when the request succeeds.
 */
package com.zalrano.activity.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;
import base.model.ImageDownloader;
import base.utils.TimeUtil;
import base.utils.Utils;

import com.zalrano.activity.com.VFocusInviteBtn;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.request.RDelMessageItem;
import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DMessageItem;
import com.zalrano.model.response.DUser;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraModel;

import java.util.List;

public class MessageAdapter extends BListAdapter {
	
	public MessageAdapter(Fragment fragment, ListView mlistview,List<?> arrayList) {
		super(fragment, mlistview,arrayList);
	}
	@Override
	public WBCameraModel getModel(){
		// The cast means the adapter must be built with a MessageFragment as its fragment, or this
		// throws ClassCastException.
		return((MessageFragment)getFragment()).getModel();
	}
	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		MessageAdapterViewHolder hodler = null;
		if (v == null) {
			hodler = new MessageAdapterViewHolder(getContext(), R.layout.meassage_list_item);
			v = hodler.getRootView();
			v.setTag(hodler);
		} else {
			hodler = (MessageAdapterViewHolder) v.getTag();
		}
		// With no list, updateView gets null and leaves the recycled row as it was.
		hodler.updateView(getList()==null ? null : (DMessageItem) getList().get(position),position);
		return v;
	}
	
	/**
	 * Handles clicks and long clicks for its own row, reading back the tags that updateView sets,
	 * so every listener depends on the last bind.
	 */
	class MessageAdapterViewHolder extends BViewHolder implements View.OnClickListener,View.OnLongClickListener{		
		private TextView nickName;
		private TextView time;
		private CustomLinkableTextView content;
		private CustomUserHeadView avatar;
		private VFocusInviteBtn focusInviteBtn;
		private ImageView preview;
		private View click_view;
		public MessageAdapterViewHolder(Context context,int layoutId) {
			super(context, layoutId,MessageAdapter.this.getFragment());
			nickName = (TextView) getRootView().findViewById(R.id.nick_name);
			time = (TextView) getRootView().findViewById(R.id.time);
			content = (CustomLinkableTextView) getRootView().findViewById(R.id.content);
			avatar = (CustomUserHeadView) getRootView().findViewById(R.id.avatar);
			focusInviteBtn = new VFocusInviteBtn(getRootView(),getFragment());
			preview = (ImageView)getRootView().findViewById(R.id.preview);
			click_view = getRootView().findViewById(R.id.click_view);
		}
		public void updateView(DMessageItem data,int position){
			if (data != null) {
				nickName.setText(data.getSender_summary().getDisplayName());
				// The sender summary is stored as the plain tag because onClick casts getTag() to
				// DUser for the avatar and nickname cases.
				this.nickName.setTag(data.getSender_summary());
				this.avatar.setTag(data.getSender_summary());
				this.nickName.setOnClickListener(this);
				this.avatar.setOnClickListener(this);
				time.setText(TimeUtil.getStringDate(data.getCreate_time()));
				avatar.updateView(data.getSender_summary());
				content.updateView(data.getContent());
				// Keyed tag tag_id_1 holds the item; onClick reads it from both content and
				// click_view, and functionShow sets the same key on click_view.
				content.setTag(R.id.tag_id_1,data);
				content.setOnClickListener(MessageAdapterViewHolder.this);
				updataViewMaxWidth(data,nickName,content);
				// The position is set again on every bind because rows are recycled; onLongClick
				// reads it under key tag_id_2.
				click_view.setTag(R.id.tag_id_2, position);
				click_view.setOnLongClickListener(MessageAdapterViewHolder.this);
				focusInviteBtn.updateView(data.getSender_summary());
				// Must run after the listeners above are set: it clears the click_view listener,
				// and for type 7 it clears the nickname and avatar listeners again.
				functionShow(data,position);
			}
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.content:
			case R.id.click_view:
				DMessageItem data = (DMessageItem)v.getTag(R.id.tag_id_1);
				// This if has no braces and wraps the inner if/else, so nothing opens unless the
				// place summary has a non-empty id.
				if(data!=null && data.getPlace_summary()!=null && data.getPlace_summary().id!=null && !"".equals(data.getPlace_summary().id))
					if(("8".equals(data.getOperation_type()))||("3".equals(data.getOperation_type()))){
						DComment comment = new DComment();
						comment.User = data.getSender_summary();
						comment.id = data.ext_content.comment_id;
						PictureDetailActivity.jumpToThisForComment(getActivity(),getFragment(), data.getPlace_summary(),comment);
					}else{
						PictureDetailActivity.jumpToThisForDetail(getActivity(),getFragment(), data.getPlace_summary());
					}
				
				break;
			case R.id.avatar:
			case R.id.nick_name:
				DUser user = (DUser)v.getTag();
				UserActivity.jumpToThis(getActivity(), user);
				break;
			default:
				break;
			}
		}
		private void functionShow(DMessageItem data,int position) {
			
			// Resets the preview and the click_view listener first, so a recycled row never keeps
			// the previous item's thumbnail or click target.
			preview.setVisibility(View.INVISIBLE);
			click_view.setOnClickListener(null);
			nickName.setMaxEms(getResources().getInteger(R.dimen.message_nickname_max_ems_v));
			Log.i(TAG, "  ++++ v " + getResources().getInteger(R.dimen.message_nickname_max_ems_v));
			Log.i(TAG, "  ++++ f " + getResources().getInteger(R.dimen.message_nickname_max_ems_f));
			
			if (data != null){
				String operation_type = data.getOperation_type();
				try {
					// Integer.valueOf throws NumberFormatException on null or non-numeric text;
					// the catch leaves the reset state, with the preview hidden and the row not
					// clickable.
					switch (Integer.valueOf(operation_type)) {
					// Types 2, 3, 6 and 8 all show the thumbnail when a place summary exists, make
					// click_view open the item, and pass the preview id and position to the focus
					// button.
					case 2:
						if(data.getPlace_summary()!=null){
							preview.setVisibility(View.VISIBLE);
							ImageDownloader.getInstance().download(preview,data.getPlace_summary().getSThumbnailUrl());
						}
						focusInviteBtn.updateView(R.id.preview,position);
						click_view.setTag(R.id.tag_id_1,data);
						click_view.setOnClickListener(MessageAdapterViewHolder.this);
						break;
					case 3:
					case 6:
						if(data.getPlace_summary()!=null){
							preview.setVisibility(View.VISIBLE);
							ImageDownloader.getInstance().download(preview,data.getPlace_summary().getSThumbnailUrl());
						}
						click_view.setTag(R.id.tag_id_1,data);
						click_view.setOnClickListener(MessageAdapterViewHolder.this);
						focusInviteBtn.updateView(R.id.preview,position);
						break;
					case 7:
						// Type 7 removes the nickname and avatar listeners and shows the preview
						// only when the thumbnail URL is also non-null; for example, a type 7 item
						// with a place but a null URL is clickable but shows no image.
						nickName.setOnClickListener(null);
						avatar.setOnClickListener(null);
						click_view.setTag(R.id.tag_id_1,data);
						click_view.setOnClickListener(MessageAdapterViewHolder.this);
						if(data.getPlace_summary()!=null && data.getPlace_summary().getSThumbnailUrl()!=null){
							preview.setVisibility(View.VISIBLE);
							ImageDownloader.getInstance().download(preview,data.getPlace_summary().getSThumbnailUrl());
						}
						focusInviteBtn.updateView(R.id.preview,position);
						break;
					case 8:
						if(data.getPlace_summary()!=null){
							preview.setVisibility(View.VISIBLE);
							ImageDownloader.getInstance().download(preview,data.getPlace_summary().getSThumbnailUrl());
						}
						click_view.setTag(R.id.tag_id_1,data);
						click_view.setOnClickListener(MessageAdapterViewHolder.this);
						focusInviteBtn.updateView(R.id.preview,position);
						break;
					default:
						// Any other numeric type keeps the preview hidden and click_view inert,
						// and uses the _f max-ems value in place of the _v value set above.
						nickName.setMaxEms(getResources().getInteger(R.dimen.message_nickname_max_ems_f));
						break;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Types 2, 3, 6, 7 and 8 get a nickname up to 200 dp wide and other numbers 150 dp,
		 * converted to pixels for the activity. A type that fails to parse leaves the width from
		 * the row's previous bind.
		 */
		private void updataViewMaxWidth(DMessageItem data,TextView nickName,TextView content) {
			String operation_type = data.getOperation_type();
			try {
				switch (Integer.valueOf(operation_type)) {
				case 2:
				case 3:
				case 6:
				case 7:
				case 8:
					nickName.setMaxWidth(Utils.dip2px(getActivity(), 200));
					break;
				default:
					nickName.setMaxWidth(Utils.dip2px(getActivity(), 150));
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		@Override
		public boolean onLongClick(View v) {
			// Unboxes the position stored in updateView; returning true consumes the long press.
			int position = (Integer)v.getTag(R.id.tag_id_2);
			delMessage(position);
			return true;
		}
		
		private void delMessage(final int position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setIcon(null);
			builder.setTitle(R.string.del_message);
			builder.setPositiveButton(R.string.value_com_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// The item is looked up when confirm is pressed, not when the dialog opens.
					// The request carries both its id and the position, and success removes the
					// item by id.
					DMessageItem msg = (DMessageItem)MessageAdapter.this.getList().get(position);
					RDelMessageItem mis = new RDelMessageItem();
					mis.setMessage_id(msg.getId());
					mis.setPosition(position);
					MessageAdapterViewHolder.this.getModel().performRequest(mis);
				}
			});
			builder.setNegativeButton(R.string.value_com_cancel,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
}
