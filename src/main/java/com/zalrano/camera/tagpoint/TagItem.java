/*
 * Models a picture tag: a name, type, id, link, text color and display state layered on the
 * coordinates inherited from TagPoint. convert reads these from a JSONObject and reconvert writes
 * them back under the same keys, with the point stored as a relative "x,y" string and the side
 * stored as left or right. The color stays a raw comma string until getTextColorValueARGB parses
 * it.
 */
package com.zalrano.camera.tagpoint;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TagItem extends TagPoint {
	public enum TagType                   { normal, people,  audio, other,unkonwen}
	public enum TagCoordPos             { left, right}     
	public enum TagShowMode          { normal, mini, audioloading, audioplaying } 
	
	private String       mName;
	private String      mTextColor;
	private TagType      mType = TagType.normal;
	private TagCoordPos  mPos = TagCoordPos.left;
	private String       mId = null;
	private String       mGypsiitudingUrl = null;
	
	private TagShowMode mShowMode = TagShowMode.normal;
	private boolean     bEditMode;
	private int         mWrapContentWidth = 0;  //Tag 的横向长度，和mTextview长度一致
	private int         mWrapContentWidthTextView = 0; //Tag 的Textview的实际长度
	public TagItem(){
	}
	public TagItem(int rw, int rh, float rx, float ry) {
		super(rw, rh, rx, ry);
	}
	public TagItem(int rw, int rh, int rx, int ry) {
		super(rw, rh, rx, ry);
	}
	
	/**
	 * Returns true for any non-empty color string, because split always yields at least one
	 * element; the component values are not checked here.
	 */
	public boolean hasDefinedTextColor(){
		boolean bret = false;
		if(TextUtils.isEmpty(mTextColor) != true){
			try {
				String[] rgba = mTextColor.split(",");
				if(rgba != null){
					bret = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bret;
	}
	
	/**
	 * Parses mTextColor as decimal "r,g,b,a" and keeps the low 8 bits of each component, while
	 * absent components stay 0xFF. For example, "255,0,0,128" gives 0x80FF0000. A parse failure or
	 * a null string reaches the catch before argb is assigned, so opaque white 0xFFFFFFFF is
	 * returned.
	 */
	public int getTextColorValueARGB(){
		int argb = 0xFFFFFFFF;
		byte r = (byte) 0xFF;
		byte g = (byte) 0xFF;
		byte b = (byte) 0xFF;
		byte a = (byte) 0xFF;
		try {
			int tmpcolor;
			String[] rgba = mTextColor.split(",");
			if(rgba != null){
				for(int i = 0 ; i < rgba.length; i++){
					tmpcolor = Integer.parseInt(rgba[i]);
					if(i == 0){
						r =  (byte) (tmpcolor & 0xFF);
					}else if(i == 1){
						g =  (byte) (tmpcolor & 0xFF);
					}else if(i == 2){
						b =  (byte) (tmpcolor & 0xFF);
					}else if(i == 3){
						a =  (byte) (tmpcolor & 0xFF);
					}
				}
				
				int tmpA = a << 24 ;
				if( (tmpA & 0x80000000) == 0)
					tmpA = tmpA&(~0x80000000);
				// Each channel is masked after shifting because the signed bytes sign-extend when
				// promoted to int; without the mask, r = -1 would set every bit above the red
				// field.
				argb = 0 | tmpA | (0x00000000 | (( r << 16)& 0x00FF0000)) 
						  | (0x00000000 | (( g << 8)& 0x0000FF00)) |  (0x00000000 | (b & 0x000000FF));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return argb;
	}
	
	public String getZalranoUrl(){
		return mGypsiitudingUrl;
	}
	public void setZalranoUrl(String url){
		mGypsiitudingUrl = url;
	}
	/**
	 * Only switches to mini; passing false leaves the current mode unchanged.
	 */
	public void setMiniShow(boolean bMini){
		if(bMini){
			mShowMode = TagShowMode.mini;
		}
	}
	
	public TagShowMode getShowMode(){
		return mShowMode;
	}
	public void setShowMode(TagShowMode mode){
		mShowMode = mode;
	}
	
	public void setEditMode(boolean canedit){
		bEditMode = canedit;
	}
	public boolean isEditMode(){
		return bEditMode;
	}
	
	public int getWrapContentWidth(){
		return mWrapContentWidth;
	}
	public void setWrapContentWidth(int w){
		mWrapContentWidth = w;
	}
	
	public int getWrapContentWidthTextView(){
		return mWrapContentWidthTextView;
	}
	public void setWrapContentWidthTextView(int w){
		mWrapContentWidthTextView = w;
	}
	
	public TagType getType(){
		return mType;
	}
	public void setType(String type){
		matchType(type);
	}
	public void setType(TagType type){
		mType = type;
	}
	public TagCoordPos getCoordPos(){
		return mPos;
	}
	public void setCoordPos(TagCoordPos pos){
		mPos = pos;
	}
	
	public String getName(){
		return mName;
	}
	public void setName(String name){
		mName = name;
	}
	
	public void setId(String id){
		mId = id;
	}
	public String getId(){
		return mId;
	}
	
	/**
	 * Resets the type to normal, then tries a case-insensitive name match, then a numeric ordinal
	 * in declaration order, so "2" gives audio. An empty, unknown or out-of-range value leaves the
	 * type at normal.
	 */
	private void matchType(String type){
		mType = TagType.normal;
		if(TextUtils.isEmpty(type) != true){
			TagType alltype[] = TagType.values();
			for(int i = 0; i < alltype.length; i++){
				if(type.compareToIgnoreCase(alltype[i].toString()) == 0){
					mType = alltype[i];
					return;
				}
			}
			try {
				int val = Integer.parseInt(type);
				if( val >= 0 && val < TagType.values().length ){
					mType = alltype[val];
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return;
			}
		}
	}
	/**
	 * Uses the named side if it matches; otherwise the side is derived from the current xRelative,
	 * so 0.3 gives left and 0.5 gives right.
	 */
	private void setPointCoordPos(String pos){
		if(TextUtils.isEmpty(pos) != true){
			TagCoordPos coordpos[] = TagCoordPos.values();
			for(int i = 0 ; i < coordpos.length; i++){
				if(pos.compareToIgnoreCase(coordpos[i].toString()) == 0){
					mPos = coordpos[i];
					return;
				}
			}
		}
		
		if( xRelative < 0.5){
			mPos = TagCoordPos.left;
		}else{
			mPos = TagCoordPos.right;
		}
		
	}
	/**
	 * Recomputes the relative values from the absolute ones first, so the saved string follows the
	 * last absolute position; for example, x 360 in a 720 range gives 0.5.
	 */
	private String PointCoordToString(){
		calRelativeCoord();
		return xRelative+","+yRelative;
	}
	
	/**
	 * Expects relative values as "x,y"; extra fields are ignored, and fewer than two fields leave
	 * the point unchanged. Absolute values are then derived from the current range.
	 */
	private void setPointCoord(String coord){
		if(TextUtils.isEmpty(coord) != true){
			String tmp[] = coord.split(",");
			if(tmp != null && tmp.length >= 2){
				xRelative = Float.parseFloat(tmp[0]);
				yRelative = Float.parseFloat(tmp[1]);
				calAbsoluteCoord();
			}
		}
	}
	
	/**
	 * Copies field by field; the url and the edit flag are not copied, so the clone starts with a
	 * null url and edit mode off.
	 */
	public TagItem Clone(){
		TagItem cloneItem = new TagItem();
		cloneItem.mId = mId;
		cloneItem.mName = mName;
		cloneItem.mPos  = mPos;
		cloneItem.mType = mType;
		
		cloneItem.mShowMode = mShowMode;
		cloneItem.mWrapContentWidth       = mWrapContentWidth;
		cloneItem.mWrapContentWidthTextView = mWrapContentWidthTextView;
		
		cloneItem.rHeight     = rHeight;
		cloneItem.rWidth      = rWidth ;
		cloneItem.xAbsolute   = xAbsolute;
		cloneItem.yAbsolute   = yAbsolute;
		cloneItem.xRelative   = xRelative;
		cloneItem.yRelative   = yRelative;
		
		cloneItem.mTextColor  = mTextColor;
		return cloneItem;
	}
	
	public TagItem Clone2SwapPos(){
		TagItem cloneItem = Clone();
		if(cloneItem.getCoordPos() == TagCoordPos.left){
			cloneItem.setCoordPos(TagCoordPos.right);
		}else{
			cloneItem.setCoordPos(TagCoordPos.left);
		}
		return cloneItem;
	}
	
	/**
	 * optString yields "" for missing keys, so id, name, url and color end up empty rather than
	 * null. pointpos is applied before pointcoord, so its fallback compares the x position held
	 * before this call.
	 */
	public void convert( JSONObject data) throws JSONException{
		
		if(data != null ){
			mId   = data.optString("id");
			mName = data.optString("name");
			
			matchType( data.optString("type") );
			
			setPointCoordPos(   data.optString("pointpos") );
			setPointCoord(      data.optString("pointcoord"));
			
			mGypsiitudingUrl  = data.optString("url");
			
			mTextColor =  data.optString("color");
			
		}
	}
	
	public JSONObject reconvert() throws JSONException {
		JSONObject data = null;
		data = new JSONObject();
		data.put("id",         TextUtils.isEmpty(mId) ? "" : mId   );
		data.put("name",       mName);
		data.put("type",       mType.toString());
		data.put("pointcoord", PointCoordToString());
		data.put("pointpos",   mPos.toString() );
		data.put("url",        ( mGypsiitudingUrl == null ? "" : mGypsiitudingUrl));
		
		data.put("color",      (TextUtils.isEmpty(mTextColor)? "" : mTextColor));
		
		return data;
		
	}
	
	@Override
	public String toString(){
		return "[URL:" + getZalranoUrl() +"] [ Name:" +mName + "]" + " [ type:" + mType + "]";
	}

}
