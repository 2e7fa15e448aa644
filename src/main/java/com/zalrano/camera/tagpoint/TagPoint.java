/*
 * Holds a point both as a fraction of a rectangle (relative) and as a pixel position in it
 * (absolute), together with the rectangle's size. Setting one form recomputes the other, and
 * setRange keeps the relative position while rescaling the absolute one.
 */
package com.zalrano.camera.tagpoint;

public class TagPoint {
	protected float xRelative;//相对于所在图片的位置，值在（0~1）之间，需要根据图片大小才能得出对应的绝对坐标。
	protected float yRelative;
	protected int xAbsolute;  //相对于手机屏幕的位置
	protected int yAbsolute;
	protected int rWidth;
	protected int rHeight;
	
	/**
	 * Uses a 720x720 range until setRange is called.
	 */
	public TagPoint(){
		rWidth  = 720;
		rHeight = 720;
	}
	public TagPoint(int rw, int rh, float rx, float ry)
	{
		rWidth    = rw;
		rHeight   = rh;
		xRelative = rx;
		yRelative = ry;
		
		calAbsoluteCoord();
	}
	public TagPoint(int rw, int rh, int axs, int ays)
	{
		rWidth    = rw;
		rHeight   = rh;
		xAbsolute = axs;
		yAbsolute = ays;
		calRelativeCoord();
	}
	public void setRange(int rw, int rh)
	{
		rWidth   = rw;
		rHeight  = rh;
		calAbsoluteCoord();
	}
	public void setAbsoluteCoord(int ax, int ay)
	{
		xAbsolute = ax;
		yAbsolute = ay;
		calRelativeCoord();
	}
	/**
	 * Truncates toward zero, so 0.333 of 720 gives 239.
	 */
	protected void calAbsoluteCoord()
	{
		xAbsolute = (int) (xRelative*rWidth);
		yAbsolute = (int) (yRelative*rHeight);
	}
	/**
	 * Uses float division, so a zero range yields infinity or NaN instead of throwing.
	 */
	protected void calRelativeCoord()
	{
		xRelative = (float)xAbsolute / rWidth;
		yRelative = (float)yAbsolute / rHeight;
	}
	public int getAbsoluteX()
	{
		return xAbsolute;
	}
	public int getAbsoluteY()
	{
		return yAbsolute;
	}
	public float getRelativeX()
	{
		return xRelative;
	}
	public float getRelativeY()
	{
		return yRelative;
	}
	public int getRangeWidth(){
		return rWidth;
	}
	
	public int getRangeHeight(){
		return rHeight;
	}
}
