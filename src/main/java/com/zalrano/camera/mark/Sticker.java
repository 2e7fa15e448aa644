/*
 * A Mark that shows one Drawable, built either from a supplied drawable or from a watermark item
 * whose image path is loaded from assets or the file system. Both constructors set the display
 * size, then the image's intrinsic size, then place the box from fractions and set edit bits.
 * initPos needs this order because it multiplies by the display size and divides by the image
 * size. draw paints in view coordinates, and the five-argument draw repaints the same box scaled
 * onto a bitmap of another size.
 */
package com.zalrano.camera.mark;

import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zalrano.effect.datastructure.zip.BWaterMarkItem;
import com.zalrano.weibocamera.WBCameraApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class Sticker extends Mark {
	private BWaterMarkItem.WaterMarkStickItem stickerItem;
	private String stickerId;
	private String stickerSubId;
	
	private Drawable drawable;
	
	private boolean firstLoad;
	/**
	 * 水印文件路径，这里分别兼容３种情况　１）file:///android_asset/＋实际路径;
	 * ２）file://＋实际路径；　３）实际路径
	 */
	private String imgFile;
	
	/**
	 * 水印
	 * @param drawable 水印图片
	 * @param srcWidth 图片代表的预览分辨率
	 * @param srcHeight 图片代表的预览分辨率
	 * @param rect_l_t_w_h 百分比的位置
	 * @param edit_zr_m_d 编辑模式
	 */
	public Sticker(Drawable drawable,int srcWidth,int srcHeight,String rect_l_t_w_h ,String edit_zr_m_d){
		// The given source size is used instead of getMetrics, so positions are relative to that
		// resolution.
		this.displayWidth = srcWidth;
		this.displayHeight = srcHeight;
		this.drawable=drawable;
		getImgRange(drawable);
		initPos(rect_l_t_w_h);
		initEditMode(edit_zr_m_d);
	}

	/**
	 * @param stickerid 水印名字*
	 * @param item 水印属性*
	 * @param srcWidth 图片代表的预览分辨率*
	 * @param srcHeight 图片代表的预览分辨率*
	 */
	public Sticker(String stickerid,BWaterMarkItem.WaterMarkStickItem item,int srcWidth,int srcHeight) {
		stickerItem = item;
		stickerId = stickerid;
		stickerSubId = stickerItem.sub_id;
		this.displayWidth = srcWidth;
		this.displayHeight = srcHeight;
		imgFile = item.image;
		loadImg();
		initPos(item.rect_l_t_w_h);
		initEditMode(item.edit_zr_m_d);
	}
	
	public BWaterMarkItem.WaterMarkStickItem getStickerItem() {
		return stickerItem;
	}
	
	/**
	 * @param id
	 * @param subid
	 */
	public void setID2SubID(String id,String subid){
		stickerId=id;
		stickerSubId=subid;
	}
	
	/**
	 * @return
	 */
	public String getStickerId2SubId(){
		return stickerId+"-"+stickerSubId;
	}
	
	/**
	 * @return
	 */
	public String getStickerSubIdOnly() {
		return stickerSubId;
	}
	
	/**
	 * 设置当前水印位置
	 * @param rect_l_t_w_h 百分比的位置
	 */
	private void initPos(String rect_l_t_w_h){
		//xxx,xxx,xxx,xxx 百分比
		String [] rect=rect_l_t_w_h.split(",");
		//左、上比率
		float lr = Float.valueOf(rect[0]) * displayWidth;
		float tr= Float.valueOf(rect[1]) * displayHeight;
		
		//宽高比率
		float wr = Float.valueOf(rect[2]) * displayWidth;
		float hr = Float.valueOf(rect[3]) * displayHeight;
		
		//先定位中心点　再确定缩放
		float cx = lr + (wr/2f);
		float cy= tr + (hr/2f);
		
		//当前分辨率中的实际缩放
		float sx = wr/(float)this.width;
		float sy = hr/(float)this.height;
		setPos(cx, cy, sx, sy, 0.0f);
	}
	/**
	 * 加载图片：兼容３种方式　１）assert l目录下的图片；２）sdcard上的图片；３）指定路径的文件
	 * 路径格式：file://＋实际路径;　file:///android_asset/＋实际路径;　实际路径
	 */
	private void loadImg(){
		if (imgFile.startsWith("file:///android_asset/")) {
			String f=imgFile.substring("file:///android_asset/".length());
			loadFromAssets(f);
		}else if(imgFile.startsWith("file://")){
			File file=new File(imgFile.substring("file://".length()));
			loadFromSdcard(file.getPath());
		}else if(imgFile.startsWith("/")){
			loadFromSdcard(imgFile);
		}else{
			loadFromAssets(imgFile);
		}
	}
	
	/**
	 * 边框编辑模式
	 * @param eidt_zr_m_d　xx,xx,xx表示　自由缩放，移动，删除
	 */
	private void initEditMode(String eidt_zr_m_d){
		// "1,0,1" gives 0x04 | 0x08 | 0x01 = 0x0D. Only an exact "1" after trimming sets a flag,
		// and fewer than three parts throws.
		String[] edit_zr_m_d=eidt_zr_m_d.split(",");
		int editmode=0;
		if (edit_zr_m_d[0].trim().compareTo("1")==0) {
			editmode |= 0x04;//自由缩放
		}
		
		if (edit_zr_m_d[1].trim().compareTo("1")==0) {
			editmode |= 0x10;//移动
		}
		
		if (edit_zr_m_d[2].trim().compareTo("1")==0) {
			editmode |= 0x08;//删除
		}
		
		// 0x01 is always set, but the aspect bit 0x02 is never set, so stickers built this way
		// show no aspect handle.
		editmode |=0x01;
		
		enableEditMode(editmode);
	}
	
	/**
	 * 打开assert l下的文件
	 * 
	 * @param name
	 * @return
	 */
	private InputStream openAssetsInput(String name) {

		// An empty name and an open failure both yield null, so callers need only a null check.
		if (!TextUtils.isEmpty(name)) {
			AssetManager assetManager = WBCameraApplication.getInstance()
					.getApplicationContext().getAssets();
			if (assetManager != null) {
				try {
					InputStream inputStream = assetManager.open(name);
					return new BufferedInputStream(inputStream);
				} catch (IOException ioe) {
					// don't throw exception
				}
			}
		}

		return null;
	}
	
	/**
	 * 从assets加载图片
	 * 
	 * @param name
	 */
	public void loadFromAssets(String name) {
		InputStream is = openAssetsInput(name);
		if (is != null) {
			try {
				// If decoding fails, drawable becomes null and getImgRange keeps the old size. If
				// no stream opens, neither drawable nor size changes.
				drawable = Drawable.createFromStream(is, null);
			} finally {
				closeQuietly(is);
			}
			getImgRange(drawable);
		}
	}
	
	/**
	 * 打开文件
	 * @param file 文件完整路径名
	 * @return
	 */
	private InputStream openFileInputStream(String file) {
		// An empty path throws instead of returning null, and loadFromSdcard lets it propagate. A
		// missing file prints a stack trace and returns null.
		if (TextUtils.isEmpty(file)) {
			throw new IllegalArgumentException("Arguments 'file' is null.");
		}

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			// don't throw exception.
			e.printStackTrace();
			return null;
		}
		return new BufferedInputStream(fis);
	}

	public void loadFromSdcard(String name){
		InputStream is=openFileInputStream(name);
		if (is!=null) {
			try {
				drawable = Drawable.createFromStream(is, null);
			} finally {
				closeQuietly(is);
			}
			getImgRange(drawable);
		}
	}
	
	
	/**
	 * 当前图片是否有效
	 */
	public boolean isValid(){
		// False when the constructor's image failed to load, or after unload.
		return drawable!=null;
	}
	
	/**
	 * @param drawable
	 */
	private void getImgRange(Drawable drawable) {
		if (drawable!=null) {
		width = drawable. getIntrinsicWidth();
		height= drawable.getIntrinsicHeight();
		}
	}

	@Override
	public void unload() {
		super.unload();
		// draw must not be called after this, since it uses the drawable without a null check.
		drawable = null;
	}

	@Override
	protected void draw(Canvas canvas) {
		canvas.save();

		float cx = (maxX + minX) / 2;
		float cy = (maxY + minY) / 2;
		drawable.setBounds((int) (minX), (int) (minY), (int) (maxX),
				(int) (maxY));
		canvas.translate(cx, cy);
		canvas.rotate(angle);
		canvas.translate(-cx, -cy);
		drawable.draw(canvas);

		canvas.restore();
	}

	@Override
	protected void draw(Canvas canvas,float bmpW,float bmpH,float viewW,float viewH) {
		float ratioX=1;
		float ratioY=1;
		// The ratio maps view pixels to bitmap pixels; e.g. a 2000x1500 bitmap shown in a 1000x750
		// view doubles every edge. A zero view size keeps the ratio at 1.
		if (viewW!=0&&viewH!=0) {
			ratioX = bmpW / viewW;
			ratioY = bmpH / viewH;
		}
		float lminX=minX*ratioX;
		float lminY=minY*ratioY;
		
		float lmaxX=maxX*ratioX;
		float lmaxY=maxY*ratioY;
		
		canvas.save();

		float cx = (lmaxX + lminX) / 2;
		float cy = (lmaxY + lminY) / 2;
		// Bounds are truncated to int, so edges can shift by less than one pixel.
		drawable.setBounds((int) (lminX), (int)(lminY), (int)(lmaxX), (int)(lmaxY));
		canvas.translate(cx, cy);
		canvas.rotate(angle);
		canvas.translate(-cx, -cy);
		drawable.draw(canvas);
		canvas.restore();
	}
}
