/*
 * Shows one picture with its comment list and a comment input, and hands the updated picture back
 * to the screen that opened it. Callers go through the static jumpToThis helpers, which pack the
 * picture, its id, a command and a reply target into a Bundle and start this screen with
 * REQUEST_CODE. onParseBundle unpacks them and onCreate adds the header views and uses the command
 * to decide whether to open the keyboard or scroll to the comments. On the first onResume the
 * detail and comment-list requests are built, and the response callbacks then fill the header and
 * adapter. On back, the picture with its latest comments is returned, and the caller's static
 * onActivityResult swaps it into its own list.
 */
package com.zalrano.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ListView;

import base.com.handmark.pulltorefresh.PullToRefreshBase;
import base.display.BListAdapter;
import base.model.IRequest;
import base.utils.JumpUtils;
import base.utils.Logger;
import base.utils.ToastUtils;
import base.utils.Utils;

import com.zalrano.activity.com.ActionBarListViewActivity;
import com.zalrano.activity.com.ComResponse;
import com.zalrano.activity.com.VComItemStyleSinaMoreComment;
import com.zalrano.activity.com.VInput;
import com.zalrano.activity.square.SearchActivity;
import com.zalrano.activity.square.SquareFragmentPeople;
import com.zalrano.activity.square.SquareFragmentWall;
import com.zalrano.activity.square.SquarePeopleListFragment;
import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.request.RAddComment;
import com.zalrano.model.request.RCommentList;
import com.zalrano.model.request.RPicDetail;
import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DCommentsList;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DPostCommentResponse;
import com.zalrano.view.CustomPullToRefreshListView;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * 图片详细界面.
 */
public class PictureDetailActivity extends ActionBarListViewActivity implements Runnable, TextWatcher{
	/**
	 * Bundle keys shared by jumpToThis, onParseBundle, onPackingBundle, onBackPressed and the
	 * static onActivityResult, so a renamed key must change in all of them.
	 */
	public static final String KEY_PIC_ID = "key_pic_id";
	public static final String KEY_PIC = "key_pic";
	public static final String KEY_CMD = "key_cmd";
	public static final String KEY_AT_COMMENT = "key_at_comment";
	
	/**
	 * Commands read in onCreate: CMD_DETAIL adds nothing, CMD_COMMENT opens the keyboard and then
	 * scrolls to the comments, and CMD_COMMENT_DETAIL only scrolls.
	 */
	public static final int CMD_DETAIL = 1;
	public static final int CMD_COMMENT = 2;
	public static final int CMD_COMMENT_DETAIL = 3;
	private int mCmd = CMD_DETAIL;
	
	/**
	 * Null when the screen was opened by id only, until RPicDetail succeeds; the stats in
	 * postComment and the result in onBackPressed are skipped while it is null.
	 */
	private DPicItem mPicItem;
	
	private String mPicId;
	/**
	 * Starts as the comments carried by the passed picture and is replaced by every comment-list
	 * or add-comment response; onBackPressed writes it back into mPicItem.
	 */
	private DCommentsList mCommentList;
	
	public EventItemViewHolder mListHeaderViewHolder;
	
	/**
	 * Both requests are built once, in the first onResume; a null mPicDetailReq marks that first
	 * resume.
	 */
	private RPicDetail mPicDetailReq;
	private RCommentList mCommentListReq;
	
	public VInput mInputViewHolder;
	
	public static final int REQUEST_CODE = 101;
	
	/**
	 * Reply target set by prePostAtPeople: it is passed to RAddComment and makes postComment log a
	 * reply instead of a comment. mAtSomeOne is the target from the bundle and is applied only in
	 * onCreate for CMD_COMMENT.
	 */
	private DComment mAtComment;
	private DComment mAtSomeOne;
	
	public CommentListAdaper mAdapter;
	private VComItemStyleSinaMoreComment mSinaMoreComment;

    /** String字符长度 **/
    private static final int LENGTH=140;
    /** 用来保存编辑框v**/
    private String mSaved;

	/**
	 * 跳转到这个页面.
	 * @param act
	 * @param fragment
	 * @param picId 图片ID
	 */
	private static void jumpToThis(
			Activity act, 
			Fragment fragment, 
			DPicItem pic, 
			String picId, 
			DComment atSomeOne,
			int cmd) {
		// Opened from this screen, no new screen starts: the current one only sets its reply
		// target, and pic, picId and cmd are ignored.
		if(act instanceof PictureDetailActivity) {
			((PictureDetailActivity) act).prePostAtPeople(atSomeOne);
		} else {
			// These fragment types record the picture before the jump, and the static
			// onActivityResult later calls their doPicForActivityResult with the returned picture.
			if(fragment instanceof SquareFragmentWall) {
				SquareFragmentWall f = (SquareFragmentWall) fragment;
				f.prePicForActitivityResult(pic);
			} else if(fragment instanceof SquarePeopleListFragment) {
				SquarePeopleListFragment f = (SquarePeopleListFragment) fragment;
				f.prePicForActitivityResult(pic);
			} else if(fragment instanceof SquareFragmentPeople) {
				SquareFragmentPeople f = (SquareFragmentPeople) fragment;
				f.prePicForActitivityResult(pic);
			}
			Bundle b = new Bundle();
			b.putParcelable(KEY_PIC, pic);
			b.putString(KEY_PIC_ID, picId);
			b.putInt(KEY_CMD, cmd);
			b.putParcelable(KEY_AT_COMMENT, atSomeOne);
			// Started with REQUEST_CODE so that the static onActivityResult can recognise the
			// result when this screen closes.
			JumpUtils.jumpTo(
					act, 
					fragment, 
					PictureDetailActivity.class, 
					b, 
					REQUEST_CODE);
		}
	}
	
	/**
	 * Opening by id only leaves the picture null, so onResume loads everything from the server.
	 */
	public static void jumpToThisForComment(
			Activity act, 
			Fragment fragment, 
			String picId,
			DComment atSomeOne) {
		PictureDetailActivity.jumpToThis(
				act, 
				fragment, 
				null, 
				picId, 
				atSomeOne,
				CMD_COMMENT);
	}
	
	/**
	 * Here the id is null, and onParseBundle takes it from pic.id instead.
	 */
	public static void jumpToThisForComment(
			Activity act, 
			Fragment fragment, 
			DPicItem pic,
			DComment atSomeOne) {
		PictureDetailActivity.jumpToThis(
				act, 
				fragment, 
				pic, 
				null, 
				atSomeOne,
				CMD_COMMENT);
	}
	
	/**
	 * 
	 * @param act
	 * @param fragment
	 * @param picId 图片ID
	 */
	public static void jumpToThisForDetail(
			Activity act, 
			Fragment fragment, 
			String picId) {
		PictureDetailActivity.jumpToThis(
				act, 
				fragment, 
				null, 
				picId, 
				null,
				CMD_DETAIL);
	}
	
	/**
	 * 
	 * @param act
	 * @param fragment
	 * @param pic 图片
	 */
	public static void jumpToThisForDetail(
			Activity act, 
			Fragment fragment, 
			DPicItem pic) {
		PictureDetailActivity.jumpToThis(
				act, 
				fragment, 
				pic, 
				null, 
				null,
				CMD_DETAIL);
	}
	
	public static void jumpToThisForCommentDetail(
			Activity act, 
			Fragment fragment, 
			DPicItem pic) {
		PictureDetailActivity.jumpToThis(
				act, 
				fragment, 
				pic, 
				null, 
				null,
				CMD_COMMENT_DETAIL);
	}

	@Override
	protected void onParseBundle(Bundle bundleToFetchData) {
		super.onParseBundle(bundleToFetchData);
		// The "" default keeps mPicId non-null. For example, jumpToThisForDetail(act, f, pic)
		// stores a null id, so the check below replaces it with pic.id.
		mPicId = bundleToFetchData.getString(KEY_PIC_ID, "");
		mPicItem = bundleToFetchData.getParcelable(KEY_PIC);
		mAtSomeOne = bundleToFetchData.getParcelable(KEY_AT_COMMENT);
		mCmd = bundleToFetchData.getInt(KEY_CMD, CMD_DETAIL);
		if(TextUtils.isEmpty(mPicId) && mPicItem != null) {
			mPicId = mPicItem.id;
		}
		if(mPicItem!=null){
			mCommentList = mPicItem.Comments;
		}
		Logger.error(TAG, "mPicId -> " + mPicId);
	}

	@Override
	protected void onPackingBundle(Bundle bundleToPutData) {
		super.onPackingBundle(bundleToPutData);
		// Writes the same keys onParseBundle reads, so a recreated screen keeps the picture, its
		// id, the command and the reply target.
		bundleToPutData.putString(KEY_PIC_ID, mPicId);
		bundleToPutData.putParcelable(KEY_PIC, mPicItem);
		bundleToPutData.putInt(KEY_CMD, mCmd);
		bundleToPutData.putParcelable(KEY_AT_COMMENT, mAtSomeOne);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActionBar.setTitle(R.string.value_picdetail_title);
		
		mListHeaderViewHolder = new EventItemViewHolder(this, null);
		
		mInputViewHolder = new VInput(mRootView);
		
		mSinaMoreComment = new VComItemStyleSinaMoreComment(this);
		
		// The picture header comes first and the "more comments" header second; run() selects list
		// position 2 to land just past them on the first comment.
		mListView.getRefreshableView().addHeaderView(mListHeaderViewHolder.getRootView());
		mListView.getRefreshableView().addHeaderView(mSinaMoreComment.getRootView());
		
		((CustomPullToRefreshListView) mListView).setMyEmptyView(null);
		mSinaMoreComment.hideView();
		// The adapter starts on the PullBugFix list, which onResponseSuccess also puts back
		// whenever the comment list comes back empty.
		mAdapter = new CommentListAdaper(null, mListView.getRefreshableView(), CustomPullToRefreshListView.PullBugFix);
		switch (mCmd) {
			case CMD_COMMENT:
				if(mAtSomeOne != null) {
					prePostAtPeople(mAtSomeOne);
				}
				updateViewForPostComment(true);
				break;
			case CMD_COMMENT_DETAIL:
				setListSelectionComment();
				break;
			default:
				break;
		}
	}
	
	/**
	 * 延时弹出键盘, 需要时再定位到评论列表.
	 */
	private void updateViewForPostComment(final boolean isSetListSelection) {
		// The delays stack up: after 200 ms the keyboard opens, another 100 ms later the scroll is
		// scheduled, and setListSelectionComment waits a further 100 ms, so the list moves about
		// 400 ms after the call.
		mListView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mListView != null) {
					mInputViewHolder.showKeyBoard();
					if(isSetListSelection) {
						mListView.postDelayed(new Runnable() {
							@Override
							public void run() {
								setListSelectionComment();
							}
						}, 100);
					}
				}
			}
		}, 200);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.pic_detail_act;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Later resumes, for example on return from another screen, reload nothing.
		if(mPicDetailReq == null) {
			mPicDetailReq = RPicDetail.build(mPicId);
			mCommentListReq = RCommentList.build(mPicId);
			
			// With a passed picture, the detail request is seeded with it and handed to
			// onResponseSuccess so that the header draws at once; only the comments are then
			// fetched, 400 ms later, through the load-more path. Without a picture, the list is
			// switched into refreshing after 500 ms.
			if(mPicItem != null) {
				mPicDetailReq.setResponse(mPicItem);
				onResponseSuccess(mPicDetailReq, null);
				
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onPullUpToRefresh(mListView);
					}
				}, 400);
				
			} else {
				getHandler().postDelayed(
						new Runnable() {
							@Override
							public void run() {
								mListView.setRefreshing();
							}
						}, 
						500);
			}
		}
	}

	public void updateViewHead() {
		mListHeaderViewHolder.updateView(mPicItem, -1);
	}
	
	@Override
	public void onResponseSuccess(IRequest request, JSONObject json) {
		super.onResponseSuccess(request, json);
		
		if(request instanceof RPicDetail) {
			mPicItem = (DPicItem) request.getSuccessResponse();
			updateViewHead();
			// The spinner stops only when the other request is no longer loading, so a detail
			// reply that arrives before the comments leaves it running.
			if( ! getModel().isLoading(mCommentListReq) && mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		} else if(request instanceof RCommentList) {
			mCommentList = (DCommentsList) request.getSuccessResponse();
			if(mCommentList != null) {
				mAdapter.setArrayList(mCommentList.getList());
				mAdapter.notifyDataSetChanged();
				mSinaMoreComment.updateView(mPicId, mCommentList);
			}
			// Also reached when mCommentList is null, which leaves the adapter on whatever list it
			// held before.
			if(mAdapter.isEmpty()) {
				mAdapter.setArrayList(CustomPullToRefreshListView.PullBugFix);
				mAdapter.notifyDataSetChanged();
			}
			if( ! getModel().isLoading(mPicDetailReq) && mListView.isRefreshing()) {
				mListView.onRefreshComplete();
			}
		} else if(request instanceof RAddComment) {
			
			dismissProgressBar();
			
			DPostCommentResponse resp = (DPostCommentResponse) request.getSuccessResponse();
			// The list, the request's stored response and the input box are updated only if the
			// response carries a comment list.
			if(resp.comment_list != null) {
				mCommentListReq.setResponse(resp.comment_list);
				mCommentList = resp.comment_list;
				mAdapter.setArrayList(mCommentList.getList());
				mAdapter.notifyDataSetChanged();
				mInputViewHolder.mEditText.setText("");
				setListSelectionComment();
			}
		} else {
			// Any other request type is handed to ComResponse together with this screen.
			ComResponse.onResponseSuccess(request, this, null);
		}
	}

	@Override
	protected void onPause() {
		// The keyboard is hidden before the screen leaves the foreground.
		Utils.hideKeyBoard(mInputViewHolder.mEditText);
		super.onPause();
	}

	/**
	 * 延时定位到评论列表.
	 */
	private void setListSelectionComment() {
		// The Runnable is this activity's run(). Removing it first collapses several calls within
		// 100 ms into a single scroll.
		mListView.removeCallbacks(this);
		mListView.postDelayed(this, 100);
	}

	@Override
	public void onRequestStart(IRequest request) {
		super.onRequestStart(request);
		// Detail and list requests need no extra indicator here, while posting a comment shows a
		// progress bar that every outcome dismisses.
		if(request instanceof RPicDetail || request instanceof RCommentList) {
		} else if(request instanceof RAddComment) {
			showProgressBar();
		} else {
			ComResponse.onRequestStart(request, this, null);
		}
		
	}

	@Override
	public void onResponseFailed(IRequest request, JSONObject json) {
		super.onResponseFailed(request, json);
		if(request instanceof RPicDetail) {
			// Unlike success, a failure ends the refresh without checking whether the other
			// request is still loading.
			mListView.onRefreshComplete();
		} else if(request instanceof RCommentList) {
			mListView.onRefreshComplete();
		} else if(request instanceof RAddComment) {
			dismissProgressBar();
		} else {
			ComResponse.onResponseFailed(request, json, this, null);
		}
	}

	@Override
	public void onResponseError(IRequest request, Exception e) {
		super.onResponseError(request, e);
		if(request instanceof RPicDetail) {
			mListView.onRefreshComplete();
		} else if(request instanceof RCommentList) {
			mListView.onRefreshComplete();
		} else if(request instanceof RAddComment) {
			dismissProgressBar();
		} else {
			ComResponse.onResponseError(request, e, this, null);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullDownToRefresh(refreshView);
		// Pull-down reloads the picture and marks the comment request as a refresh before sending
		// it.
		getModel().performRequest(mPicDetailReq);
		mCommentListReq.setToRefresh();
		getModel().performRequest(mCommentListReq);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		super.onPullUpToRefresh(refreshView);
		// Pull-up sends only the comment request, marked as load-more.
		mCommentListReq.setToLoadMore();
		getModel().performRequest(mCommentListReq);
	}

	public void postComment(String comment) {
		// The current mAtComment decides whether the new comment is a reply.
		RAddComment req = RAddComment.build(mPicId , comment , mAtComment);
		getModel().performRequest(req);
		// Stats are logged only when the picture is known: as a comment when there is no reply
		// target, otherwise as a reply that also carries the id of the replied-to comment.
		if(mPicItem != null) {
			if(mAtComment == null) {
				WBCStatsEntity.build()
				.addActionCode(StatsConstants.ACTION_CODE_COMMENT)
				.addexpandParam("mid", mPicId)
				.addexpandParam("host_uid", mPicItem==null?null:mPicItem.mUser.getUserId())
				.addexpandParam("act_source", "app")
				.addActionTargetId(mPicItem==null?null:mPicItem.mUser.getUserId()/*将该图片的用户 uid暂时存放到这里*/)
				.addPageCode(getPageCode())
				.finsh();
			} else {
				WBCStatsEntity.build()
				.addActionCode(StatsConstants.ACTION_CODE_REPLY)
				.addexpandParam("cmted_id", mAtComment.id)
				.addexpandParam("mid", mPicId)
				.addexpandParam("host_uid", mPicItem==null?null:mPicItem.mUser.getUserId())
				.addexpandParam("act_source", "app")
				.addActionTargetId(mPicItem==null?null:mPicItem.mUser.getUserId()/*将该图片的用户 uid暂时存放到这里*/)
				.addPageCode(getPageCode())
				.finsh();
			}
		}
	}

	public void prePostAtPeople(DComment comment) {
		// A null comment clears the reply label in the input view as well as the target; a
		// non-null comment must have a User.
		mInputViewHolder.updateViewReplyAtSomeOne(comment == null ? null : comment.User.getDisplayName());
		mAtComment = comment;
	}

	@Override
	public void run() {
		mListView.getRefreshableView().setSelection(2); // 2,因为有header view
	}

	@Override
	public void onActionBarLeftBtnClick(View view) {
		onBackPressed();
	}
	
	@Override
	public void finish() {
		// The keyboard is hidden after super.finish(), and onBackPressed also ends here.
		super.finish();
		mInputViewHolder.hideKeyBoard();
	}
	
	@Override
	public void onActionBarRightBtnClick(View view) {
		super.onActionBarRightBtnClick(view);
	}

	@Override
	public void onBackPressed() {
		// When hideEmotionBoard returns true, the back press only closes the emotion board and the
		// screen stays open.
		if(mInputViewHolder.mEmotionView.hideEmotionBoard()) {
			
		} else {
			// No result is set when the picture was never loaded.
			if(mPicItem != null) {
				Intent i = new Intent();
				Bundle b = new Bundle();
				if(mCommentList != null)
					mPicItem.Comments = mCommentList;
				b.putParcelable(KEY_PIC, mPicItem);
				i.putExtras(b);
				setResult(RESULT_OK, i);
			}
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both static handlers get this screen and no fragment, so results from screens started
		// here are handled too.
		PictureMoreActivity.onActivityResult(this, null, requestCode, resultCode, data);
		SearchActivity.onActivityResult(requestCode, resultCode, data, this, null);
	}
	
	/**
	 * Runs in the screen that started this one. It picks the adapter to update from the type of
	 * the fragment or activity. The three square fragments apply the picture themselves and leave
	 * the switch early, as do callers of any other type.
	 */
	public static void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE) {
			switch (resultCode) {
				case Activity.RESULT_OK:{
					if(data != null) {
						DPicItem d = data.getExtras().getParcelable(KEY_PIC);
						if(d != null) {
							BListAdapter adapter = null;
							if(fragment instanceof FeedFragment) {
								adapter = ((FeedFragment) fragment).mAdapter;
							} else if(fragment instanceof SquarePicture2GridFragment) {
								adapter = ((SquarePicture2GridFragment) fragment).mAdapter;
							} else if(activity instanceof TagDetailActivity) {
								adapter = ((TagDetailActivity) activity).mHotPicAdapter;
							} else if(fragment instanceof SquareFragmentWall) {
								((SquareFragmentWall) fragment).doPicForActivityResult(d);
								((SquareFragmentWall) fragment).mAdapter.notifyDataSetChanged();
								break;
							} else if(fragment instanceof SquarePeopleListFragment) {
								((SquarePeopleListFragment) fragment).doPicForActivityResult(d);
								((SquarePeopleListFragment) fragment).mAdapter.notifyDataSetChanged();
								break;
							} else if(fragment instanceof SquareFragmentPeople) {
								((SquareFragmentPeople) fragment).doPicForActivityResult(d);
								((SquareFragmentPeople) fragment).mAdapter.notifyDataSetChanged();
								break;
							} else {
								break;
							}
							// A null list counts as size 0, so nothing is searched.
							int size = adapter.getList()==null?0:adapter.getList().size();
							if(size > 0) {
								List<Object> list = (List<Object>) adapter.getList();
								// Only the first item with the same id is replaced. For example,
								// with three pictures and a match at index 1, set(1, d) runs, the
								// adapter is notified and the loop stops. TagDetailActivity first
								// copies the tag points from the old item into the new one.
								for(int i = 0; i < size; i++) {
									if(list.get(i) instanceof DPicItem) {
										DPicItem t = (DPicItem) list.get(i);
										if(d.id.equals(t.id)) {
											if(activity instanceof TagDetailActivity) {
												d.setTagPoints(t);
											}
											list.set(i, d);
											adapter.notifyDataSetChanged();
											break;
										}
									}
								}
							}
						}
					}
					break;
				}
				// Result codes 23 and 24 are passed to PictureMoreActivity's handler with request
				// code 643 in place of REQUEST_CODE.
				case 23:
				case 24:{
					PictureMoreActivity.onActivityResult(activity, fragment, 643, resultCode, data);
					break;
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		//记录之前的值 ，以便用来 恢复
		mSaved = mInputViewHolder.mEditText.getText().toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 超过字数限制时恢复之前的值
        int inputedLength = s.toString().length();
        // For example, with 140 characters typed, one more makes 141, which is over 140, so the
        // 140-character text comes back, the cursor goes to its end and a tip naming the limit is
        // shown. A paste that goes past the limit is undone as a whole in the same way.
        if(inputedLength>LENGTH) {
        	mInputViewHolder.mEditText.setText(mSaved);
        	mInputViewHolder.mEditText.setSelection(mInputViewHolder.mEditText.getText().toString().length());
        	ToastUtils.showToast(String.format(getResources().getString(R.string.format_camera_upload_edit_words_tips), LENGTH));
        }
	}

	@Override
	public String getPageCode() {
		// Page code that postComment adds to its stats entries.
		return "30000010";
	}
}
