/*
 * Binds one picture feed item (DPicItem): the author, time, picture, recommendation tips, title,
 * praise, share or more buttons, praising users, and up to three comment previews. updateView sets
 * every part again on each call because rows are recycled. It also stores each clickable view's
 * tag as the item, and onClick reads those tags to send praise requests, record stats events or
 * open other screens. The item last bound is kept in mCurrentData for the share and more actions.
 * getAutoUserMoreCount is a static helper that shortens large praise counts.
 */
package com.zalrano.activity.event;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import base.display.BViewHolder;
import base.model.ImageDownloader;
import base.speeader.InjectView;
import base.utils.Logger;
import base.utils.TimeUtil;
import base.utils.Utils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrano.activity.com.PeopleFatActivityStylePraise;
import com.zalrano.activity.com.VFocusInviteBtn;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DComment;
import com.zalrano.model.response.DPicItem;
import com.zalrano.view.CustomAutoUsers;
import com.zalrano.view.CustomLinkableTextView;
import com.zalrano.view.CustomPictureView;
import com.zalrano.view.CustomUserHeadView;
import com.zalrano.view.ListViewMaxHeightItemJudgeScroller;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraApplication;
import com.zalrano.weibocamera.WBCameraFragment;
import com.zalrano.weibocamera.WBCameraModel;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

public class EventItemViewHolder extends BViewHolder implements View.OnClickListener ,ListViewMaxHeightItemJudgeScroller.IListViewMaxHeightItemJuderCallback{

  /**
   * Number of comment previews shown. It must not exceed the three views put in mComments, or the
   * bind loop would index past the array.
   */
  static int COMMENTS_SIZE = 3;
  /**
   * Read from the application resources when the class loads, so the application instance must
   * exist before this class is first used.
   */
  static final String REPLY_FORMATTER = WBCameraApplication.getInstance().getResources().getString(R.string.value_comment_reply_format);

  /**
   * Item from the last updateView call; the share and more actions use it to look up the
   * thumbnail.
   */
  private DPicItem mCurrentData;

  @InjectView(R.id.item_create_time)
  private TextView mCreateTime;//图片创建时间

  @InjectView(R.id.item_name)
  private TextView mUserName;//用户名称

  @InjectView(R.id.event_item_userhead)
  public CustomUserHeadView mUserHead;//用户头像

  @InjectView(R.id.focus_btn_layout)//外部访问focus_btn_layout 的时候使用
  public View focus_btn_layout;

  @InjectView(R.id.event_item_praised_users)//赞的用户集合
  private CustomAutoUsers mPraisedUsersWidget;
  
  @InjectView(R.id.event_item_picture)
  private CustomPictureView mPicture;//图片

  @InjectView(R.id.event_item_content)//图片描述
  private CustomLinkableTextView mContent;
  
  @InjectView(R.id.event_item_action_padding_view)//图片描述的替代，当没有描述的时候显示
  private View mEventActionPadding;

  @InjectView(R.id.event_item_praise_btn)
  private View mPraiseBtn;//赞的按钮

  @InjectView(R.id.event_item_praised_btn)
  private View mPraisedBtn;//已经赞的按钮
  
  private VFocusInviteBtn mFocusInviteVH;
  
  @InjectView(R.id.event_item_comment_btn)
  private View mCommentBtn;

  @InjectView(R.id.event_item_share_btn)
  private View mShareBtn;

  @InjectView(R.id.event_item_more_btn)
  private View mMoreBtn;

  @InjectView(R.id.event_item_praised_user_more_textview)
  private TextView mPraisedUserCount;

  @InjectView(R.id.event_item_comment_layout)
  private View mCommentsLayout;

  @InjectView(R.id.event_item_prased_user_layout)
  private View mPraisedUserLayout;

  /**
   * Filled in onInitiateViews and set to null in onDestory, so no binding may run after
   * destruction.
   */
  private CustomLinkableTextView[] mComments;

  @InjectView(R.id.event_item_comment_content_more)
  private TextView mMoreCommentView;

  @InjectView(R.id.event_item_friend_recommend_tips)
  private TextView mTipFriendRecommend;
  
  @InjectView(R.id.event_item_weibo_recommend_tips)
  private View mTipWeiboRecommend;
  
  @Override
  public WBCameraModel getModel() {
  	// Prefers the fragment's model. With no fragment, the activity must be a WBCameraActivity or
  	// the cast fails.
  	return getFragment()!=null ? ((WBCameraFragment)getFragment()).getModel() : ((WBCameraActivity)getActivity()).getModel();
  }
  
  public EventItemViewHolder(View view, Fragment fragment) {
    super(view, fragment);
  }
  
  public EventItemViewHolder(Context content, Fragment fragment) {
    super(content, R.layout.event_list_item_pic_item, fragment);
  }
  
  @Override
  public void onDestory() {
    super.onDestory();
    mComments = null;
  }
  
  @Override
  public void onInitiateViews() {
    super.onInitiateViews();
    // Unlike the list rows, this button holder is built on the whole root view.
    mFocusInviteVH = new VFocusInviteBtn(getRootView(), getFragment());
    //这里存放的是那三个评论TextView
    mComments = new CustomLinkableTextView[] {
    		(CustomLinkableTextView)getRootView().findViewById(R.id.event_item_comment_content_1),
    		(CustomLinkableTextView)getRootView().findViewById(R.id.event_item_comment_content_2),
    	   	(CustomLinkableTextView)getRootView().findViewById(R.id.event_item_comment_content_3)
    };
    mPicture.setOnClickListener(null);
    // getModel runs here, so the fragment or activity must already be attached when the views are
    // initiated.
    mPicture.setModel(getModel());
    mPicture.setFragment(getFragment());
    
    mUserName.setOnClickListener(this);
    
    mPraisedUsersWidget.setActionCode(StatsConstants.ACTION_CODE_EVENT_PRAISE_USER_HEAD);
  }
  
  @Override
  public <T> void updateView(T d, int position) {
    // The base class binds first, and the fields below then overwrite this holder's views.
    super.updateView(d,position);

    Logger.info(TAG, "updateView position -> " + position);
    if (d instanceof DPicItem) {
      final DPicItem data = (DPicItem) d;

      mCurrentData = data;
      
      mUserHead.updateView(((DPicItem)d).mUser);
      mUserHead.setActionCode(StatsConstants.ACTION_CODE_EVENT_AUTHOR_HEAD);
      // 用户名
      mUserName.setText(data.mUser.getDisplayName());
      // The name's tag is the item, which lets onClick pass its DPicItem check.
      mUserName.setTag(data);
      // 创建时间
      mCreateTime.setText(TimeUtil.getStringDate(data.create_time));
      
      // The button holder receives the whole picture item, not just its user.
      mFocusInviteVH.updateView(data, position);
      //图片
      mPicture.setVisibility(View.VISIBLE);
      mPicture.updateView(data);
      
      // Event type 5 shows the friend tip filled with follow_good_count, and type 6 shows the
      // other tip. Every branch sets both tips, so a recycled row never keeps the tip from its
      // previous item.
      switch (data.getEventType()) {
	case 5:
		mTipWeiboRecommend.setVisibility(View.GONE);
		mTipFriendRecommend.setVisibility(View.VISIBLE);
		mTipFriendRecommend.setText(String.format(getResources().getString(R.string.format_event_item_friend_recommend), data.follow_good_count));
		break;
	case 6:
		mTipWeiboRecommend.setVisibility(View.VISIBLE);
		mTipFriendRecommend.setVisibility(View.GONE);
		break;
	default:
		mTipWeiboRecommend.setVisibility(View.GONE);
		mTipFriendRecommend.setVisibility(View.GONE);
		break;
	}
      
      //内容文字
      if(TextUtils.isEmpty(data.title)){
        mContent.setVisibility(View.GONE);
        mEventActionPadding.setVisibility(View.VISIBLE);
      }else{
        mContent.setVisibility(View.VISIBLE);
        mEventActionPadding.setVisibility(View.GONE);
        mContent.updateView(data.title);
      }
      
      //点赞
      if (data.is_good) {
        mPraiseBtn.setVisibility(View.GONE);
        mPraisedBtn.setVisibility(View.VISIBLE);
      }else{
        mPraiseBtn.setVisibility(View.VISIBLE);
        mPraisedBtn.setVisibility(View.GONE);
      }
      
      mPraiseBtn.setOnClickListener(this);
      mPraiseBtn.setTag(data);
      mPraisedBtn.setOnClickListener(this);
      mPraisedBtn.setTag(data);

      //评论
      mCommentBtn.setOnClickListener(this);
      mCommentBtn.setTag(data);
      
      //分享或更多
      if (!data.isMine()) {
        mShareBtn.setVisibility(View.VISIBLE);
        mMoreBtn.setVisibility(View.GONE);
      } else {
        mShareBtn.setVisibility(View.GONE);
        mMoreBtn.setVisibility(View.VISIBLE);
      }
      mShareBtn.setOnClickListener(this);
      mShareBtn.setTag(data);
      mMoreBtn.setOnClickListener(this);
      mMoreBtn.setTag(data);

      //点赞用户
      if(data.good_users==null || data.good_users.size()<=0){
        mPraisedUserLayout.setVisibility(View.GONE);
      }else{
        mPraisedUserLayout.setVisibility(View.VISIBLE);
        mPraisedUsersWidget.setVisibility(View.VISIBLE);
        mPraisedUsersWidget.updateView(data.good_users);
        mPraisedUserCount.setText(getAutoUserMoreCount(Utils.convertStringToInt(data.good_count)));
      }
      mPraisedUserCount.setOnClickListener(this);
      mPraisedUserCount.setTag(data);

      // 评论列表
      if(!(getActivity() instanceof PictureDetailActivity) && data.Comments!= null && !data.Comments.isInValid()) {
        mCommentsLayout.setVisibility(View.VISIBLE);
        
        int length = data.Comments.getList().size();
        
        for(int i =0,len=COMMENTS_SIZE;i<len;i++){
          if(i < length){
            mComments[i].setVisibility(View.VISIBLE);
            
            DComment comment = data.Comments.getList().get(i);
            String name = comment.User.getDisplayName();
            // A comment that starts with the reply format is joined to the name with a space; any
            // other comment gets "name:". In both cases the one-element array holds the name
            // exactly as it starts the text.
            if(comment.content.startsWith(REPLY_FORMATTER)){
            	String[] t = new String[]{name};
            	mComments[i].updateView(t,name+ " " + comment.content);
            }else{
            	name = name +":";
            	String[] t = new String[]{name};
            	mComments[i].updateView(t,name + comment.content);
            }
          }else{
            mComments[i].setVisibility(View.GONE);
          }
        }
        
        // The "more" view appears when either the total or the loaded count exceeds three. For
        // example, a total of 5 with 3 loaded shows it with 5, and a total of 2 with 2 loaded
        // hides it.
        if(data.Comments.getTotal() <= COMMENTS_SIZE && length <= COMMENTS_SIZE){
          mMoreCommentView.setVisibility(View.GONE);
        } else {
        	mMoreCommentView.setOnClickListener(this);
        	mMoreCommentView.setTag(data);
        	mMoreCommentView.setVisibility(View.VISIBLE);
        	mMoreCommentView.setText(String.format(getResources().getString(R.string.format_event_item_more_comment), data.Comments.getTotal()));
        }
      } else {
        mCommentsLayout.setVisibility(View.GONE);
      }
    } else {
      Logger.error(TAG, "\t Invalid data !!!");
    }
  }
  
  @Override
  public <T> void updateViewAsyn(boolean isImmidiate, T d, int position) {
    Logger.info(TAG, "updateViewAsyn isImmidiate -> " + isImmidiate + " position -> " + position);
    if (d instanceof DPicItem) {
      final DPicItem data = (DPicItem) d;
      if (data.good_users != null && data.good_users.size() > 0) {
    	  mPraisedUsersWidget.setVisibility(View.VISIBLE);
    	  mPraisedUsersWidget.updateView(data.good_users);
      }
    }
  }
  
  /**
   * Shortens a count for display. Negative counts give "0", and counts below 10000 are shown as
   * they are. From 10000 to 100000, the ten-thousands plus one truncated decimal go to the format:
   * 12345 gives 1.2, 19999 gives 1.9, and 10000 gives 1 with no decimal. Above 100000, only the
   * whole ten-thousands are used: 250000 gives 25. The last two branches give the same result.
   */
  public static String getAutoUserMoreCount(int count){
    //100000 显示10万
    //10000 - 100000显示1.1万
    //0 - 10000 显示以前的数据
    String string = null;
    if(count < 0){
      string = "0";
    }else if(count < 10000){
      string = String.valueOf(count);
    }else if(count <= 100000){
      int temp = count / 10000;
      int temp2 = count % 10000;
      int temp3 = temp2 / 1000;
      if(temp3 == 0){
        string = String.format(WBCameraApplication.getInstance().getResources().getString(R.string.format_praise_count_1), temp);
      }else{
        string = String.format(WBCameraApplication.getInstance().getResources().getString(R.string.format_praise_count_1), temp + "." + temp3);
      }
    }else if(count <= 1000000){
      int temp = count / 10000;
      string = String.format(WBCameraApplication.getInstance().getResources().getString(R.string.format_praise_count_1), temp);
    }else{
      int temp = count / 10000;
      string = String.format(WBCameraApplication.getInstance().getResources().getString(R.string.format_praise_count_1), temp);
    }
    return string;
  }

  /**
   * Does nothing, so the share and more actions use only the bitmap that the loader returns at
   * once.
   */
  ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener(){
	@Override
	public void onErrorResponse(VolleyError error) {
	}

	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
	}
 };
 
  @Override
  public void onClick(View v) {
    DPicItem data = null;
    // Every view handled below must have a DPicItem tag, which updateView sets; any other tag ends
    // the handling here.
    if (!(v.getTag() instanceof DPicItem)) {
      Logger.error(TAG, "\t Invalid data -> " + data);
      return;
    } else {
      data = (DPicItem)v.getTag();
    }

    switch (v.getId()) {
    case R.id.item_name://包括用户的名称
      mUserHead.performClickNoSound();
      break;
    case R.id.event_item_userhead:
      UserActivity.jumpToThis(getActivity(),data.mUser);
      break;
    case R.id.event_item_praised_btn:
      // 取消赞
      getModel().performRequest(RManagePicGood.build(data, false));
      WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_PRAISE_UNDO)
              .addexpandParam("mid", data.id)
              .addexpandParam("host_uid", data.mUser.getUserId())
              .addexpandParam("act_source", "app")
              .addActionTargetId(data.mUser.getUserId())
              .addPageCode(WBCameraUtils.getPageCode(getActivity(), getFragment())).finsh();
      break;
    case R.id.event_item_praise_btn:
      // 赞
      getModel().performRequest(RManagePicGood.build(data, true));
      WBCStatsEntity.build().addActionCode(StatsConstants.ACTION_CODE_PRAISE)
              .addexpandParam("mid", data.id)
              .addexpandParam("host_uid", data.mUser.getUserId())
              .addexpandParam("act_source", "app")
              .addActionTargetId(data.mUser.getUserId())
              .addPageCode(WBCameraUtils.getPageCode(getActivity(), getFragment())).finsh();
      break;
    case R.id.event_item_comment_btn:
      PictureDetailActivity.jumpToThisForComment(getActivity(),getFragment(),data,null);
      break;
    case R.id.event_item_share_btn:
      // Opens PictureMoreActivity in mode 2 with the item's thumbnail, as the loader returns it,
      // run through the tag layout. With Volley, getBitmap is null when the image is not yet
      // cached.
      PictureMoreActivity.jumpToThis(getActivity(),getFragment(),2,data,
    		  mPicture.mTagLayout.makeupNewImageWithTagItems(ImageDownloader.getInstance().mImageLoader.get(mCurrentData.getThumbnailUrl(), imageListener).getBitmap()));
      break;
    case R.id.event_item_more_btn:
      // Same path as share, but in mode 1.
      PictureMoreActivity.jumpToThis(getActivity(),getFragment(),1,data,
    		  mPicture.mTagLayout.makeupNewImageWithTagItems(ImageDownloader.getInstance().mImageLoader.get(mCurrentData.getThumbnailUrl(), imageListener).getBitmap()));
      break;
    case R.id.event_item_praised_user_more_textview:
      // Opens the list of praising users for this picture and records the count-tap stats event.
      PeopleFatActivityStylePraise.jumpToThisForPraise(getActivity(), getFragment(), data.id);
      WBCStatsEntity.build()
	    .addPageCode(WBCameraUtils.getPageCode(getContext(), getFragment()))
	    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PRAISE_COUNT)
	    .finsh();
      break;
    case R.id.event_item_comment_content_more://跳到详情的评论列表部分
      PictureDetailActivity.jumpToThisForCommentDetail(getActivity(),getFragment(),data);
      break;
    default:
      break;
    }
  }

  @Override
  public void onMaxViewDo(final boolean isMaxViewChanged, View maxHeightView) {
  }

  @Override
  public void onSmallViewDo(View smallHeightView) {
    if (smallHeightView == getRootView()) {
    }
  }

  @Override
  public boolean isIgnored() {
    // Always reports false to the scroller callback.
    return false;
  }

  /**
   * Exposes the picture's tag layout to callers outside this holder.
   */
  public TagLayout getTagLayout() {
    return mPicture.mTagLayout;
  }

}
