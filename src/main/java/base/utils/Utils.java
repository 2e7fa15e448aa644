/*
 * Standalone static helpers for hashing, network state, the soft keyboard, fonts, reflection, raw
 * resources, number parsing, bitmaps and exiting on a double back press. The only state they share
 * is mLastBackClickTime, which is read and updated by doubleBackCloseApp. Keyboard and font
 * helpers take their services from the passed view's context, while the Wi-Fi check and toasts use
 * the BApplication singleton. readRawToString hands its opened stream to
 * loadContentFromInputStream.
 */
package base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import base.application.BApplication;

import com.zalrano.weibocamera.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class Utils {
    /**
     * Window in milliseconds within which a second back press counts as a confirmation.
     */
    private static final int BACK_SCALE = 2000;
    /**
     * Time of the last recorded back press. It starts at 0, so the first press always falls
     * outside the window and shows the warning.
     */
    private static long mLastBackClickTime = 0;
    /**
     * Hashes the input's bytes, using the platform default charset, to 32 lowercase hex
     * characters. A null input throws IllegalArgumentException; null is returned if MD5 is
     * unavailable or any other exception occurs.
     */
    public static String getMd5Hash(String input) {
        if (input == null)
            throw new IllegalArgumentException("input");
        byte[] bytes = null;
        try{
            bytes = input.getBytes();
            if (bytes == null)
                throw new IllegalArgumentException("input");
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] messageDigest = md.digest(bytes);
                // Signum 1 makes the digest be read as an unsigned number. toString(16) drops
                // leading zeros, so a digest starting 0x0f yields 31 digits, and padding restores
                // 32.
                BigInteger number = new BigInteger(1, messageDigest);
                return getPaddedString(number.toString(16), 32);
            } catch (NoSuchAlgorithmException e) {
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Left-pads with '0' up to minLen. A string already that long or longer is returned unchanged,
     * because len is then 0 or less. Null is treated as "".
     */
    public static final String getPaddedString(String str, int minLen) {
        if (str == null)
            str = "";
        StringBuilder buff = new StringBuilder(minLen);
        for (int len = minLen - str.length(), n = 0; n < len; n++)
            buff.append('0');
        buff.append(str);
        return buff.toString();
    }
    
    public static boolean checkWifiState() {
		ConnectivityManager cm = (ConnectivityManager) BApplication.getInstance().getApplicationContext()
		.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports whether Wi-Fi is available, which is not the same as connected; false if the
		// system has no Wi-Fi network info.
		NetworkInfo wifoInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifoInfo != null && wifoInfo.isAvailable()) {
			return true;
        }
        return false;
    }
    
    public static void showKeyBoard(EditText editText) {
		if(editText != null) {
	    	InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    	// The explicit show request is followed by a forced toggle on the input method
	    	// manager.
	    	imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
	    	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
    }
    
	
	public static boolean hideKeyBoard(EditText editText) {
	    boolean result = false;
		if(editText != null) {
		    InputMethodManager imm = (InputMethodManager)editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    // Returns whether the input method reported hiding the keyboard; false for a null
		    // field.
		    result = imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
		return result;
	}
	
	public static boolean isKeyboardVisiable(EditText editText) {
	    if(editText != null) {
	        Activity act = (Activity)editText.getContext();
	        // Reads the window's declared softInputMode attribute rather than querying the input
	        // method. The field's context must be an Activity, or the cast throws
	        // ClassCastException.
	        return act.getWindow ().getAttributes ().softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
	    }
	    return false;
	}
	
	public static void demoGettingTime() {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
	}
	
	public static void setTextFontAve(View parent, String fontPath) {
		if (parent != null && !TextUtils.isEmpty(fontPath)) {
			// The typeface is loaded from assets on every call. Button and EditText both extend
			// TextView, so the first check covers them; any other view type throws.
			Typeface typeFace = Typeface.createFromAsset(parent.getContext().getAssets(), fontPath);
			if(parent instanceof TextView){
			    ((TextView)parent).setTypeface(typeFace);
			}else if(parent instanceof Button){
			    ((Button)parent).setTypeface(typeFace);
			}else if(parent instanceof EditText){
			    ((EditText)parent).setTypeface(typeFace);
			}else{
                throw new IllegalArgumentException("View can not be set front !");
			}
		}
	}
	/**
	 * Object copy method
	 */
	public static void copy(Object from, Object to) {
		// Copies only the fields declared by from's runtime class, not inherited ones, so to must
		// be that class or a subclass. A field that fails to copy is logged and skipped, and the
		// rest still copy.
		try {
			Field[] field = from.getClass().getDeclaredFields();
			for (int i = 0; i < field.length; ++i) {
				try {
					Field f = field[i];
					f.setAccessible(true);
					f.set(to, f.get(from));
					// Resets the accessibility flag on this Field object after copying.
					f.setAccessible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	 /**
	  * Returns the whole raw resource as text, or null if opening or reading fails.
	  */
	 public static String readRawToString(Context context,int id){
			String result = null;
			try{
				InputStream is = context.getResources().openRawResource(id);
				result = loadContentFromInputStream(is);
				is.close();
			}catch(Exception ex){
				ex.printStackTrace();
			}
			return result;
		}
	 private static String loadContentFromInputStream(InputStream is){
			String result = null;
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String next = null;
			StringBuilder body = new StringBuilder();
			try {
				// readLine strips line endings, so each line is re-ended with '\n'; the result
				// always ends in a newline and "\r\n" becomes "\n". A read error discards partial
				// text and returns null.
				while ((next = reader.readLine()) != null) {
					body.append(next);
					body.append('\n');
				}
			} catch (IOException e) {
				return result;
			}

			result = body.toString();

			return result;
		}
	public static String addString(String value, int added){
        // Empty or null counts as 0, and non-numeric text throws NumberFormatException, so ("5",
        // 3) gives "8".
        int c = Integer.parseInt(TextUtils.isEmpty(value) ? "0" : value) + added;
        return String.valueOf(c);
    }
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}
	
	
	/**
	 * Returns 0 for empty or non-numeric input instead of throwing.
	 */
	public static int convertStringToInt(String num) {
	    int ret = 0;
	    if (!TextUtils.isEmpty(num)) {
	        try {
                ret = Integer.parseInt(num);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
	    return ret;
	}
	
	public static void controlSpreadView(String content, TextView textView, View spreadView) {
	    Paint textPaint = textView.getPaint();
	    float strwid = textPaint.measureText(content == null ? "" : content);
	    // Shows spreadView only when the content, measured as one line, is wider than the
	    // TextView's current width. That width is 0 before layout, so any non-empty text shows the
	    // view then. INVISIBLE keeps the view's space.
	    if (strwid > textView.getWidth()) {
	        spreadView.setVisibility(View.VISIBLE);
        } else {
            spreadView.setVisibility(View.INVISIBLE);
        }
	}
	
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression happens before any recycle, because a recycled bitmap cannot be drawn. With
        // needRecycle true, the caller must not use bmp afterwards.
        bmp.compress(compressFormat, quality, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	/**
	 * Returns true only for a press within BACK_SCALE ms of the previous one. Otherwise it records
	 * the time and shows warningRes, or the default message when warningRes is 0 or less. Each
	 * confirming press also resets the time, so a third quick press also returns true.
	 */
	public static boolean doubleBackCloseApp(int warningRes) {
	    boolean returnFlag = false;
		if ((System.currentTimeMillis() - mLastBackClickTime) > BACK_SCALE) {
			mLastBackClickTime = System.currentTimeMillis();
			if(warningRes > 0){
				ToastUtils.showToast(warningRes);
			}else{
			    ToastUtils.showToast(R.string.com_click_again_close_app);
			}
		}else {
		    returnFlag =  true;
		    mLastBackClickTime = System.currentTimeMillis();
		}
		return returnFlag;
	}
	
	public static Bitmap takeScreenShot(Activity activity){
		//获取当前屏幕的截图
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b1 = view.getDrawingCache();
		//获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the visible display frame gives the status bar height, which is cropped off
		// the decor view's cached bitmap using the default display's size.
		int statusBarHeight = frame.top;
		int phoneWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int phoneHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		//去掉状态栏
		Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, phoneWidth, phoneHeight - statusBarHeight);
		// The drawing cache is destroyed only after the cropped bitmap has been created from it.
		view.destroyDrawingCache();
		return b;
	}
	public static Bitmap convertViewToBitmap(View view) {
		// The view is measured with no constraints and laid out at its own measured size before
		// its drawing cache is built and returned.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}
}
