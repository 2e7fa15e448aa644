/*
 * Hosts a UserFragment for one user's profile and hands that user back to the caller on close. The
 * jump methods pack a DUser under the duser extra, and onCreate forwards it into the fragment's
 * arguments. The by-id and by-name variants send a DUser with only that one field set. On finish
 * the fragment's user becomes the result. Callers pass their onActivityResult data to the static
 * helper here, which swaps the returned user into a matching picture in the caller's adapter.
 */
package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import base.display.BListAdapter;

import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraFragmentActivity;

import java.util.List;

public class UserActivity extends WBCameraFragmentActivity {
	
	/**
	 * Sent by jumpToThisForResult and checked by getResultUser, together with RESULT_CODE, which
	 * finish sets.
	 */
	public static final int REQUEST_CODE = 1000;

	public static final int RESULT_CODE = 1001;

	public static final String RESULT_USER_KEY = "user";

	UserFragment homePageFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.user_activity);
		
		DUser dUser = getIntent().getParcelableExtra("duser");
		homePageFragment = new UserFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("duser", dUser);
		homePageFragment.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.user_fragment_content, homePageFragment);
        // commitAllowingStateLoss lets the transaction go ahead even after state has been saved,
        // but the change is then not part of that saved state.
        ft.commitAllowingStateLoss();
	}

	public static void jumpToThis(Activity act, DUser duser){
		Intent intent = new Intent(act, UserActivity.class);
		intent.putExtra("duser", duser);
		act.startActivity(intent);
	}
	public static void jumpToThisByUserId(Activity context, String userId) {
		Intent intent = new Intent(context,UserActivity.class);
        DUser dUser = new DUser();
		dUser.setUserId(userId);
		intent.putExtra("duser", dUser);
		context.startActivity(intent);
	}
    public static void jumpToThisByUserName(Activity context, String userName) {
        Intent intent = new Intent(context,UserActivity.class);
        DUser dUser = new DUser();
        dUser.setDisplayName(userName);
        intent.putExtra("duser", dUser);
        context.startActivity(intent);
    }

	public static void jumpToThisForResult(Activity act, Fragment fragment,DUser duser) {
		Intent intent = new Intent(act, UserActivity.class);
		intent.putExtra("duser", duser);
		// When a fragment is given, the result goes to that fragment's onActivityResult instead of
		// the activity's.
		if (fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CODE);
		}else {
			act.startActivityForResult(intent, REQUEST_CODE);
		}
		
	}

	@Override
	public void finish() {
		// The result must be set before super.finish() for the caller to receive it, and it
		// carries the fragment's current user object.
		if (homePageFragment != null) {
			Intent intent = new Intent();
			intent.putExtra(RESULT_USER_KEY, homePageFragment.user);
			setResult(RESULT_CODE,intent);
		}
		super.finish();
	}
	
	/**
	 * Returns null unless both the request code and the result code match this page's codes.
	 */
	public static DUser getResultUser(int requestCode, int resultCode, Intent data) {
		DUser user = null;
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_CODE) {
				user = data.getParcelableExtra(RESULT_USER_KEY);
			}
		}
		return user;
	}
	public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,Fragment fragment) {
		switch (requestCode) {
		case REQUEST_CODE:
			switch (resultCode) {
			case RESULT_CODE:
				DUser user = getResultUser(requestCode,resultCode,data);
				if (user != null) {
					BListAdapter adapter = null;
					// Only two callers are handled, each exposing its own adapter, and any other
					// caller is ignored.
					if (fragment instanceof SquarePicture2GridFragment) {
						adapter = ((SquarePicture2GridFragment)fragment).mAdapter;
					}else if (activity instanceof TagDetailActivity) {
						adapter = ((TagDetailActivity)activity).mHotPicAdapter;
					}else {
						return;
					}
					
					// replace the edited user on the first picture that belongs to them
					int length = adapter.getList() == null ? 0 : adapter.getList().size();
					if (length > 0) {
							List<Object> list = (List<Object>) adapter.getList();
							
							for (int i = 0; i < length; i++) {
								if (list.get(i) instanceof DPicItem) {
									DPicItem picItem = (DPicItem)list.get(i);
									// Matching is by user id, and items with no user or an empty
									// id are skipped. The loop stops after the first match, so
									// later pictures by the same user keep their old user object.
									if (picItem.mUser != null && !TextUtils.isEmpty(picItem.mUser.getUserId()) && picItem.mUser.getUserId().equals(user.getUserId())) {
										 picItem.mUser = user;
										 adapter.notifyDataSetChanged();
										 return;
									}
								}
							}
					}
				}
				break;

			default:
				break;
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public String getPageCode() {
		// Picks one of two page codes depending on whether the fragment reports the profile as the
		// viewer's own.
		String sub_name = homePageFragment.isOwn() ? "30000004" : "30000005";
		return sub_name;
	}
}
