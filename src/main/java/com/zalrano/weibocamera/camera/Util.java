package com.zalrano.weibocamera.camera;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Camera helpers.
 */
public class Util {
	private static final String JPEG_NAME_FORMAT = "'IMG'_yyyyMMdd_HHmmss";

	// The last time stamp named and how many names it has given, so that two pictures saved in
	// the same second get different names (and files).
	private static long sLastDate;
	private static int sSameSecondCount;

	/**
	 * The title of a picture taken at dateTaken, e.g. IMG_20150312_101530. A second name within the
	 * same second gets a suffix: IMG_20150312_101530_1, _2, ...
	 */
	public static synchronized String createJpegName(long dateTaken) {
		String result = new SimpleDateFormat(JPEG_NAME_FORMAT, Locale.US).format(new Date(dateTaken));
		if (dateTaken / 1000 == sLastDate / 1000) {
			sSameSecondCount++;
			result += "_" + sSameSecondCount;
		} else {
			sLastDate = dateTaken;
			sSameSecondCount = 0;
		}
		return result;
	}
}
