/*
 * Static helpers that report the app version, two device strings from Build and the active network
 * type. The no-argument overloads read the Context stored by setContext, so setContext must run
 * first. Until then getNetworkType() returns null and getAppVersion() returns whatever is cached,
 * possibly null. The version is computed once and kept in a static field shared by both
 * getAppVersion overloads.
 */
package com.zalrano.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

/**
 * judge the Net Connected
 * 
 *
 */
public class PakageUitls {

    public final static String NETTYPE_WIFI = "wifi";
    public final static String NETTYPE_MOBILE = "mobile";
    public final static String NETTYPE_NONE = "none";

    /**
     * Cached "versionName.versionCode", filled on the first successful lookup and never recomputed
     * afterwards.
     */
    private static String APPINFO;

    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Call Method After called setContext();
     * @return
     */
    public static String getAppVersion() {
        return getAppVersion(mContext);
    }

    public static String getAppVersion(Context context) {
        if (TextUtils.isEmpty(APPINFO) && context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // For versionName "2.1" and versionCode 15 this yields "2.1.15".
                APPINFO = pi.versionName + "." + pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // On failure APPINFO stays empty, so the next call retries the lookup.
                e.printStackTrace();
            }
        }
        return APPINFO;
    }

    public static String getOsVersion() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }
    
    /**
     * Call Method After called setContext();
     * @return
     */
    public static String getNetworkType() {
        return getNetworkType(mContext);
    }

    /*
     * @param context @return net work type
     */
    public static String getNetworkType(Context context) {
        if (context == null)
            return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = cm.getActiveNetworkInfo();
        if (networkinfo != null) {
            int type = networkinfo.getType();
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return NETTYPE_MOBILE;
            } else if (type == ConnectivityManager.TYPE_WIFI) {
                return NETTYPE_WIFI;
            }
        }

        // Reached when there is no active network or its type is neither mobile nor wifi.
        return NETTYPE_NONE;
    }
}
