/*
 * Volley NetworkImageView that draws its bitmap clipped to a rounded rectangle, with all four
 * corners rounded or only the bottom two. Attributes set the mode and radius before the radius
 * arrays are built, and setCornerValue rebuilds them later. onDraw draws a white rounded shape
 * into an offscreen layer, then draws the image over it with SRC_IN so only the pixels inside the
 * shape remain.
 */
package com.zalrano.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.zalrano.weibocamera.R;

public class CustomCornerImageView extends NetworkImageView {

	public static final int CORNER_MODE_AROUNT = 1;
	public static final int CORNER_MODE_BOTTOM = 2;
	static final float DEFAULT_CORNER = 4f;

	private Path path = null;
	private RectF rectf = null;
	/**
	 * Eight radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, the order
	 * Path.addRoundRect expects.
	 */
	private float[] mCornerParamsFull = { DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER,
			DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER };
	/**
	 * The two top corners have zero radius, so only the bottom corners are rounded.
	 */
	private float[] mCornerParamsBottom = { 0, 0, 0,
			0, DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER, DEFAULT_CORNER };

	private float mCornerValue = DEFAULT_CORNER;
	private int mCornerModel = CORNER_MODE_AROUNT;

	public CustomCornerImageView(Context context) {
		super(context);
		init();
	}

	public CustomCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before init so the arrays below are built from the attribute radius.
		initTypedArray(context, attrs);
		init();
	}

	public CustomCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTypedArray(context, attrs);
		init();
	}

	private void initTypedArray(Context context, AttributeSet attrs) {
		android.content.res.TypedArray appearance = null;
		if (attrs != null)
			appearance = getContext().obtainStyledAttributes(attrs,
							R.styleable.CustomCornerImageView);
		if (appearance != null) {
			final int count = appearance.getIndexCount();
			for (int i = 0; i < count; i++) {
				int attr = appearance.getIndex(i);
				// indices into the CustomCornerImageView styleable
				switch (attr) {
					case 0:
						mCornerModel = appearance.getInteger(0, CORNER_MODE_AROUNT);
						break;
					case 1:
						mCornerValue = appearance.getFloat(1, DEFAULT_CORNER);
						break;
				}
			}
			appearance.recycle();
		}
	}

	private void init() {
		initPaintParams();
	}

	private void initPaintParams() {
		path = new Path();
		rectf = new RectF();
		mCornerParamsFull = new float[] { mCornerValue, mCornerValue, mCornerValue,
				mCornerValue, mCornerValue, mCornerValue, mCornerValue, mCornerValue };
		mCornerParamsBottom = new float[] { 0, 0, 0,
				0, mCornerValue, mCornerValue, mCornerValue, mCornerValue };
	}

	public void setCornerValue(float cornerValue) {
		this.mCornerValue = cornerValue;
		mCornerParamsFull = new float[] { mCornerValue, mCornerValue, mCornerValue,
				mCornerValue, mCornerValue, mCornerValue, mCornerValue, mCornerValue };
		mCornerParamsBottom = new float[] { 0, 0, 0,
				0, mCornerValue, mCornerValue, mCornerValue, mCornerValue };
		invalidate();
	}

	private float[] getCorners() {
		float[] corners = mCornerParamsFull;
		// Unknown modes fall back to all four corners rounded.
		switch (mCornerModel) {
			case CORNER_MODE_AROUNT:
				corners = mCornerParamsFull;
				break;
			case CORNER_MODE_BOTTOM:
				corners = mCornerParamsBottom;
				break;
			default:
				break;
		}
		return corners;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable maiDrawable = getDrawable();
		float mCornerRadius = mCornerValue;
		// A radius of 0 or less, or a drawable that is not a BitmapDrawable, draws the image
		// unclipped.
		if (mCornerRadius > 0 && null != maiDrawable && maiDrawable instanceof BitmapDrawable) {

			// The drawable's own paint is used for the mask too, so its state is changed here and
			// restored afterwards.
			Paint paint = ((BitmapDrawable) maiDrawable).getPaint();
			Rect bitmapBounds = maiDrawable.getBounds();
			final RectF rectF = new RectF(bitmapBounds);

			// Map the rectangle to the coordinate of this view.
			getImageMatrix().mapRect(rectF);

			// Create an off-screen bitmap and the Canvas to work on it.
			int saveCount = canvas.saveLayer(rectF, null, Canvas.MATRIX_SAVE_FLAG
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			int oldAlpha = paint.getAlpha();
			// setColor also forces alpha to 255, which is why the old alpha is saved and put back.
			paint.setColor(0xffffffff);
			path.reset();
			path.addRoundRect(rectF, getCorners(), Path.Direction.CW);
			canvas.drawPath(path, paint);
			paint.setAlpha(oldAlpha);
			Xfermode oldMode = paint.getXfermode();
			// Keep only the image pixels that fall inside the rounded rectangle.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			// The drawable draws with the modified paint, so the SRC_IN mode is applied to the
			// image.
			super.onDraw(canvas);
			// Restored so that later draws of this drawable are not clipped.
			paint.setXfermode(oldMode);
			// Merging the layer back puts the clipped image on the view's canvas.
			canvas.restoreToCount(saveCount);
		} else {
			super.onDraw(canvas);
		}
	}

}
