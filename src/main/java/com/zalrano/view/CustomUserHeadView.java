/*
 * Square avatar widget that inflates a layout holding a rounded-corner image, a VIP badge and a
 * ranking badge, and fills them from a DUser, a URL, a file or a drawable resource. Construction
 * reads XML attributes, and later height changes rescale the image padding and badge size from the
 * width. A tap on the avatar reads the DUser stored as the image view's tag and opens either the
 * user page or the invite page. It also logs a stats event when an action code was set. A fragment
 * set through setFragment is passed along to those navigation calls.
 */
package com.zalrano.view;

import android.annotation.SuppressLint;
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

import base.model.ImageDownloader;
import base.view.SquareLayout;

import com.zalrano.activity.user.InviteSinaUserActivity;
import com.zalrano.activity.user.UserActivity;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraUtils;
import com.zalrano.weibocamera.statistics.WBCStatsEntity;

import java.io.File;

/**
 * @Description: 用户头像显示view
 */
public class CustomUserHeadView extends SquareLayout implements View.OnClickListener
{
    private static final String TAG = CustomUserHeadView.class.getSimpleName();

    public CustomCornerImageView mImageView;// 用户头像
    public ImageView mVipIcon;// 新浪（会员）加V图标
    public ImageView mRatingIcon;// 排名图标
    static final int TYPE_DEFAULT = 0;

    private int mShapeRes;
    private int mType = TYPE_DEFAULT;
    /**
     * Default corner value used when the XML does not supply one; init always pushes the final
     * value to the image view.
     */
    private float mCornerValue = 4;

    /**
     * Width threshold in pixels, read from a dimension resource; avatars wider than this get
     * smaller relative padding and badge size in onSizeChanged. This initializer runs after the
     * super constructor and before init.
     */
    final int PIXEL_BIG_HEAD = (int) getResources().getDimension(R.dimen.dimen_user_head_event_item);

    /**
     * Stats action code; when null or empty, taps are not logged.
     */
    private String mActionCodeForLog;
    /**
     * Optional fragment handed to the navigation and page-code calls in onClick; it may stay null.
     */
    private Fragment mFragment;

    public CustomUserHeadView(final Context context)
    {
        super(context);
        init(null);
    }

    public CustomUserHeadView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs);
    }

    public CustomUserHeadView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs);
    }

    @Override
    public void setOnClickListener(final OnClickListener l)
    {
        // Turning off the inner image's clickability stops it from consuming taps with its own
        // profile-opening handler, so the listener given here on this layout receives them
        // instead.
        mImageView.setClickable(false);
        super.setOnClickListener(l);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recalculates only when the height changed, yet derives both sizes from the width.
        if (h != oldh)
        {
            float per = 0.0625f; // 0.0625f = 1/16 方形周围都缩小w/16 圆形周围都缩小w/16
            if (w > PIXEL_BIG_HEAD)
            {
                per = per * 0.6f;
            }
            // Example: w = 160 at or below the threshold gives 160 × 0.0625 = 10 px of padding;
            // above the threshold the factor becomes 0.0375, giving 6 px.
            final int imagePadding = (int) (w * per);

            float perV = 0.375f; // 0.375f = 3/8 小图标的宽度为父view宽度的3/8
            if (w > PIXEL_BIG_HEAD)
            {
                perV = perV * 0.6f;
            }
            // Example: w = 160 gives a 60 px square badge, or 36 px when w exceeds the threshold
            // (0.375 × 0.6 = 0.225).
            final int vipW = (int) (w * perV);
            // Posted so the padding and layout-param changes run after the current size-change
            // pass instead of requesting layout from inside it.
            post(new Runnable()
            {
                @Override
                public void run()
                {

                    // 用户头像
                    mImageView.setPadding(0, 0, imagePadding, imagePadding);
                    // vip 小图标
                    mVipIcon.getLayoutParams().width = vipW;
                    mVipIcon.getLayoutParams().height = vipW;
                    // Reassigning the same params object makes the badge request a new layout with
                    // its changed size.
                    mVipIcon.setLayoutParams(mVipIcon.getLayoutParams());
                }
            });
        }
    }

    @SuppressLint("InflateParams")
    private void init(final AttributeSet attrs)
    {
        // Prepare view
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_user_head_layout, null);
        // The layout is inflated without a parent, so its root gets its layout params below, just
        // before it is added.
        mImageView = (CustomCornerImageView) view.findViewById(R.id.imageview);
        mRatingIcon = (ImageView) view.findViewById(R.id.rating);
        mImageView.setOnClickListener(this);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mVipIcon = (ImageView) view.findViewById(R.id.vip_icon);

        // Handle attributes
        TypedArray appearance = null;
        if (attrs != null)
        {
            // Attributes are read only for the XML constructors; the code-only constructor keeps
            // the field defaults.
            appearance = getContext().obtainStyledAttributes(attrs, R.styleable.CustomUserHeadView);
        }
        if (appearance != null)
        {
            int attr = 0;
            for (int count = appearance.getIndexCount(), i = 0; i < count; i++)
            {
                attr = appearance.getIndex(i);
                // The cases are indices into the CustomUserHeadView styleable array, in its
                // declaration order: 0 shape, 1 type, 2 corner value, 3 a drawable resource loaded
                // straight into the image.
                switch (attr)
                {
                    case 0:
                        mShapeRes = appearance.getInteger(attr, TYPE_DEFAULT);
                        break;
                    case 1:
                        mType = appearance.getInteger(attr, TYPE_DEFAULT);
                        break;
                    case 2:
                        mCornerValue = appearance.getFloat(attr, 4);
                        break;
                    case 3:
                        final int res = appearance.getResourceId(attr, 0);
                        // A zero id means the attribute resolved to no resource, so nothing is
                        // loaded.
                        if (res > 0)
                        {
                            ImageDownloader.getInstance().downloadResource(mImageView, res);
                        }
                        break;
                }
            }
            // A TypedArray must be recycled once its values are read.
            appearance.recycle();
        }

        // These run after attribute parsing so an XML corner value reaches the image view; without
        // attributes the field defaults apply.
        setShapeRes(mShapeRes);
        setCornerValue(mCornerValue);

        // In the layout editor the inflated content is not added, so the editor shows the
        // container without the avatar content.
        if (!isInEditMode())
        {
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            addView(view);
        }
    }

    /**
     * 只记录形状值，始终为默认形状
     * 
     * @param res
     */
    @Deprecated
    public void setShapeRes(final int res)
    {
        mShapeRes = res;
    }

    /**
     * 设置圆角值
     * 
     * @param cornerValue
     */
    public void setCornerValue(final float cornerValue)
    {

        // Stores the value and forwards it to the image view, which must already exist; init
        // creates it before calling this.
        mCornerValue = cornerValue;
        mImageView.setCornerValue(cornerValue);
    }

    public void setType(final int type)
    {
        mType = type;
        int a = this.mType;
    }

    public void updateView(final DUser user, final int rateNum, final int position)
    {
        // Loading the user first hides the ranking badge, then updateRatingIcon shows it again
        // when the position qualifies; reversing the two calls would leave it hidden. A null user
        // changes nothing.
        if (user != null)
        {
            updateView(user);
            updateRatingIcon(mRatingIcon, rateNum, position);
        }
    }

    /**
     * 根据规则刷新排名
     * 
     * @param image
     * @param rateNum
     * @param position
     */
    public static void updateRatingIcon(final ImageView image, final int rateNum, final int position)
    {
        // Only positions below rateNum and within 0 to 9 show a badge, position n mapping to
        // rating_(n+1). Example: rateNum 3 and position 2 give rating_3; position 3 or any
        // negative position hides the image.
        if (position < rateNum)
        {
            switch (position)
            {
                case 0:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_1);
                    break;
                case 1:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_2);
                    break;
                case 2:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_3);
                    break;
                case 3:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_4);
                    break;
                case 4:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_5);
                    break;
                case 5:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_6);
                    break;
                case 6:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_7);
                    break;
                case 7:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_8);
                    break;
                case 8:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_9);
                    break;
                case 9:
                    image.setVisibility(View.VISIBLE);
                    image.setImageResource(R.drawable.rating_10);
                    break;
                default:
                    image.setVisibility(View.GONE);
                    break;
            }
        }
        else
        {
            image.setVisibility(View.GONE);
        }
    }

    public void updateView(final DUser user)
    {
        if (user != null)
        {
            // The ranking badge is hidden here; the three-argument overload re-shows it
            // afterwards.
            mRatingIcon.setVisibility(View.GONE);
            ImageDownloader.getInstance().download(mImageView, user.sina_icon_url);
            // The sina_vip code picks the badge: "b" is blue, "y" is yellow, and any other value,
            // null included, hides it.
            if ("b".equals(user.sina_vip))// 新浪蓝钻vip
            {
                mVipIcon.setVisibility(View.VISIBLE);
                mVipIcon.setImageResource(R.drawable.vip_blue);
            }
            else if ("y".equals(user.sina_vip))// 新浪黄钻vip
            {
                mVipIcon.setVisibility(View.VISIBLE);
                mVipIcon.setImageResource(R.drawable.vip_yellow);
            }
            else
            {
                mVipIcon.setVisibility(View.GONE);
            }

            // The user stored as the tag is what onClick reads to decide where a tap navigates.
            mImageView.setTag(user);
        }
    }

    /**
     * 
     * @param file 要更新的图像
     */
    public void updateViewFile(final File file)
    {
        // Converts the file to a local URI and shows it through updateView(String), which hides
        // both badges.
        updateView(ImageDownloader.LocalURIUtils.getFileURI(file));
    }

    public void updateViewFile(final String filePath)
    {
        updateView(ImageDownloader.LocalURIUtils.getFileURI(filePath));
    }

    public void updateViewResouce(final int SrcDrawableId)
    {
        // Same path as the file overloads, using a URI built from the drawable id.
        updateView(ImageDownloader.LocalURIUtils.getResourceURI(SrcDrawableId));
    }

    /**
     * 
     * @param imageUrl 要更新的图像的 URL
     */
    public void updateView(final String imageUrl)
    {
        // A null or empty URL leaves the current image and badges untouched.
        if (!TextUtils.isEmpty(imageUrl))
        {

            ImageDownloader.getInstance().download(mImageView, imageUrl);
            mVipIcon.setVisibility(View.GONE);
            mRatingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(final View v)
    {
        switch (v.getId())
        {
            case R.id.imageview:
                // Only an image tagged with a DUser, as updateView(DUser) does, navigates on tap.
                if (v.getTag() instanceof DUser)
                {
                    final DUser data = (DUser) v.getTag();

                    // A user flagged is_camera_logined, or the current user, opens the user page
                    // for a result; any other user opens the invite page. Both calls cast the
                    // context to Activity, so this view must be created with an Activity context.
                    if (data.is_camera_logined || data.isMe())
                    {
                        UserActivity.jumpToThisForResult((Activity) getContext(), getFragment(), data);
                    }
                    else
                    {
                        InviteSinaUserActivity.jumpToThis((Activity) getContext(), getFragment(), data);
                    }
                    // The stats event is sent only when an action code is set, and it carries the
                    // page code and the tapped user's id.
                    if (!TextUtils.isEmpty(mActionCodeForLog))
                    {
                        WBCStatsEntity.build().addActionCode(mActionCodeForLog).addPageCode(WBCameraUtils.getPageCode(getContext(), getFragment()))
                                .addActionTargetId(data.getUserId()).finsh();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the tap handling directly on the inner image, skipping performClick and therefore its
     * click sound; it acts even while the image is non-clickable.
     */
    public void performClickNoSound()
    {
        onClick(this.mImageView);
    }

    public Fragment getFragment()
    {
        return mFragment;
    }

    public void setFragment(Fragment mFragment)
    {
        this.mFragment = mFragment;
    }

    public void setActionCode(String actionCode)
    {
        this.mActionCodeForLog = actionCode;
    }
}
