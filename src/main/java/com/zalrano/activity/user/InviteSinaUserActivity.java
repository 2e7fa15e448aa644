/*
 * Shows one user's avatar, name and follow/invite button, and is opened for a result with
 * REQUEST_CODE through jumpToThis. The user arrives in the bundle under KEY_USER, and
 * onParseBundle must have set mUser before onCreate reads it. It is packed back under the same key
 * by onPackingBundle. Any successful request refreshes the button, returns the user as the result
 * and closes the screen. The static onActivityResult runs in the calling screen and copies the
 * returned bHasInvited flag into the matching row of that screen's adapter.
 */
package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import base.display.BListAdapter;
import base.model.IRequest;
import base.speeader.InjectView;
import base.utils.JumpUtils;

import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.PeopleFatActivityStylePraise;
import com.zalrano.activity.com.VFocusInviteBtn;
import com.zalrano.model.response.DUser;
import com.zalrano.view.ActionBar;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;

import java.util.List;

import org.json.JSONObject;

public class InviteSinaUserActivity extends WBCameraActivity {
	public static final String KEY_USER = "key_user";
	public static final int REQUEST_CODE = 923;
	
	public static final void jumpToThis(Activity act, Fragment frag, DUser user) {
		Bundle b = new Bundle();
		
		b.putParcelable(KEY_USER, user);
		JumpUtils.jumpTo(act, frag, InviteSinaUserActivity.class, b, REQUEST_CODE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentViewCacheRootView(R.layout.invite_sina_user_act);

		injectViews();
		
		// The click listener is removed, so the avatar here does nothing when tapped.
		mHead.setOnClickListener(null);
		mHead.updateView(mUser);
		
		mActionBar.setTitle(mUser.getDisplayName());
		
		vInvite = new VFocusInviteBtn(getRootView());
		vInvite.updateView(mUser);
	}
	
	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		
		mUser = bundleToFetchData.getParcelable(KEY_USER);
	}
	
	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		
		// Packing the user under the same key that onParseBundle reads lets the screen rebuild
		// with the same user.
		bundleToPutData.putParcelable(KEY_USER, mUser);
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject data) {
		super.onResponseSuccess(request, data);
		// Every successful request ends the screen, after the shared handler has reacted to it.
		ComResponse.onResponseSuccess(request, this, null);
		
		vInvite.updateView(mUser);
		{
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putParcelable(KEY_USER, mUser);
			intent.putExtras(b);
			// The returned user carries its updated invite flag back to the caller's
			// onActivityResult.
			setResult(Activity.RESULT_OK, intent);
		}
		finish();
	}
	
	@Override
	public void onRequestStart(IRequest request) {
		ComResponse.onRequestStart(request, this, null);
	}
	@Override
	public void onResponseError(IRequest request, Exception error) {
		ComResponse.onResponseError(request, error, this, null);
	}
	@Override
	public void onResponseFailed(IRequest request, JSONObject data) {
		super.onResponseFailed(request, data);
		ComResponse.onResponseFailed(request, data, this, null);
	}

	
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Fragment fragment) {
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case Activity.RESULT_OK:
				// With RESULT_OK, the result intent must carry extras holding the user, because
				// they are read without a check.
				DUser d = data.getExtras().getParcelable(InviteSinaUserActivity.KEY_USER);
				BListAdapter adapter = null;				
				// Only these two caller types expose an adapter to update, and for other
				// activities nothing changes.
				if (activity instanceof AddFriendsActivity) {
					AddFriendsActivity act = (AddFriendsActivity) activity;
					adapter = act.mAdapter;
				} else if (activity instanceof PeopleFatActivityStylePraise) {
					PeopleFatActivityStylePraise act = (PeopleFatActivityStylePraise) activity;
					adapter = act.mAdapter;
				}
				if (adapter != null) {
					// A missing list is treated as empty, so the loop below is skipped.
					final int size = adapter.getList() == null ? 0: adapter.getList().size();
					if (size > 0) {
						List<Object> list = (List<Object>) adapter.getList();
						for (int i = 0; i < size; i++) {
							if (list.get(i) instanceof DUser) {
								DUser t = (DUser) list.get(i);
								// Rows are matched by user id, and only the first match is updated
								// before the list is redrawn. For example, if rows 0 to 4 hold
								// users A to E and d is C, only row 2 changes.
								if (t.getUserId().equals(d.getUserId())) {
									t.bHasInvited = d.bHasInvited;
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				}
				break;
			}
			break;
		}
	}
	
	@InjectView(R.id.actionbar)
	private ActionBar mActionBar;
	@InjectView(R.id.image)
	private CustomUserHeadView mHead;
	private VFocusInviteBtn vInvite;
	private DUser mUser;
}
