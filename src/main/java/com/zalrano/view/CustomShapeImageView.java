/*
 * ImageView that clips its drawn content to the alpha of a shape mask bitmap. The mask comes from
 * an integer XML attribute decoded as a drawable resource, or from setShapeRes. onDraw draws the
 * image into an offscreen layer, then the mask with DST_IN scaled to the view width.
 */
package com.zalrano.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zalrano.weibocamera.R;

public class CustomShapeImageView extends ImageView
{
    private final static String TAG = CustomShapeImageView.class.getSimpleName();
    private Paint paint;
    /**
     * Mask bitmap; when it is null or recycled the image is drawn without a mask.
     */
    private Bitmap dst;
    private PorterDuffXfermode xfermode;
    private int mShapeRes;
    /**
     * Scale applied to the mask; built on the first masked draw and cleared by setShapeRes.
     */
    private Matrix matrix;

    public CustomShapeImageView(Context context)
    {
        super(context);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        dst = null;
        init();
    }

    public CustomShapeImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initTypedArray(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        dst = null;
        init();
    }

    public CustomShapeImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initTypedArray(context, attrs);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        paint = new Paint();
        dst = null;
        init();
    }

    /**
     * Reads styled index 0 as an integer resource id into mShapeRes; the one-argument constructor
     * skips this, leaving 0 and no mask.
     */
    private void initTypedArray(Context context, AttributeSet attrs)
    {
        TypedArray typedArray = null;
        if (attrs != null)
        {
            typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ShapeImageView);
        }

        if (typedArray != null)
        {
            int count = typedArray.getIndexCount();
            for (int i = 0; i < count; i++)
            {
                int attr = typedArray.getIndex(i);
                switch (attr)
                {
                    case 0:
                        mShapeRes = typedArray.getInteger(0, 0);
                        break;
                }
            }
            typedArray.recycle();
        }
    }

    private void init()
    {
        // Only positive ids are decoded; 0 means no mask.
        if (mShapeRes > 0)
        {
            setShapeRes(BitmapFactory.decodeResource(getResources(), mShapeRes));
        }
        else
        {
            setShapeRes(null);
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // Without a usable mask the image is drawn unmasked.
        if (dst != null && dst.isRecycled() == false)
        {
            // Offscreen layer bounded to the view, so DST_IN keeps image pixels only where the
            // mask is opaque without erasing what lies behind the view.
            int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
            super.onDraw(canvas);
            paint.setXfermode(xfermode);
            if (matrix == null)
            {
                matrix = new Matrix();
                // Uniform scale taken from the width only, e.g. a 300 px view with a 150 px mask
                // gives 2.0 on both axes; height is ignored, and the matrix is not rebuilt on
                // resize until setShapeRes runs again.
                float scale = getWidth() / (float) dst.getWidth();
                matrix.setScale(scale, scale);
            }

            if (matrix == null)
            {
                canvas.drawBitmap(dst, 0, 0, paint);
            }
            else
            {
                canvas.drawBitmap(dst, matrix, paint);
            }

            // Clears the xfermode on the reused paint, then composites the masked layer back onto
            // the canvas.
            paint.setXfermode(null);
            canvas.restoreToCount(sc);
        }
        else
        {
            super.onDraw(canvas);
        }
    }

    public void setShapeRes(Bitmap res)
    {
        dst = res;
        // Clearing the matrix makes the next draw compute the scale for the new mask.
        matrix = null;
        invalidate();
    }
}
