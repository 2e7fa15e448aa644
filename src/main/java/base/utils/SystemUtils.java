/*
 * Gathers device, package, network and locale facts from Android system services through the
 * BApplication singleton, so every method except getSystemApiLevelInt needs that instance to exist
 * before it is called. Telephony fields are built into plain text blocks: getDevInfoBrief feeds
 * Logger's file entries, and getDevInfo gives a longer listing. The remaining methods report the
 * app's version string and label, the available connection type, and whether the default language
 * is Chinese.
 */
package base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import base.application.BApplication;

import java.util.Locale;

public class SystemUtils {

	/**
	 * Read once when the class loads, from Build.VERSION.SDK_INT.
	 */
	public static int VERSION_CODE = Build.VERSION.SDK_INT;

	/**
	 * API level of the running system.
	 */
	public static int getSystemApiLevelInt() {
		return VERSION_CODE;
	}

	/**
	 * Builds six "#Name = value" lines joined by '\n', with no leading or trailing newline. Logger
	 * prints this right after its timestamp.
	 */
	public static StringBuilder getDevInfoBrief() {
		TelephonyManager tm = (TelephonyManager) BApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder sb = new StringBuilder();
		sb.append("#DeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion());
		sb.append("\n#NetworkCountryIso = " + tm.getNetworkCountryIso());
		sb.append("\n#NetworkOperator = " + tm.getNetworkOperator());
		sb.append("\n#NetworkOperatorName = " + tm.getNetworkOperatorName());
		sb.append("\n#NetworkType = " + tm.getNetworkType());
		sb.append("\n#PhoneType = " + tm.getPhoneType());
		return sb;
	}

	public static String getDevInfo() {
		TelephonyManager tm = (TelephonyManager) BApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

		// Each of the fifteen fields starts with '\n', so the concatenated result starts with a
		// newline and has one field per line.
		String DeviceId = "\nDeviceId(IMEI) = " + tm.getDeviceId();
		String DeviceSoftwareVersion = "\nDeviceSoftwareVersion = " + tm.getDeviceSoftwareVersion();
		String Line1Number = "\nLine1Number = " + tm.getLine1Number();
		String NetworkCountryIso = "\nNetworkCountryIso = " + tm.getNetworkCountryIso();
		String NetworkOperator = "\nNetworkOperator = " + tm.getNetworkOperator();
		String NetworkOperatorName = "\nNetworkOperatorName = " + tm.getNetworkOperatorName();
		String NetworkType = "\nNetworkType = " + tm.getNetworkType();
		String PhoneType = "\nPhoneType = " + tm.getPhoneType();
		String SimCountryIso = "\nSimCountryIso = " + tm.getSimCountryIso();
		String SimOperator = "\nSimOperator = " + tm.getSimOperator();
		String SimOperatorName = "\nSimOperatorName = " + tm.getSimOperatorName();
		String SimSerialNumber = "\nSimSerialNumber = " + tm.getSimSerialNumber();
		String SimState = "\nSimState = " + tm.getSimState();
		String SubscriberId = "\nSubscriberId(IMSI) = " + tm.getSubscriberId();
		String VoiceMailNumber = "\nVoiceMailNumber = " + tm.getVoiceMailNumber();

		String DeviceInfo = DeviceId + DeviceSoftwareVersion + Line1Number + NetworkCountryIso + NetworkOperator + NetworkOperatorName + NetworkType + PhoneType + SimCountryIso + SimOperator + SimOperatorName
				+ SimSerialNumber + SimState + SubscriberId + VoiceMailNumber;

		return DeviceInfo;
	}

	public static String getVersion(boolean vCodeShowable) {
		String versionName = "";
		try {
			PackageInfo pi = BApplication.getInstance().getPackageManager().getPackageInfo(BApplication.getInstance().getPackageName(), 0);
			// With vCodeShowable, versionName "2.1" and versionCode 15 give "2.1.15"; without it,
			// the result is just "2.1". The result is "" if the package lookup fails.
			versionName = pi.versionName + (vCodeShowable ? "." + pi.versionCode : "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getConnectionType() {
		ConnectivityManager connMgr = (ConnectivityManager) BApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		String result = "none";
		// Wi-Fi is checked first and wins when both are available. The check uses isAvailable
		// rather than a connected state, so the result is "wifi", "mobile" or "none".
		if (wifi != null && wifi.isAvailable()) {
			result = "wifi";
		} else if (mobile != null && mobile.isAvailable()) {
			result = "mobile";
		}
		return result;
	}

	/**
	 * get current language.
	 */
	public static String getLang() {
		String lang = null;

		// A default language of "zh", such as in zh_CN or zh_TW, gives "zh" from
		// Locale.CHINESE.toString(). Any other language gives "en".
		if(Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage()) || Locale.getDefault().getLanguage().equals(Locale.CHINA)){
			lang = Locale.CHINESE.toString();
		} else {
			lang = Locale.ENGLISH.toString();
		}

		return lang;
	}
	
	/**
	 * 
	 * @return true： the current language is chinese
	 * 
	 * 		   false：the current language is not chinese
	 */
	public static boolean isLanguageChinese() {
		// Compares getLang's result with "zh" ignoring case, so this is true exactly when getLang
		// picked the Chinese branch.
		return getLang().equalsIgnoreCase("zh");
	}

	public static String getApplicationName() {
		// Resolves the application label through the package manager, so a label stored as a
		// string resource comes back in the current locale.
		return BApplication.getInstance().getApplicationInfo().loadLabel(BApplication.getInstance().getPackageManager()).toString();
	}

}
