/*
 * Shows a display-wide options window for one picture, with share targets plus a delete or report
 * button chosen by a command. Callers launch it through jumpToThis with a command and either a
 * picture item or an image uri with share data. The arguments go into a bundle that onParseBundle
 * reads back into fields and onPackingBundle writes out again. Delete and report send a request
 * through getModel(). The request callbacks show and dismiss a waiting dialog, and on success
 * return the picture with a result code. The calling screen passes that result to the static
 * onActivityResult, which relays it or removes the picture from the caller's list.
 */
package com.zalrano.activity.event;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import base.display.BListAdapter;
import base.model.IRequest;
import base.model.ImageDownloader;
import base.speeader.InjectView;
import base.utils.DisplayUtils;
import base.utils.FileUtil;
import base.utils.JumpUtils;
import base.utils.ShareApi;
import base.utils.ToastUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrano.activity.share.ShareSinaActivity;
import com.zalrano.activity.square.SquarePicture2GridFragment;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.model.request.RDeletePic;
import com.zalrano.model.request.RReportPic;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DSimpleResponse;
import com.zalrano.model.response.DSquareDetailList;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraActivity;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.List;

import org.json.JSONObject;

public class PictureMoreActivity extends WBCameraActivity implements View.OnClickListener {

    /**
     * Callers forward their own onActivityResult here. For a delete or report result it reads the
     * returned picture. A PictureDetailActivity host relays the result and finishes. A
     * FeedFragment, SquarePicture2GridFragment or TagDetailActivity host has the matching item
     * removed from its adapter. Any other request or result code is ignored.
     */
    public static void onActivityResult(Activity activity,Fragment fragment, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE:
                switch(resultCode){
                    case RESULT_OK_DELETE_PIC:
                    case RESULT_OK_REPORT_PIC:
                        if (data != null) {
                            // The picture is the one finishSuccess put under KEY_PIC, so the key
                            // must match on both sides.
                            DPicItem d = (DPicItem) data.getExtras().getParcelable(KEY_PIC);
                            if (activity instanceof PictureDetailActivity) {
                                activity.setResult(resultCode, data);
                                activity.finish();
                            } else {
                                BListAdapter mAdapter = null;
                                if (fragment instanceof FeedFragment) {
                                    mAdapter = ((FeedFragment) fragment).mAdapter;
                                } else if (fragment instanceof SquarePicture2GridFragment) {
                                    mAdapter = ((SquarePicture2GridFragment) fragment).mAdapter;
                                } else if (activity instanceof TagDetailActivity) {
                                    mAdapter = ((TagDetailActivity) activity).mHotPicAdapter;
                                }else{
                                    // Hosts without a known adapter stop here, so mAdapter is
                                    // never null below.
                                    return;
                                }

                                int size = mAdapter.getCount();
                                if (size > 0) {
                                    List<?> list = mAdapter.getList();
                                    // The loop breaks right after the remove, so the shifted
                                    // indexes and stale size are never used again; only the first
                                    // DPicItem with an equal id is removed.
                                    for (int i = 0;i < size; i++) {
                                        if(list.get(i) instanceof DPicItem){
                                            DPicItem t = (DPicItem) list.get(i);
                                            if (d.id.equals(t.id)) {
                                                list.remove(i);
                                                mAdapter.notifyDataSetChanged();
                                                break;
                                            }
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

    @SuppressWarnings("unused")
    private static void jumpToThis(Activity act, Fragment frag, int cmd, DPicItem pic, String picId, Uri uri, DSquareDetailList.DShare share) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_CMD, cmd);
        bundle.putParcelable(KEY_PIC, pic);
        bundle.putString(KEY_PIC_ID, picId);
        bundle.putParcelable(KEY_URI, uri);
        bundle.putParcelable(KEY_SHARE, share);
        bundle.putString(KEY_LAST_PAGE_CODE, WBCameraUtils.getPageCode(act, frag));

        JumpUtils.jumpTo(act, frag, PictureMoreActivity.class, bundle,REQUEST_CODE);
    }

    /**
     * Launches for a known picture; the id is read from pic, so pic must not be null here.
     */
    public static void jumpToThis(Activity act,Fragment frag,int cmd,DPicItem pic,Uri uri){
        jumpToThis(act,frag, cmd, pic, pic.id, uri, null);
    }
    
    /**
     * Launches for an image uri with share data and no picture, so mPic and mPicId arrive null and
     * only the uri branches of the share handlers can act.
     */
    public static void jumpToThis(Activity act,Fragment fragment, int cmd, Uri uri, DSquareDetailList.DShare share) {
        jumpToThis(act,fragment, cmd, null, null, uri, share);
    }

    @Override
    protected void onParseBundle(Bundle bundleToFetchData) {
        super.onParseBundle(bundleToFetchData);

        // The -1 default makes a missing cmd fail here. Any positive value passes, even one
        // outside the three CMD_ constants, and then onCreate leaves both buttons as the layout
        // sets them.
        mCmd = bundleToFetchData.getInt(KEY_CMD, -1);
        if (mCmd <= 0) {
            throw new IllegalArgumentException("Invalid cmd !!!");
        }
        mPic = bundleToFetchData.getParcelable(KEY_PIC);
        mPicId = bundleToFetchData.getString(KEY_PIC_ID);
        uri = bundleToFetchData.getParcelable(KEY_URI);
        share = bundleToFetchData.getParcelable(KEY_SHARE);
        mLastPageCode = bundleToFetchData.getString(KEY_LAST_PAGE_CODE, null);
        // When only the picture was passed, its id fills mPicId, which the delete and report
        // requests send.
        if (TextUtils.isEmpty(mPicId) && mPic != null) {
            mPicId = mPic.id;
        }
    }

    @Override
    protected void onPackingBundle(Bundle bundleToPutData) {
        super.onPackingBundle(bundleToPutData);

        // Writes back exactly the keys onParseBundle reads, so a bundle packed here parses into
        // the same field values.
        bundleToPutData.putInt(KEY_CMD, mCmd);
        bundleToPutData.putString(KEY_PIC_ID, mPicId);
        bundleToPutData.putParcelable(KEY_PIC, mPic);
        bundleToPutData.putParcelable(KEY_URI, uri);
        bundleToPutData.putParcelable(KEY_SHARE, share);
        bundleToPutData.putString(KEY_LAST_PAGE_CODE, mLastPageCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pic_more_option);

        injectViews();
        
        // Sets the window's width to DisplayUtils.DISPLAY_WIDTH.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl=window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);    
        wl.width = (int) DisplayUtils.DISPLAY_WIDTH;
        window.setAttributes(wl);
        
        // The command decides which action button shows: delete, report, or neither for
        // share-only.
        switch (mCmd) {
            case CMD_DELETE:
                mDelPicBtn.setVisibility(View.VISIBLE);
                mReportPicBtn.setVisibility(View.GONE);
                break;
            case CMD_REPORT:
                mDelPicBtn.setVisibility(View.GONE);
                mReportPicBtn.setVisibility(View.VISIBLE);
                break;
            case CMD_SHARE_ONLY:
                mDelPicBtn.setVisibility(View.GONE);
                mReportPicBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // iWXapi must be set before any click, because both WX share cases call isWXAppInstalled
        // on it.
        iWXapi = ShareApi.registerWX(this);
    }

    @InjectView(R.id.pic_more_delete_pic_btn)
    private View mDelPicBtn;
    @InjectView(R.id.pic_more_report_pic_btn)
    private View mReportPicBtn;
    @InjectView(R.id.pic_more_cancel)
    private View mCancelBtn;
    @InjectView(R.id.share_to_qq)
    private View mToQQ;
    @InjectView(R.id.share_to_weixin)
    private View mToWeixin;
    @InjectView(R.id.share_to_weixin_friend_circle)
    private View mToWeixinFC;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_to_sina:
                // A picture takes precedence over uri and share data. With neither, nothing is
                // shared, and the screen closes in every case.
                if (mPic != null) {
                    ShareSinaActivity.jumpToThis(this, mPic);
                    addActionLog("weibo");
                } else {
                    if (uri != null && share != null) {
                        ShareSinaActivity.jumpToThis(this, uri, share);
                        addActionLog("weibo");
                    }
                }
                finish();
                break;
            case R.id.share_to_qq:
                break;
            case R.id.share_to_weixin:
                // The uri with share data is preferred and sends an image decoded from the uri.
                // With only a picture, the share happens only if its thumbnail is already
                // available from the image cache; otherwise it is skipped silently. A missing WX
                // app shows a failure toast, and the screen closes either way.
                if(iWXapi.isWXAppInstalled()){
                    if (uri != null && share != null) {
                        Log.i(TAG, "---");
                        // The final flag is true for uri content and false in every picture
                        // branch.
                        ShareApi.shareWebPageToWX(FileUtil.getBitmapFromUri(uri,1024), share.link, share.topic_title, share.topic_content,ShareApi.ShareEnum.wx, this, true);
                        addActionLog("wechat");
                    } else if (mPic != null) {
                        if (getCacheBitmap(mPic.getThumbnailUrl()) != null) {
                            Log.i(TAG, "+++");
                            ShareApi.shareWebPageToWX(getCacheBitmap(mPic.getThumbnailUrl()), mPic.share.link, mPic.share.forward_title, mPic.share.forward_content,ShareApi.ShareEnum.wx, this, false);
                            addActionLog("wechat");
                        }
                    }
                }else{
                    ToastUtils.showToast(R.string.value_sns_fail);
                }
                finish();
                break;
            case R.id.share_to_weixin_friend_circle:
                if(iWXapi.isWXAppInstalled()){
                    if(uri != null && share != null) {
                        ShareApi.shareWebPageToWX(FileUtil.getBitmapFromUri(uri,1024), share.link, share.topic_title, share.topic_content,ShareApi.ShareEnum.wx_timeline_cb, this, true);
                        addActionLog("wechat");
                    } else if(mPic != null) {
                        if(getCacheBitmap(mPic.getThumbnailUrl()) != null){
                            // For the timeline, the user's own picture is sent as a bare bitmap,
                            // while someone else's goes out as a web page with its forward title
                            // and text.
                            if(mPic.isMine()){
                                ShareApi.shareBitmapToWX(getCacheBitmap(mPic.getThumbnailUrl()),ShareApi.ShareEnum.wx_timeline_cb, this, false);
                            }else{
                                ShareApi.shareWebPageToWX(getCacheBitmap(mPic.getThumbnailUrl()), mPic.share.link, mPic.share.forward_title, mPic.share.forward_content,ShareApi.ShareEnum.wx_timeline_cb, this, false);
                            }
                            addActionLog("wechat");
                        }
                    }
                }else{
                    ToastUtils.showToast(R.string.value_sns_fail);
                }
                finish();
                break;
            case R.id.pic_more_delete_pic_btn:
                // Delete and report do not finish here; the screen stays open until the request
                // callbacks below see the response.
                getModel().performRequest(RDeletePic.build(mPicId));
                break;
            case R.id.pic_more_report_pic_btn:
                getModel().performRequest(RReportPic.build(mPicId, null, null));
                break;
            case R.id.pic_more_cancel:
                onBackPressed();
                break;
        }
    }

    /**
     * Records a share event with the launching screen's page code and the share target. The target
     * id is the picture owner's user id, or null when only a uri was shared.
     */
    private void addActionLog(String shareTarget) {
        WBCStatsEntity.build().addPageCode(mLastPageCode).addActionCode(StatsConstants.ACTION_CODE_SHARE)
                .addexpandParam("share_target", shareTarget).addActionTargetId(mPic != null ? mPic.mUser.getUserId() : null)
                .finsh();
    }

    /**
     * Asks the shared ImageLoader for the url and returns the bitmap the container holds right
     * away, which may be null when it is not cached. The empty listener means a later load changes
     * nothing here.
     */
    private Bitmap getCacheBitmap(String url) {
        return ImageDownloader.getInstance().mImageLoader.get(url, imageListener).getBitmap();
    }

    ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        }
    };

    @Override
    public void onRequestStart(IRequest request) {
        super.onRequestStart(request);
        // Only delete and report requests show the waiting dialog, and each of their error,
        // failure and success paths below dismisses it.
        if (request instanceof RDeletePic) {
            showWaitingDialog();
        } else if (request instanceof RReportPic) {
            showWaitingDialog();
        }
    }

    @Override
    public void onResponseError(IRequest request, Exception e) {
        super.onResponseError(request, e);
        if (request instanceof RDeletePic) {
            dismissWaitingDialog();
        } else if (request instanceof RReportPic) {
            dismissWaitingDialog();
        }
    }

    @Override
    public void onResponseFailed(IRequest request, JSONObject json) {
        super.onResponseFailed(request, json);
        if (request instanceof RDeletePic) {
            dismissWaitingDialog();
        } else if (request instanceof RReportPic) {
            dismissWaitingDialog();
        }
    }

    @Override
    public void onResponseSuccess(IRequest request, JSONObject json) {
        super.onResponseSuccess(request, json);
        if (request instanceof RDeletePic) {
            dismissWaitingDialog();
            DSimpleResponse resp = (DSimpleResponse) request.getSuccessResponse();
            // A response whose is_success is false shows a toast and leaves the screen open
            // without a result.
            if (resp.is_success) {
                finishSuccess(RESULT_OK_DELETE_PIC);
            } else {
                ToastUtils.showToast("Unkown Error !!!");
            }
        } else if (request instanceof RReportPic) {
            dismissWaitingDialog();
            DSimpleResponse resp = (DSimpleResponse) request.getSuccessResponse();
            if (resp.is_success) {
                finishSuccess(RESULT_OK_REPORT_PIC);
            } else {
                ToastUtils.showToast("Unkown Error !!!");
            }
        }
    }

    /**
     * Returns mPic under KEY_PIC with the given code. The static onActivityResult needs that key
     * to find the picture to remove, and mPic is null when the screen was launched with only a
     * uri.
     */
    private void finishSuccess(int resultCode){
        Intent i = new Intent();
        Bundle b = new Bundle();
        b.putParcelable(KEY_PIC, mPic);
        i.putExtras(b);
        setResult(resultCode, i);
        finish();
    }

    /**
     * Result codes that the static onActivityResult matches on.
     */
    public static final int RESULT_OK_DELETE_PIC = 23;
    public static final int RESULT_OK_REPORT_PIC = 24;

    public static final int REQUEST_CODE = 0x283;
    public static final String KEY_PIC_ID = "key_pic_id";
    public static final String KEY_PIC = "key_pic";
    public static final String KEY_URI = "key_uri";
    public static final String KEY_SHARE = "key_share";
    public static final String KEY_CMD = "cmd";
    public static final String KEY_LAST_PAGE_CODE = "key_last_page_code";

    /**
     * Values for KEY_CMD; onParseBundle rejects zero and below.
     */
    public static final int CMD_DELETE = 1;
    public static final int CMD_REPORT = 2;
    public static final int CMD_SHARE_ONLY = 3;

    private int mCmd;

    private DPicItem mPic;
    private DSquareDetailList.DShare share;
    private Uri uri;
    private String mPicId;
    private String mLastPageCode;
    private IWXAPI iWXapi;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
