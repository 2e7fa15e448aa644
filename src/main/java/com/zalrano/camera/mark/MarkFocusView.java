/*
 * Draws the selection frame and handle icons around the selected Mark, rotated like the mark, and
 * maps touches back to the handle they hit. Each handle drawer stores its icon rectangle in the
 * mark's unrotated frame. getHit undoes the rotation on the touch and tests those stored
 * rectangles, so hits follow the handle positions from the latest draw. Handles appear only when
 * the ImgMarkView reports mode 1 and the mark's edit bits allow them. getHit reads the selected
 * mark without a null check, so a mark must be set first.
 */
package com.zalrano.camera.mark;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zalrano.weibocamera.R;

public class MarkFocusView {
	private static final String TAG = "MarkFocusView";
	private ImgMarkView mContext;
	private Drawable mAspectRatioDrawable;
	private Drawable mZoomRotateDrawable;
	private Drawable mDeleteDrawable;
	private Mark mSelectedObj;
	/**
	 * Handle rectangles in unrotated mark coordinates; each is updated only when its handle is
	 * drawn.
	 */
	private RectF mAspeRectF = new RectF();
	private RectF mZoomRotateRectF = new RectF();
	private RectF mDeleteRectF = new RectF();
	
	private final Paint mOutlinePaint = new Paint();
	
	/**
	 * mHidden suppresses all drawing; mIsFocused is only stored and returned here.
	 */
	boolean mHidden;
	boolean mIsFocused;
	public MarkFocusView(ImgMarkView ctx) {
		mContext = ctx;
		init();
	}
	
	public void setSelectedObj(Mark obj){
		mSelectedObj = obj;
	}
	
	public Mark getSelectedObj(){
		return mSelectedObj;
	}

	private void init() {
		Resources res = mContext.getResources();
		mAspectRatioDrawable = res.getDrawable(R.drawable.camera_mark_ratio);
		mZoomRotateDrawable = res
				.getDrawable(R.drawable.camera_mark_zoom_rotate);
		mDeleteDrawable = res.getDrawable(R.drawable.camera_mark_close);
	}

	public boolean hasFocus() {
		return mIsFocused;
	}
	
	public void setFocus(boolean f){
		mIsFocused = f;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	private void drawNorthDrawable(Canvas canvas, Drawable drawable, float offx,
			float offy) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		float cx = mSelectedObj.getCenterX() + offx;
		// The icon sits wholly above the top edge: its centre is half an icon height above minY,
		// so its bottom edge touches minY. It is centred on the mark's centerX.
		float cy = mSelectedObj.getMinY() - height / 2.0f + offy;

		float x = cx - width / 2.0f;
		float y = cy - height / 2.0f;
		mAspeRectF.set(x, y, width + x, height + y);
		drawable.setBounds((int) (x), (int) (y), (int) (width + x),
				(int) (height + y));
		drawable.draw(canvas);
	}

	private void drawEastSouthDrawable(Canvas canvas, Drawable drawable,
			float offx, float offy) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// The zoom/rotate icon is centred on the bottom-right corner of the box.
		float cx = mSelectedObj.getMaxX() + offx;
		float cy = mSelectedObj.getMaxY() + offy;

		float x = cx - width / 2.0f;
		float y = cy - height / 2.0f;
		mZoomRotateRectF.set(x, y, width + x, height + y);
		drawable.setBounds((int) (x), (int) (y), (int) (width + x),
				(int) (height + y));
		drawable.draw(canvas);
	}

	private void drawWestNorthDrawable(Canvas canvas, Drawable drawable,
			float offx, float offy) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();

		// The delete icon is centred on the top-left corner.
		float cx = mSelectedObj.getMinX() + offx;
		float cy = mSelectedObj.getMinY() + offy;

		float x = cx - width / 2.0f;
		float y = cy - height / 2.0f;
		mDeleteRectF.set(x, y, width + x, height + y);
		drawable.setBounds((int) (x), (int) (y), (int) (width + x),
				(int) (height + y));
		drawable.draw(canvas);
	}

	/**
	 * 绘制点击周围的焦点操作位置
	 * @param canvas 
	 */
	protected void draw(Canvas canvas) {
		if (mHidden)
			return;
		if (mSelectedObj == null || !mSelectedObj.isSelected())
			return;

		canvas.save();

		// The pivot is the middle of the box, the same pivot Sticker.draw rotates about, so the
		// frame and handles line up with the image.
		float cx = (mSelectedObj.getMaxX() + mSelectedObj.getMinX()) / 2;
		float cy = (mSelectedObj.getMaxY() + mSelectedObj.getMinY()) / 2;
		canvas.translate(cx, cy);
		canvas.rotate(mSelectedObj.getAngle());
		canvas.translate(-cx, -cy);
		
		if (mSelectedObj.isDrawFocusEnable()) {
			Path btnBoundLinesPath = new Path();
			
			// White 2 px outline of the unrotated box; the canvas rotation turns it with the mark.
			mOutlinePaint.setColor(0xffffffff);
			mOutlinePaint.setStyle(Paint.Style.STROKE);
			mOutlinePaint.setStrokeWidth(2f);
			mOutlinePaint.setAntiAlias(true);
			RectF rect = new RectF(mSelectedObj.getMinX(), mSelectedObj.getMinY(),
					mSelectedObj.getMaxX(), mSelectedObj.getMaxY());
			btnBoundLinesPath.addRect(rect, Path.Direction.CW);
			canvas.drawPath(btnBoundLinesPath, mOutlinePaint);
		}
		// 编辑模式下才绘制操作按钮
		if (mContext.getMode() == 1) {
			if (mSelectedObj.isDrawAsectRatioEnable())
				drawNorthDrawable(canvas, mAspectRatioDrawable, 0, 0);
			if (mSelectedObj.isDrawZoomRoateEnable())
				drawEastSouthDrawable(canvas, mZoomRotateDrawable, 0, 0);
			if (mSelectedObj.isDrawDeleteEnable())
				drawWestNorthDrawable(canvas, mDeleteDrawable, 0, 0);
		}
		// Pairs with the save above, so the rotation does not carry into later drawing.
		canvas.restore();
	}

	public int getHit(float x, float y) {
		// 返回值：1 未命中，2 宽高比，4 缩放旋转，8 删除，16 拖动
		int retval = 1;
		Matrix m = new Matrix();
		// Same pivot as draw but rotated the other way, so the touch lands in the frame the handle
		// rectangles were stored in.
		float cx = (mSelectedObj.getMaxX() + mSelectedObj.getMinX()) / 2;
		float cy = (mSelectedObj.getMaxY() + mSelectedObj.getMinY()) / 2;
		m.postTranslate(-cx, -cy);
		m.postRotate(-mSelectedObj.getAngle());
		m.postTranslate(cx, cy);
		float[] edits = { x, y };
		m.mapPoints(edits);
		// Handles are tested before the body, in the order aspect, zoom/rotate, delete, so a tap
		// where an icon overlaps the box picks the handle. The codes match Mark's edit-mode bits.
		if (mSelectedObj.isDrawAsectRatioEnable()
				&& mAspeRectF.contains(edits[0], edits[1])) {
			retval = 2;
		} else if (mSelectedObj.isDrawZoomRoateEnable()
				&& mZoomRotateRectF.contains(edits[0], edits[1])) {
			retval = 4;
		} else if (mSelectedObj.isDrawDeleteEnable()
				&& mDeleteRectF.contains(edits[0], edits[1])) {
			retval = 8;
		} else if (mSelectedObj.getRange().contains(edits[0], edits[1])) {
			retval = 16;
		}

		return retval;
	}
}
