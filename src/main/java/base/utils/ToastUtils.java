/*
 * Shows a short or long toast, from either a string resource id or literal text. Each method uses
 * the application context from the BApplication singleton, so no Activity is needed. showNetError
 * shows the network-failure resource as a short toast.
 */
package base.utils;

import android.widget.Toast;

import base.application.BApplication;

import com.zalrano.weibocamera.R;

public class ToastUtils {
	
	public final static void showToast(final int res){
			Toast.makeText(BApplication.getInstance().getApplicationContext(), res, Toast.LENGTH_SHORT).show();
	}
	
	public final static void showToast(final String res){
			Toast.makeText(BApplication.getInstance().getApplicationContext(), res, Toast.LENGTH_SHORT).show();
	}
	
	public final static void showToastLong(final int res){
			Toast.makeText(BApplication.getInstance().getApplicationContext(), res, Toast.LENGTH_LONG).show();
	}
	
	public final static void showToastLong(final String res){
		Toast.makeText(BApplication.getInstance().getApplicationContext(), res, Toast.LENGTH_LONG).show();
}
	
	public static void showNetError(){
		showToast(R.string.app_net_failed);
	}

}
