/*
 * Device checks keyed on the upper-cased Build.MODEL, which is read once at class load. A
 * proximity value of 0 counts as near on every model, and 3 also counts for models starting with
 * "MB" or "ME".
 */
package com.zalrano.voice;

import android.os.Build;

public class VoiceDevicesConfig {
	private static final String TAG ="VoiceDevicesConfig";
	
	public static final String mDevModel = Build.MODEL.toUpperCase();
	public static boolean isCloseToDisplay(float value)
	{
		if(value==0)return true;
		else if(mDevModel.startsWith("MB")||mDevModel.startsWith("ME"))
		{
			if(value==3)return true;
		}
			return false;
	}
	public static boolean needSGSWorkaround()
	{
		return !mDevModel.startsWith("ME");
	}
	public static boolean shouldUseRoutingApi()
	{
		// Checks Build.MODEL and Build.DEVICE directly, not only the cached model.
		return Build.MODEL.equalsIgnoreCase("htc_supersonic") || Build.DEVICE.equalsIgnoreCase("joe") || (Build.DEVICE.toUpperCase().startsWith("GT-S") || Build.DEVICE.toUpperCase().startsWith("LEPHONE") || mDevModel.startsWith("ME") );
	}
	public boolean isCompatible(int apiLevel)
	{
		  return Build.VERSION.SDK_INT >= apiLevel;
	}
}
