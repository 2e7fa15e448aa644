package com.zalrano.weibocamera.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Square crop view: the picture always covers the whole view; one finger drags it, two fingers
 * pinch it (up to MAX_ZOOM times the covering scale). getBitmapEffect returns what the view shows.
 */
public class TouchImageView extends ImageView {
	private static final float MAX_ZOOM = 4.0f;

	private Matrix mMatrix;
	private final float[] mValues = new float[9];
	// The scale at which the picture just covers the view; zooming out stops there.
	private float mMinScale = 1.0f;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mMatrix = new Matrix();
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale();
				float target = scale * detector.getScaleFactor();
				target = Math.max(mMinScale, Math.min(target, mMinScale * MAX_ZOOM));
				float factor = target / scale;
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}
		});
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set a drawable before init has run.
		if (mMatrix != null) {
			fitImage();
		}
	}

	/**
	 * The crop is square, as the filter step renders square pictures: the view takes the largest
	 * square its parent allows.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			h = w;
		}
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			w = h;
		}
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/**
	 * Scales the picture to just cover the view and centres it.
	 */
	private void fitImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		int bw = d.getIntrinsicWidth();
		int bh = d.getIntrinsicHeight();
		float scale = Math.max((float) vw / bw, (float) vh / bh);
		mMinScale = scale;
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
		setImageMatrix(mMatrix);
	}

	private float getScale() {
		mMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Moves the picture back so that it leaves no gap at any edge of the view.
	 */
	private void fixTranslation() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		int vw = getWidth();
		int vh = getHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= vw) {
			dx = (vw - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < vw) {
			dx = vw - rect.right;
		}
		if (rect.height() <= vh) {
			dy = (vh - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < vh) {
			dy = vh - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return false;
		}
		mScaleDetector.onTouchEvent(event);

		// The drag follows the centre of the fingers on the view; a finger going up is left out.
		int action = event.getActionMasked();
		int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float sumX = 0;
		float sumY = 0;
		int count = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == skip) {
				continue;
			}
			sumX += event.getX(i);
			sumY += event.getY(i);
			count++;
		}
		if (count == 0) {
			return true;
		}
		float x = sumX / count;
		float y = sumY / count;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mMatrix.postTranslate(x - mLastX, y - mLastY);
			fixTranslation();
			setImageMatrix(mMatrix);
			mLastX = x;
			mLastY = y;
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The part of the picture the view shows, as a new bitmap at the picture's own resolution
	 * (the view's size divided by the current scale). Before the view has a size, the whole
	 * picture. Null without a picture.
	 */
	public Bitmap getBitmapEffect() {
		Drawable d = getDrawable();
		if (d == null) {
			return null;
		}
		Matrix m = new Matrix();
		int outW;
		int outH;
		if (getWidth() == 0 || getHeight() == 0) {
			outW = d.getIntrinsicWidth();
			outH = d.getIntrinsicHeight();
		} else {
			float scale = getScale();
			outW = Math.max(1, Math.round(getWidth() / scale));
			outH = Math.max(1, Math.round(getHeight() / scale));
			m.set(mMatrix);
			m.postScale(1 / scale, 1 / scale);
		}
		Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.concat(m);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		d.draw(canvas);
		return out;
	}
}
