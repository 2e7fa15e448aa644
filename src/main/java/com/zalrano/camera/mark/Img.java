package com.zalrano.camera.mark;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Img extends Mark {

	private int resId;
	private Drawable drawable;
	/**
	 * True until the first successful getImgRange, so only the first load takes the caller's
	 * position; later loads keep the current placement.
	 */
	private boolean firstLoad;
	private String imgName;

	public Img(int layerid,int type,int id, Resources res, float cx, float cy, float sx,
			float sy, float angle) {
		layerId=layerid;
		this.type=type;
		resId=id;
		firstLoad=true;
		getMetrics(res);
		loadFromResource(res, cx, cy, sx, sy, angle);
	}

	public Img(int layerid,int type,String filename, Resources res, float cx, float cy, float sx,
			float sy, float angle) {
		layerId=layerid;
		this.type=type;
		imgName=filename;
        firstLoad=true;
		getMetrics(res);
		if (filename.startsWith("file://")) {
			File img=new File(filename.substring("file://".length()));
			loadFromSdcard(img.getPath(), cx, cy, sx, sy, angle);
		} else if(filename.startsWith("/")){
			loadFromSdcard(imgName, cx, cy, sx, sy, angle);
		} else {
			loadFromAssets(imgName, cx, cy, sx, sy, angle);
		}
	}

	/**
	 * 以输入流的形式打开一个图片文件。
	 * @param assets assetsName
	 */
	private InputStream openAssetsInput(String assets){
		InputStream input = null;
		if (TextUtils.isEmpty(assets) == false) {
			AssetManager manager = WBCameraApplication.getInstance().getApplicationContext().getAssets();
			if (manager != null) {
				try {
					input = manager.open(assets);
					input = new BufferedInputStream(input);
				} catch (IOException e) {
				}
			}
		}
		return input;
	}
	
	/**
	 * Leaves drawable unchanged and skips placement when the asset cannot be opened.
	 */
	public void loadFromAssets(String assets, float cx, float cy, float sx,
			float sy, float angle) {
		InputStream is = openAssetsInput(assets);
		if (is != null) {
			drawable =   Drawable.createFromStream(is, null);
			closeQuietly(is);
			getImgRange(drawable, cx, cy, sx, sy, angle);
		}
	}

	/**
	 * 打开文件输入流。
	 */
	private InputStream openFileInputStream(String file){
		if (TextUtils.isEmpty(file)) {
			throw new IllegalArgumentException("Arguments 'file' is null.");
		}
		InputStream input = null;
		try {
			input = new FileInputStream(file);
			input = new BufferedInputStream(input);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return input;
	}
	
	public void loadFromSdcard(String sdcard, float cx, float cy, float sx,
			float sy, float angle) {
		InputStream is  = openFileInputStream(sdcard);
		if ( is != null) {
			drawable =   Drawable.createFromStream(is, null);
			closeQuietly(is);
			getImgRange(drawable, cx, cy, sx, sy, angle);
		}
	}
	
	public void loadFromResource(Resources res, float cx, float cy, float sx,
			float sy, float angle) {
		drawable = res.getDrawable(resId);
		getImgRange(drawable, cx, cy, sx, sy, angle);
	}

	public boolean isValid() {
		return drawable!=null;
	}

	/**
	 * On later loads the current centre, scale and angle are reused, and the centre is pulled back
	 * when the mark has drifted off screen: for example, if maxX is 30 (entirely left of x=50),
	 * the centre becomes x=50; if minX is beyond displayWidth-50, the centre becomes
	 * displayWidth-50. The same is done vertically.
	 */
	private void getImgRange(Drawable drawable, float centerx, float centery,
			float scalex, float scaley, float angle) {
		if(drawable!=null){
			width = drawable.getIntrinsicWidth();// 获得图片原始的宽高
			height = drawable.getIntrinsicHeight();
			if(firstLoad){
				setPos(centerx, centery, scalex, scaley, angle);
				firstLoad=false;
			}
			else{
				centerx=centerX;
				centery=centerY;
				scalex=scaleX;
				scaley=scaleY;
				angle=this.angle;
				if (maxX < 50) {
					centerx = 50;
				} else if (minX > displayWidth - 50) {
					centerx = displayWidth - 50;
				}
	
				if (maxY < 50) {
					centery = 50;
				} else if (minY > displayHeight - 50) {
					centery = displayHeight - 50;
				}
				setPos(centerx, centery, scalex, scaley, angle);
			}

		}
	}

	@Override
	public void unload() {
		super.unload();
		drawable= null;
	}

	@Override
	public void draw(Canvas canvas) {
		// Rotating about the bounds' centre (translate, rotate, translate back) makes the drawable
		// and its label spin in place rather than around the canvas origin.
		canvas.save();// 和下面restore匹配
		float dx = (maxX + minX) / 2;
		float dy = (maxY + minY) / 2;

		drawable.setBounds((int) minX, (int) minY, (int) maxX, (int) maxY);
		canvas.translate(dx, dy);
		canvas.rotate(angle);
		canvas.translate(-dx, -dy);

		drawable.draw(canvas);
		drawLable(canvas, minX, maxX, minY, maxY);
		canvas.restore();// 和canvas.save()匹配
	}
	
	@Override
    public void draw(Canvas canvas, float bmpW, float bmpH, float viewW, float viewH) {
	    float rx = 1.0f;
	    float ry = 1.0f;
	    if (viewW != 0.0f && viewH != 0.0f){
	        rx = bmpW / viewW;
	        ry = bmpH / viewH;
	    }
	    
	    float newMinX = minX * rx;
	    float newMinY = minY * ry;
	    float newMaxX = maxX * rx;
	    float newMaxY = maxY * ry;
	    
	    canvas.save();// 和下面restore匹配
        float dx = (newMaxX + newMinX) / 2;
        float dy = (newMaxY + newMinY) / 2;

        drawable.setBounds((int) newMinX, (int) newMinY, (int) newMaxX, (int) newMaxY);
        canvas.translate(dx, dy);
        canvas.rotate(angle);
        canvas.translate(-dx, -dy);

        drawable.draw(canvas);
        drawLable(canvas, newMinX, newMaxX, newMinY, newMaxY);
        canvas.restore();// 和canvas.save()匹配
	}
	
	private String mLabel;
	private float mPaddingLeft;
	private float mPaddingRight;
	private float mPaddintTop;
	private float mPddingBottom;
	private float mTextSize;
	private int mTextColor;
	private int mShadowColor;
	private float mShadowDx;
	private float mShadowDy;
	private float mShadowRadius;
	private Paint mTextPaint;
	
	/**
	 * Padding and text size are given in the image's intrinsic pixels; drawLable scales them to
	 * the drawn size.
	 */
	public void addLabel(String label, float textsize, int textcolor, float left, float top, float right, float bottom, float shadowRadius, float dx, float dy, int shadowColor){
	    mLabel = label;
	    mTextSize = textsize;
	    mTextColor = textcolor;
	    mPaddingLeft = left;
	    mPaddingRight = right;
	    mPaddintTop = top;
	    mPddingBottom = bottom;
	    mShadowColor = shadowColor;
	    mShadowDx = dx;
	    mShadowDy = dy;
	    mShadowRadius = shadowRadius;
	}
	
	/**
	 * Scales padding by the ratio of drawn size to intrinsic size and scales text by the smaller
	 * ratio. For example, intrinsic 100x50 drawn as 200x150 gives sx=2, sy=3, f=2, so a left
	 * padding of 5 becomes 10 and a text size of 12 becomes 24. The wrapped text is then centred
	 * vertically within the padded box.
	 */
	private void drawLable(Canvas canvas, float minx, float maxx, float miny, float maxy){
	    if (TextUtils.isEmpty(mLabel) == false) {
	        float sx = (maxx - minx) / width;
	        float sy = (maxy - miny) / height;
	        float f = ((sx < sy) ? sx : sy);
	        float pl = mPaddingLeft * sx;
	        float pt = mPaddintTop * sy;
	        float pr = mPaddingRight * sx;
	        float pb = mPddingBottom * sy;
	        if (mTextPaint == null) {
	            mTextPaint = new Paint();
	        }
	        mTextPaint.setColor(mTextColor);
	        mTextPaint.setAntiAlias(true);
	        mTextPaint.setTextSize(mTextSize * f);
	        float y = miny + pt;
	        float x = minx + pl;
	        TextRect textRect = new TextRect(mTextPaint);
	        float maxwidth = (maxx - minx) - (pl + pr);
	        float maxheight = (maxy - miny) - (pt + pb);
	        int h =  textRect.prepare(mLabel,  (int)maxwidth,  (int)maxheight);
	        // prepare returns the laid-out text height h, so half of the spare height (maxheight -
	        // h) is added above the text.
	        float yy = y + ((maxheight - h) / 2);
	        int yyy = (int)yy;
	        textRect.draw(canvas, (int)x, yyy);
	    }
	}
}
