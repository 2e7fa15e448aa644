/*
 * Shows DWBUser rows in a ListView, each with a checkbox that flips the user's isSelected flag.
 * getView reuses row views through a ViewHolder kept in each view's tag. updateView fills the
 * avatar, name, description and checkbox state, and stores the user on the checkbox so onClick can
 * find it. After each toggle the hosting LeadImportActivity is told, if it is the context.
 */
package com.zalrano.activity.lead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import base.display.BListAdapter;
import base.display.BViewHolder;
import base.speeader.InjectView;

import com.zalrano.model.response.DWBUser;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;

import java.util.List;

public class LeadImportPeopleAdapter extends BListAdapter {

	public LeadImportPeopleAdapter(ListView listview, List<?> data) {
		super(listview, data);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, so a holder is built and stored as the view's tag
		// for later reuse.
		if (convertView == null) {
			holder = new ViewHolder(getContext());
			convertView = holder.getRootView();
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding runs on every call, recycled views included, so each row's state is reset for
		// its own position.
		holder.updateView(getList().get(position), position);
		return convertView;
	}

	public class ViewHolder extends BViewHolder implements View.OnClickListener {
		@InjectView(value = R.id.imageview)
		private CustomUserHeadView	mHead;

		@InjectView(value = R.id.item_name)
		private TextView			mName;

		@InjectView(value = R.id.item_des)
		private TextView			mDes;

		@InjectView(value = R.id.item_checkbox)
		private CheckBox			mCheckbox;
		
		@InjectView(value = R.id.divider)
		private View				mDivider;
		
		@InjectView(value = R.id.divider2)
		private View				mDivider2;

		public ViewHolder(Context ctx) {
			super(ctx, R.layout.lead_import_people_item);
			// The listener is set once per holder; the tag set in updateView tells it which user a
			// click belongs to.
			mCheckbox.setOnClickListener(this);
		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public <T> void updateView(T data, int position) {

			if (data instanceof DWBUser) {
				DWBUser item = (DWBUser) data;
				mHead.updateView(item.avatar);
				mName.setText(item.name);
				mDes.setText(item.description);
				mCheckbox.setChecked(item.isSelected);
				// Tying the recycled checkbox to the current row's user lets onClick change the
				// right model object.
				mCheckbox.setTag(data);
				// With 5 items only position 4 shows divider2; other rows hide it, which also
				// clears it from recycled last-row views.
				if (position == LeadImportPeopleAdapter.this.getCount() - 1) {
					mDivider2.setVisibility(View.VISIBLE);
				} else {
					mDivider2.setVisibility(View.GONE);
				}
			}

		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.item_checkbox:
				if (v.getTag() instanceof DWBUser) {
					DWBUser dwb = (DWBUser) (v.getTag());
					// The model flag is flipped in place, so the next bind of this row shows the
					// same checked state.
					dwb.isSelected = !dwb.isSelected;
					if(getContext() instanceof LeadImportActivity){
						((LeadImportActivity) getContext()).onListItemCheckBoxChanged();
					}
				}
				
				break;

			default:
				break;
			}
		}
	}
}
