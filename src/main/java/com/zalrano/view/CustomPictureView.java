/*
 * Shows one square picture cell inflated from custom_pic_layout, filled by one of the updateView
 * overloads: a DPicItem (optionally with a tag-point layer shown once its bitmap loads), a DWall
 * (cover, title, picture count and an optional join button), or a plain URL, file or resource. The
 * bound item is stored as the tag of the inner click layout, and the handlers dispatch on that
 * tag's type: a single tap opens picture or tag detail, a double tap praises a picture, and taps
 * on the tag layer open tag links or toggle the tags while logging statistics. setModel supplies
 * the request model for praise, and setFragment the fragment used for page codes and navigation.
 */
package com.zalrano.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.model.ImageDownloader;
import base.view.SquareLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.zalrano.activity.camera.CameraActivity;
import com.zalrano.activity.com.URIParserActivity;
import com.zalrano.activity.event.PictureDetailActivity;
import com.zalrano.activity.square.TagDetailActivity;
import com.zalrano.camera.tagpoint.TagItem;
import com.zalrano.camera.tagpoint.TagLayout;
import com.zalrano.camera.tagpoint.TagView;
import com.zalrano.model.request.RManagePicGood;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DWall;
import base.utils.Logger;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraModel;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.statistics.StatsConstants;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.io.File;

public class CustomPictureView extends SquareLayout implements View.OnClickListener
{
    private static final String TAG = CustomPictureView.class.getSimpleName();
    /**
     * Fallback drawable used as both the loading and the error image until setDefaultPicRes or the
     * XML attribute replaces it.
     */
    static final int Default_Pic_Res = R.drawable.color_common_white_ffffffff;
    /**
     * Inflated child that actually receives taps and double taps; the outer view forwards its
     * click listener here.
     */
    private CustomDoubleClickRelativeLayout mClickLayout;
    public CustomCornerImageView mContent;
    public View mCameraBtn;
    /**
     * Last picture passed to updateView(DPicItem); the tag-layer statistics read its id and its
     * owner's user id from here.
     */
    private DPicItem mCurrentPicData;
    public View mBottomDesLayout;
    public TextView mDesTitle, mDesDetail;
    /**
     * Set from XML; when true and the bound picture has tag points, updateView loads the points
     * and reveals them after the image arrives.
     */
    public boolean bIsShowTagLayer;
    public boolean bIsAutoHideTagPoints = false;
    private boolean bIsShowBottomDes = false;
    /**
     * Picks getThumbnailUrl when true and getSThumbnailUrl when false for DPicItem images.
     */
    private boolean bIsUseBigUrl = true;
    public TagLayout mTagLayout;
    private WBCameraModel mModel;
    private Fragment mFragment;
    /**
     * Passed to the image view only when positive; zero keeps the image view's own corners.
     */
    private float mCornerValue = 0;
    private int mDefaultPicRes = Default_Pic_Res;

    public CustomPictureView(Context context)
    {
        super(context);
        init(null);
    }

    public CustomPictureView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public CustomPictureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setFragment(Fragment fragment)
    {
        mFragment = fragment;
    }

    /*
     * 设置默认图
     */
    public void setDefaultPicRes(int pic_res)
    {
        mDefaultPicRes = pic_res;
    }

    /**
     * Attaches the listener to the inner click layout instead of this view, replacing this class's
     * own onClick routing, so built-in detail navigation stops once a caller sets a listener. The
     * wrapper reports this view, not the inner layout, as the clicked view; passing null clears
     * the inner listener so single taps do nothing.
     */
    @Override
    public void setOnClickListener(final OnClickListener l)
    {
        mClickLayout.setClickable(true);
        mClickLayout.setOnClickListener(l == null ? null : new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                l.onClick(CustomPictureView.this);
            }
        });
    }

    public void setModel(WBCameraModel model)
    {
        mModel = model;
    }

    /**
     * Inflates the layout, wires the tag, double-tap and click handlers, then applies XML
     * attributes; in layout-editor preview it returns before inflating, so every child field stays
     * null.
     */
    private void init(AttributeSet attrs)
    {
        if (isInEditMode())
        {
            return;
        }

        // Inflated without a parent, so layout params are set explicitly before addView at the
        // end.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.custom_pic_layout, null);

        mClickLayout = (CustomDoubleClickRelativeLayout) root.findViewById(R.id.click_layout);
        mClickLayout.setClickable(true);

        mContent = (CustomCornerImageView) root.findViewById(R.id.picture);
        mTagLayout = (TagLayout) root.findViewById(R.id.tag_view);
        mTagLayout.setEditMode(false);
        // A tap that hits a tag opens its link and logs the tag type; a tap elsewhere on the layer
        // logs an open or close action and toggles all tags.
        mTagLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                TagView tagView = mTagLayout.getTagView(v);
                if (tagView != null && tagView.getItem() != null)
                {
                    TagItem tagItem = tagView.getItem();
                    String uriString = tagItem.getZalranoUrl();
                    Logger.verbose(TAG, "\t uriString -> " + uriString);

                    if (tagItem.getType() != TagItem.TagType.audio)
                    {
                        // Audio tags are the only type not opened through URIParserActivity; the
                        // cast requires this view's context to be an Activity.
                        URIParserActivity.jumpToThis((Activity) getContext(), null, uriString);
                    }

                    // The three logged cases differ only in tag_type (voice, text or AT); any
                    // other tag type still opens its link but logs nothing.
                    switch (tagItem.getType())
                    {
                        case audio:
                            // 添加统计
                            WBCStatsEntity.build()//
                                    .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//
                                    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PIC_TAG_CLICK)//
                                    .addexpandParam("mid", mCurrentPicData.id)//
                                    .addexpandParam("tag_type", "voice")//
                                    .addexpandParam("tag_content", uriString)//
                                    .addActionTargetId(mCurrentPicData.mUser.getUserId())//
                                    .finsh();
                            break;
                        case normal:

                            // 添加统计
                            WBCStatsEntity.build()//
                                    .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//
                                    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PIC_TAG_CLICK)//
                                    .addexpandParam("mid", mCurrentPicData.id)//
                                    .addexpandParam("tag_type", "text")//
                                    .addexpandParam("tag_content", uriString)//
                                    .addActionTargetId(mCurrentPicData.mUser.getUserId())//
                                    .finsh();
                            break;
                        case people:

                            // 添加统计
                            WBCStatsEntity.build()//
                                    .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//
                                    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PIC_TAG_CLICK)//
                                    .addexpandParam("mid", mCurrentPicData.id)//
                                    .addexpandParam("tag_type", "AT")//
                                    .addexpandParam("tag_content", uriString)//
                                    .addActionTargetId(mCurrentPicData.mUser.getUserId())//
                                    .finsh();
                            break;
                        default:
                            break;
                    }
                }
                else
                {
                    // 添加统计
                    switch (mTagLayout.getNextClickAction())
                    {
                        case 1:
                            WBCStatsEntity.build()//
                                    .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//
                                    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PIC_TAG_OPEN)//
                                    .addexpandParam("mid", mCurrentPicData.id)//
                                    .addActionTargetId(mCurrentPicData.mUser.getUserId())//
                                    .finsh();
                            break;
                        case 2:
                            WBCStatsEntity.build()//
                                    .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//
                                    .addActionCode(StatsConstants.ACTION_CODE_EVENT_PIC_TAG_CLOSE)//
                                    .addexpandParam("mid", mCurrentPicData.id)//
                                    .addActionTargetId(mCurrentPicData.mUser.getUserId())//
                                    .finsh();
                            break;
                    }
                    mTagLayout.showHideTagsWithAnimation(true);
                }
            }
        });
        // Double taps on the tag layer are forwarded to the click layout so a picture can still be
        // praised while its tags are shown.
        mTagLayout.setOnDoubleTapListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mClickLayout.performDoubleClick();
            }
        });
        mCameraBtn = root.findViewById(R.id.item_detail_header_join);
        mBottomDesLayout = root.findViewById(R.id.bottom_des);
        mDesTitle = (TextView) root.findViewById(R.id.bottom_des_title);
        mDesDetail = (TextView) root.findViewById(R.id.bottom_des_detail);

        // Starts hidden; only the DPicItem path with tag points fills it.
        mTagLayout.setVisibility(View.GONE);

        // This view's own onClick handles single taps until setOnClickListener replaces it.
        mClickLayout.setOnClickListener(this);
        mClickLayout.setOnDoubleClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only a bound DPicItem with a model set can be praised; a bound wall or a missing
                // model makes double taps do nothing. The request is sent with true only for a picture
                // not yet liked, and the toast shows before any response arrives.
                if (v.getTag() instanceof DPicItem && mModel != null)
                {
                    DPicItem picture = (DPicItem) v.getTag();
                    CustomToastPraise.newInstance().show();
                    if (!picture.is_good)
                    {
                        mModel.performRequest(RManagePicGood.build(picture, true));
                    }
                    //添加统计点
                    WBCStatsEntity.build()//
                            .addActionCode(StatsConstants.ACTION_CODE_PRAISE)//动作代码
                            .addexpandParam("mid", picture.id)//被赞微博id
                            .addexpandParam("host_uid", picture.mUser.getUserId())//被赞微博主人id
                            .addexpandParam("act_source", "app")//点击赞的位置:
                            .addActionTargetId(picture.mUser.getUserId())//动作作用对象
                            .addPageCode(WBCameraUtils.getPageCode(getContext(), mFragment))//发生动作时所在的页面码
                            .finsh();
                }
            }
        });

        TypedArray typedArray = null;
        if (attrs != null)
        {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomPictureView);
        }

        if (typedArray != null)
        {
            // getIndexCount and getIndex cover only attributes actually set in XML, so unset
            // attributes keep their field initializers.
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++)
            {
                int attr = typedArray.getIndex(i);
                switch (attr)
                {
                    case 0:
                        bIsShowBottomDes = typedArray.getBoolean(attr, false);
                        break;
                    case 1:
                        bIsUseBigUrl = typedArray.getBoolean(attr, true);
                        break;
                    case 2:
                        bIsShowTagLayer = typedArray.getBoolean(attr, false);
                        break;
                    case 3:
                        bIsAutoHideTagPoints = typedArray.getBoolean(attr, true);
                        break;
                    case 4:
                        mDefaultPicRes = typedArray.getResourceId(attr, Default_Pic_Res);
                        break;
                    case 5:
                        mCornerValue = typedArray.getFloat(attr, 0);
                        break;
                }
            }
            // Returns the TypedArray to the framework; it must not be read after this.
            typedArray.recycle();
        }

        // The bottom bar follows the XML flag here, but updateView(DWall) makes it visible
        // regardless.
        if (bIsShowBottomDes)
        {
            mBottomDesLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mBottomDesLayout.setVisibility(View.GONE);
        }
        if (mCornerValue > 0)
        {
            mContent.setCornerValue(mCornerValue);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        root.setLayoutParams(params);
        addView(root);
    }

    /**
     * 根据微博的结构体填充到界面上
     */
    public void updateView(DPicItem data)
    {
        // A null item is ignored and the previous picture, tag and tags stay. Otherwise tags are
        // hidden first so points from a previously bound item don't show while the new one loads;
        // with the tag layer enabled and points present, the points are loaded and the image is
        // fetched with a listener that reveals them once a bitmap arrives. In both branches the
        // item becomes the click layout's tag, which enables detail navigation and double-tap
        // praise.
        if (data != null)
        {
            mCurrentPicData = data;
            mTagLayout.doNotShow();
            if (bIsShowTagLayer && data.hasTagPoints())
            {
                mTagLayout.updateView(data.getTagPoints());
                updateViewPictureAndTag(mContent, data, mTagLayout);
                mClickLayout.setTag(data);
            }            
            else
            {
                // Loading and error images both use mDefaultPicRes.
                ImageDownloader.getInstance().download(mContent,//
                        bIsUseBigUrl ? data.getThumbnailUrl() : data.getSThumbnailUrl(), mDefaultPicRes,
                        mDefaultPicRes);
                mClickLayout.setTag(data);
            }
        }
    }

    /**
     * The file, path and resource variants turn their input into a local URI through
     * ImageDownloader.LocalURIUtils and display it through the matching updateView overload.
     */
    public void updateViewFile(File file)
    {
        updateView(ImageDownloader.LocalURIUtils.getFileURI(file));
    }

    public void updateViewFile(String path)
    {
        updateView(ImageDownloader.LocalURIUtils.getFileURI(path));
    }

    public void updateViewResouce(int resouceId)
    {
        updateView(ImageDownloader.LocalURIUtils.getResourceURI(resouceId));
    }

    /**
     * Same download as the plain branch of updateView(DPicItem), plus mUpdateTagListener so the
     * tag layer waits for the bitmap.
     */
    private void updateViewPictureAndTag(ImageView picture, DPicItem data, TagLayout tags)
    {
        ImageDownloader.getInstance().download(picture,//
                bIsUseBigUrl ? data.getThumbnailUrl() : data.getSThumbnailUrl(), mDefaultPicRes,
                mDefaultPicRes, mUpdateTagListener);
    }

    /**
     * Load errors are ignored, so the tags simply stay hidden when the image fails.
     */
    private ImageLoader.ImageListener mUpdateTagListener = new ImageLoader.ImageListener()
    {

        @Override
        public void onErrorResponse(VolleyError error)
        {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
        {
            // Volley calls onResponse immediately with a null bitmap when the image is not cached,
            // so tags are shown only on the call that actually delivers a bitmap, which for a
            // cached image is the immediate one.
            if (container.getBitmap() != null)
            {
                mTagLayout.setBitmapLoaded(true);
                showTagLayer();
            }
        }
    };

    /**
     * Reveals the bound picture's tags through showTagStatus(false); mUpdateTagListener calls it
     * once the bitmap has loaded.
     */
    public void showTagLayer()
    {
        mTagLayout.showTagStatus(false);
    }

    /**
     * Shows the wall without the join button.
     */
    public void updateView(DWall data)
    {
        updateView(data, false);
    }

    /**
     * Shows the wall cover with its title and picture count and always makes the bottom bar
     * visible. The wall becomes the click layout's tag, so a single tap opens tag detail, while a
     * double tap does nothing because praise needs a DPicItem. With canJoin the join button is
     * shown and, tagged with the same wall, opens the camera through onClick; a null wall is
     * ignored.
     */
    public void updateView(DWall data, boolean canJoin)
    {
        if (data != null)
        {
            ImageDownloader.getInstance().download(mContent, //
                    data.getCoverIconUrl(), mDefaultPicRes, mDefaultPicRes);
            mBottomDesLayout.setVisibility(View.VISIBLE);
            mDesTitle.setText(data.getSearchTitle());
            // The format_square_pic_count string is filled with the wall's getPlaceCount value.
            mDesDetail.setText(String.format(getResources().getString(R.string.format_square_pic_count), data.getPlaceCount()));
            mClickLayout.setTag(data);
            if (canJoin)
            {
                mCameraBtn.setVisibility(View.VISIBLE);
                mCameraBtn.setTag(data);
                mCameraBtn.setOnClickListener(this);
            }

        }
    }

    /**
     * Null or empty URLs leave the current image; this overload sets no tag, so taps keep acting
     * on the previously bound item.
     */
    public void updateView(String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            ImageDownloader.getInstance().download(mContent, url, mDefaultPicRes, mDefaultPicRes);
        }
    }

    /**
     * Dispatches by view id: the click layout opens tag detail for a bound wall or picture detail
     * for a bound picture, and the join button opens the camera for the wall's system_tag; any
     * other tag does nothing. Each path casts the context to Activity.
     */
    @Override
    public void onClick(View v)
    {
        Logger.verbose(TAG, "onClick");
        switch (v.getId())
        {
            case R.id.click_layout:
                if (v.getTag() instanceof DWall)
                {
                    DWall data = (DWall) v.getTag();
                    TagDetailActivity.jumpToThis((Activity) (getContext()), mFragment, 
                            data.system_tag);
                }
                else if (v.getTag() instanceof DPicItem)
                {
                    PictureDetailActivity.jumpToThisForDetail((Activity) (getContext()), mFragment,
                            (DPicItem) v.getTag());
                }
                break;
            case R.id.item_detail_header_join:
                if (v.getTag() instanceof DWall)
                {
                    DWall wall = (DWall) v.getTag();
                    CameraActivity.jumpToThis((Activity) (getContext()), wall.system_tag);
                }

                break;
        }
    }
}
