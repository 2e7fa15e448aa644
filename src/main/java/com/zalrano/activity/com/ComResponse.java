/*
 * Shared static handlers for follow, unfollow, invite and praise requests, called by many screens
 * with their activity, fragment or both. onRequestStart shows a progress bar. onResponseSuccess
 * updates the model object carried on the request and then calls updateView, which refreshes the
 * matching screen's adapter and usually dismisses the bar. A response whose body reports failure,
 * and any failed or erroring request, goes to onResponseError, which only dismisses the bar for
 * these four request types.
 */
package com.zalrano.activity.com;

import android.app.Activity;
import android.support.v4.app.Fragment;

import base.model.IRequest;

import com.zalrano.activity.event.FeedFragment;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.message.MessageFragment;
import com.zalrano.activity.message.NewsSinaFriendsList;
import com.zalrano.activity.square.SquareFragmentPeople;
import com.zalrano.activity.square.SquarePeopleListFragment;
import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.activity.user.AddFriendsActivity;
import com.zalrano.activity.user.FansFollowActivity;
import com.zalrano.activity.user.UserFragment;
import com.zalrano.model.SearchModel;
import com.zalrano.model.request.RAddFocus;
import com.zalrano.model.request.RDelFocus;
import com.zalrano.model.request.RInviteSinaFriend;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.WBCameraFragmentActivity;

import org.json.JSONObject;

public class ComResponse {

	public static void onResponseSuccess(IRequest request, Activity act, Fragment fragment) {
		// For follow and unfollow, the picture's owner is flagged when the request carries a
		// picture, otherwise the request's user; the search table is then updated with req.mUser
		// in either case.
		if (request instanceof RAddFocus) {
			RAddFocus req = (RAddFocus) request;
			DSimpleResponse response = (DSimpleResponse) request.getSuccessResponse();
			if (response.is_success) {
				if (req.mPicInfo != null) {
					req.mPicInfo.mUser.is_follow = true;
				} else if (req.mUser != null) {
					req.mUser.is_follow = true;
				}
				updateView(request, act, fragment);
				SearchModel.getInstance().updateUserTable(req.mUser);
			} else {
				onResponseError(request, null, act, fragment);
			}
		} else if (request instanceof RDelFocus) {
			RDelFocus req = (RDelFocus) request;
			DSimpleResponse response = (DSimpleResponse) request.getSuccessResponse();
			if (response.is_success) {
				if (req.mPicInfo != null) {
					req.mPicInfo.mUser.is_follow = false;
				} else if (req.mUser != null) {
					req.mUser.is_follow = false;
				}
				updateView(request, act, fragment);
				SearchModel.getInstance().updateUserTable(req.mUser);
			} else {
				onResponseError(request, null, act, fragment);
			}
		} else if (request instanceof RInviteSinaFriend) {
			RInviteSinaFriend req = (RInviteSinaFriend) request;
			DSimpleResponse response = (DSimpleResponse) request.getSuccessResponse();
			if (response.is_success) {
				if (req.mUser != null) {
					req.mUser.bHasInvited = true;
				}
				updateView(request, act, fragment);
			} else {
				onResponseError(request, null, act, fragment);
			}
		} else if (request instanceof RManagePicGood) {
			RManagePicGood req = (RManagePicGood) request;
			// Praise uses state == 1 as success instead of is_success. A response of any other
			// type gets no view update and no error handling.
			if (req.getSuccessResponse() instanceof DSimpleResponse) {
				DSimpleResponse response = (DSimpleResponse) req.getSuccessResponse();
				if (response.state == 1 && req.mPicInfo != null) {
					// isAdd chooses between adding and removing the current user's praise on the
					// picture.
					req.mPicInfo.updateMyPraise(req.isAdd());
					updateView(request, act, fragment);
				} else {
					onResponseError(request, null, act, fragment);
				}
			}
		}
	}

	/**
	 * Checks run in this order and the first match wins, so when both act and fragment are given,
	 * an earlier branch takes priority. The NewsSinaFriendsList and SquareFragmentPeople branches
	 * refresh the adapter without dismissing a progress bar.
	 */
	private static void updateView(IRequest request, Activity act, Fragment fragment) {
		if (fragment instanceof FeedFragment) {
			FeedFragment frag = (FeedFragment) fragment;
			frag.mAdapter.notifyDataSetChanged();
			frag.dismissProgressBar();
		} else if (act instanceof PictureDetailActivity) {
			PictureDetailActivity activity = (PictureDetailActivity) act;
			activity.updateViewHead();
			activity.dismissProgressBar();
		} else if (act instanceof PeopleFatActivityStylePraise) {
			PeopleFatActivityStylePraise activity = (PeopleFatActivityStylePraise) act;
			activity.mAdapter.notifyDataSetChanged();
			activity.dismissProgressBar();
		} else if (act instanceof AddFriendsActivity) {
			AddFriendsActivity activity = (AddFriendsActivity) act;
			activity.mAdapter.notifyDataSetChanged();
			activity.dismissProgressBar();
		} else if (fragment instanceof MessageFragment) {
			MessageFragment activity = (MessageFragment) fragment;
			activity.messageAdapter.notifyDataSetChanged();
			activity.dismissProgressBar();
		} else if (act instanceof FansFollowActivity) {
			((FansFollowActivity) act).fansFollowAdapter.notifyDataSetChanged();
			((FansFollowActivity) act).dismissProgressBar();
		} else if (fragment instanceof SquarePicture2GridFragment) {
			SquarePicture2GridFragment frag = (SquarePicture2GridFragment) fragment;
			frag.mAdapter.notifyDataSetChanged();
			frag.dismissProgressBar();
		} else if (act instanceof TagDetailActivity) {
			TagDetailActivity activity = (TagDetailActivity) act;
			activity.updateView(request);
			activity.dismissProgressBar();
		} else if (fragment instanceof UserFragment) {
			UserFragment userFragment = (UserFragment) fragment;
			userFragment.mAdapter.notifyDataSetChanged();
			userFragment.dismissProgressBar();
		} else if (act instanceof NewsSinaFriendsList) {
			NewsSinaFriendsList newsSinaFriendsList = (NewsSinaFriendsList) act;
			newsSinaFriendsList.mAdapter.notifyDataSetChanged();
		} else if (fragment instanceof SquareFragmentPeople) {
			SquareFragmentPeople frag = (SquareFragmentPeople) fragment;
			frag.mAdapter.notifyDataSetChanged();
		} else if (fragment instanceof SquarePeopleListFragment) {
			SquarePeopleListFragment frag = (SquarePeopleListFragment) fragment;
			frag.mAdapter.notifyDataSetChanged();
			frag.dismissProgressBar();
		}
	}

	public static void onRequestStart(IRequest request, Activity act, Fragment fragment) {
		// Only these four request types show the bar; others are ignored here.
		if (request instanceof RAddFocus || request instanceof RManagePicGood || request instanceof RDelFocus || request instanceof RInviteSinaFriend) {
			showProgressBar(act, fragment);
		}
	}

	/**
	 * The JSON body is not inspected; a failed request is handled exactly like an error.
	 */
	public static void onResponseFailed(IRequest request, JSONObject json, Activity act, Fragment fragment) {
		onResponseError(request, null, act, fragment);
	}

	public static void onResponseError(IRequest request, Exception e, Activity act, Fragment fragment) {
		if (request instanceof RAddFocus || request instanceof RManagePicGood || request instanceof RDelFocus || request instanceof RInviteSinaFriend) {
			dismissProgressBar(act, fragment);
		}
	}

	/**
	 * The fragment is checked first, so its own progress bar is used over the host activity's
	 * whenever both are given.
	 */
	public static void showProgressBar(Activity act, Fragment fragment) {
		if (fragment instanceof WBCameraFragment) {
			WBCameraFragment frag = (WBCameraFragment) fragment;
			frag.showProgressBar();
		} else if (act instanceof WBCameraActivity) {
			WBCameraActivity activity = (WBCameraActivity) act;
			activity.showProgressBar();
		} else if (act instanceof WBCameraFragmentActivity) {
			WBCameraFragmentActivity activity = (WBCameraFragmentActivity) act;
			activity.showProgressBar();
		}
	}

	public static void dismissProgressBar(Activity act, Fragment fragment) {
		if (fragment instanceof WBCameraFragment) {
			WBCameraFragment frag = (WBCameraFragment) fragment;
			frag.dismissProgressBar();
		} else if (act instanceof WBCameraActivity) {
			WBCameraActivity activity = (WBCameraActivity) act;
			activity.dismissProgressBar();
		} else if (act instanceof WBCameraFragmentActivity) {
			WBCameraFragmentActivity activity = (WBCameraFragmentActivity) act;
			activity.dismissProgressBar();
		}
	}
}
