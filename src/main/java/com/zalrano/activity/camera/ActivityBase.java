/*
 * Defers a camera activity's resume work while a secure lock screen hides it. onResume either runs
 * the subclass's doOnResume at once or marks it pending. onWindowFocusChanged runs pending work
 * when the window gains focus, and onPause drops anything still pending. The class also swallows
 * long presses of Menu and Search, and records result codes and data so subclasses can read them
 * back.
 */
package com.zalrano.activity.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;
import android.view.KeyEvent;

abstract public class ActivityBase extends Activity {
    private static final String LOG_TAG = "ActivityBase";
    /**
     * Verbose logging switch; it starts false and no code shown sets it.
     */
    private static boolean LOGV = false;
    private boolean mOnResumePending;
    protected android.hardware.Camera mCameraDevice;
    public void onCreate(android.os.Bundle icicle) {
        super.onCreate(icicle);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    };

    public void onWindowFocusChanged(boolean hasFocus) {
        if (LOGV) Log.v(LOG_TAG,"onWindowFocusChanged.hasFocus="+hasFocus+".mOnResumePending="+mOnResumePending);
        // Pending work runs once, on the first focus gain after a deferred onResume; the flag is
        // cleared right after so later focus changes do not run it again.
        if (hasFocus && mOnResumePending){
            doOnResume();
            mOnResumePending=false;
        }
    };
    protected abstract void doOnResume();
    @Override
    protected void onResume() {
        super.onResume();
        // Deferral needs all three: no camera opened yet, no window focus, and a secure keyguard
        // showing. Otherwise doOnResume runs right away.
        if (mCameraDevice==null 
            && !hasWindowFocus() 
            && isKeyguardLocked()) {
            if (LOGV) Log.v(LOG_TAG,"onRsume. mOnResumePending=true");
            mOnResumePending=true;
        }else{
            if (LOGV) Log.v(LOG_TAG,"onRsume. mOnResumePending=false");
            doOnResume();
            mOnResumePending=false;
        }
    }
    @Override
    protected void onPause() {
        if (LOGV) Log.v(LOG_TAG,"onPause");
        super.onPause();
        // Clears pending work so a focus gain arriving after pause cannot start resume work for a
        // paused activity.
        mOnResumePending=false;
    };
    
    public boolean onSearchRequested() {
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_SEARCH:
                // Long presses of Menu or Search are consumed here. Short presses fall through to
                // the default handling.
                if (event.isLongPress()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Activity exposes no getter for the result it set, so these fields mirror the values passed
     * to setResult.
     */
    private int mResultCode;
    private Intent mResultData;
    protected void setResultEx(int resultCode) {
        mResultCode = resultCode;
        setResult(resultCode);
    }
    
    protected void setResultEx(int resultCode, Intent data) {
        mResultCode = resultCode;
        mResultData = data;
        setResult(resultCode, data);
    }
    
    public int getResultCode() {
        return mResultCode;
    }
    
    public Intent getResultData() {
        return mResultData;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // True only when the keyguard is showing and it is secure
    @SuppressLint("NewApi")
    private boolean isKeyguardLocked() {
        boolean result = false;
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            result = km.isKeyguardLocked();
            // An insecure keyguard, such as swipe to unlock, counts as unlocked, so resume is not
            // deferred for it.
            if (result) {
                result = km.isKeyguardSecure();
            }

        }

        return result;
    }
}
