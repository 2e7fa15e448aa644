/*
 * Base for an image overlay placed on a view. It keeps a center, scale and angle, plus an
 * unrotated box minX..maxX, minY..maxY that subclasses draw into and rotate about its middle.
 * setPos, dragPos and the two aspect-ratio methods update the box and recompute scale, while
 * adjustZoomRotate derives a new scale and angle from two touch points and passes them through
 * setPos. setPos and dragPos refuse a box that lies wholly outside the display inset by
 * SCREEN_MARGIN, so displayWidth and displayHeight must be set first, by getMetrics or a subclass.
 * An edit-mode bitmask decides which handles and actions are offered.
 */
package com.zalrano.camera.mark;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;

public abstract class Mark {

	/**
	 * Half of the fallback size: a collapsed side is reset to centre ± 5, giving 10 px.
	 */
	protected final float minxy = 5.0f;				// 图片的最小宽度
	protected static final float SCREEN_MARGIN = 50;	// 图片的拖移时距边框的最小间距
	// 标识
	protected Object tag = null;

	protected int type;

	// 贴图长宽
	protected int width,height;

	protected int layerId;
	// 屏幕长宽
	protected int displayWidth, displayHeight;

	// 初始水平位置和垂直位置
	protected float centerX, centerY;

	// 水平缩放，垂直缩放，旋转角度
	protected float scaleX = 1.0f, scaleY = 1.0f, angle = 0.0f;

	protected boolean bSelected = false;
	// 贴图已绘制的范围
	protected float minX, maxX, minY, maxY;

	/**
	 * 31 is 0x1F, with every edit bit set. The bits read below are 0x02 aspect ratio, 0x04 zoom
	 * and rotate, 0x08 delete and 0x10 drag; 0x01 is not tested in this class.
	 */
	protected int mEditMode = 31;
	protected boolean mEnableFocusDraw = true;
	protected void unload() {
		tag = null;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object obj) {
		tag = obj;
	}

	public void disableEditMode() {
		mEditMode = 0;
	}

	public void enableEditMode() {
		mEditMode = 0x1F;
	}

	public void enableEditMode(int mode) {
		mEditMode = mode;
	}
	
	public void enableSelectFocus(){
		mEnableFocusDraw = true;
	}
	
	public void disableSelectFocus(){
		mEnableFocusDraw = false;
	}

	public boolean isDrawZoomRoateEnable() {
		return (mEditMode & 0x04) == 0x04;
	}

	public boolean isDrawAsectRatioEnable() {
		return (mEditMode & 0x02) == 0x02;
	}

	public boolean isDrawDeleteEnable() {
		return (mEditMode & 0x08) == 0x08;
	}

	public boolean isDragEnable() {
		return (mEditMode & 0x10) == 0x10;
	}
	
	public boolean isDrawFocusEnable(){
		return mEnableFocusDraw;
	}

	public RectF getRange() {
		return new RectF(minX, minY, maxX, maxY);
	}

	protected void getMetrics(Resources res) {

		DisplayMetrics dm = res.getDisplayMetrics();

		// 获取屏幕信息，长宽是经过横竖屏调整后的长宽
		displayWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.max(dm.widthPixels, dm.heightPixels) : Math.min(
				dm.widthPixels, dm.heightPixels);
		displayHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math
				.min(dm.widthPixels, dm.heightPixels) : Math.max(
				dm.widthPixels, dm.heightPixels);
	}

	protected boolean setPos(float posX, float posY, float scalex, float scaley,
			float an) {
		float fw = width / 2.0f;
		float fh = height / 2.0f;
		float minx = posX - scalex * fw;
		float miny = posY - scaley * fh;
		float maxx = posX + scalex * fw;
		float maxy = posY + scaley * fh;
		// Rejects a half-extent of 10 px or less, so each scaled side must exceed 20 px; e.g.
		// width 100 at scale 0.2 gives half 10 and fails. On any rejection no field changes.
		if (scalex * fw <= 10 || scaley * fh <= 10)
			return false;

		// The box is rejected only if it lies entirely past the 50 px band at some screen edge;
		// partial overlap is allowed.
		if (minx > displayWidth - SCREEN_MARGIN || maxx < SCREEN_MARGIN
				|| miny > displayHeight - SCREEN_MARGIN
				|| maxy < SCREEN_MARGIN)
			return false;

		centerX = posX;
		centerY = posY;

		scaleX = scalex;
		scaleY = scaley;
		angle = an;

		minX = minx;
		minY = miny;
		maxX = maxx;
		maxY = maxy;

		return true;
	}

	public void dragPos(float xoff, float yoff) {
		// The move is all or nothing: if the shifted box would leave the visible band, the whole
		// offset is dropped rather than clamped. isDragEnable is not checked here.
		float minx = minX + xoff;
		float miny = minY + yoff;
		float maxx = maxX + xoff;
		float maxy = maxY + yoff;
		if (!(minx > displayWidth - SCREEN_MARGIN || maxx < SCREEN_MARGIN
				|| miny > displayHeight - SCREEN_MARGIN || maxy < SCREEN_MARGIN)) {
			centerX += xoff;
			centerY += yoff;
			minX += xoff;
			minY += yoff;
			maxX += xoff;
			maxY += yoff;
		}
	}

	public void adjustAspectRatio(float xoff, float yoff) {
		// Only the height changes, symmetrically: a positive yoff shrinks it by 2*yoff and a
		// negative one grows it. Unlike setPos, no margin check is made.
		minY += yoff;
		maxY -= yoff;
		if (minX >= maxX) {
			minX = centerX - minxy;
			maxX = centerX + minxy;
		}

		// A height that inverted or vanished snaps to 10 px around centerY instead of going
		// negative.
		if (minY >= maxY) {
			minY = centerY - minxy;
			maxY = centerY + minxy;
		}
		// Scales are re-derived from the box, so later zoom steps start from the stretched size.
		scaleX = (maxX - minX) / width;
		scaleY = (maxY - minY) / height;
		return;
	}

	private float distance(float x0, float y0, float x1, float y1) {
		return (float) Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
	}

	public void adjustAspectRatio(float px, float py, float xval, float yval) {
		float dis0, dis1;
		dis0 = distance(px, py, centerX, centerY);
		dis1 = distance(xval, yval, centerX, centerY);
		// off is how much farther from the centre the touch has moved; e.g. 50 px before and 60 px
		// now gives off 10 and a height 20 px larger.
		float off = dis1 - dis0;
		minY -= off;
		maxY += off;
		if (maxX - minX < 10) {
			minX = centerX - minxy;
			maxX = centerX + minxy;
		}

		if (maxY - minY < 10) {
			minY = centerY - minxy;
			maxY = centerY + minxy;
		}
		scaleX = (maxX - minX) / width;
		scaleY = (maxY - minY) / height;
	}

	private void mapXY(float[] xy) {
		Matrix m = new Matrix();
		m.postTranslate(-centerX, -centerY);
		m.postRotate(-getAngle());
		m.postTranslate(centerX, centerY);
		m.mapPoints(xy);
	}

	public void adjustZoomRotate(float px, float py, float xval, float yval) {
		float dis0, dis1;
		dis0 = distance(px, py, centerX, centerY);
		dis1 = distance(xval, yval, centerX, centerY);
		// v1 is the cross product of the new and old vectors from the centre; divided by both
		// lengths it gives the sine of the angle between them.
		float v1 = (xval - centerX) * (py - centerY) - (yval - centerY)
				* (px - centerX);
		float sina = v1 / (dis0 * dis1);
		float dd = distance(width / 2.0f, height / 2.0f, centerX, centerY);
		// Both scales follow the distance ratio: moving from 100 px to 150 px from the centre
		// multiplies them by 1.5.
		float r = dis1 / dis0;
		float sx = scaleX * r;
		float sy = scaleY * r;
		// With y pointing down, old (100,0) and new (0,100) relative to the centre give v1 =
		// -10000 and sina = -1, so angle grows by 90, a clockwise turn in Canvas.rotate terms.
		// asin keeps each step within ±90 degrees.
		float an = angle - (float) (180.0f * Math.asin(sina) / (float) Math.PI);
		// If setPos rejects the result, the mark stays as it was.
		setPos(centerX, centerY, sx, sy, an);
	}

	public boolean containsPoint(float x, float y) {
		Matrix m = new Matrix();
		// The touch is rotated back about the centre so it can be tested against the unrotated
		// box.
		m.postTranslate(-centerX, -centerY);
		m.postRotate(-getAngle());
		m.postTranslate(centerX, centerY);
		float[] edits = { x, y };
		m.mapPoints(edits);
		RectF rf = getRange();
		return rf.contains(edits[0], edits[1]);
	}
	
	// 绘制操作
	protected abstract void draw(Canvas canvas);
	// 保存操作
	protected abstract void draw(Canvas canvas,float bmpW,float bmpH,float viewW,float viewH);
	
	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	public float getMinX() {
		return minX;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public int getLayerId() {
		return layerId;
	}

	public int getType() {
		return type;
	}
	
	public void setType(int t){
		type = t;
	}
	
	public void setSelected(boolean bSel){
		bSelected = bSel;
	}
	
	public boolean isSelected(){
		return bSelected;
	}

	/**
	 * A close failure is swallowed, so callers in finally blocks see no exception.
	 */
	protected void closeQuietly(InputStream is) {
		try {
			is.close();
		} catch (IOException e) {
			// ignore
		}
	}
}
