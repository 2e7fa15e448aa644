/*
 * Turns date strings into other formats and into relative "time ago" text, drawing localized
 * wording from the application's string resources. Input is parsed either with PATTERN_NONE in a
 * US locale (for example "Tue, 05 Mar 2013 10:20:30 +0800") or with the lenient
 * Date(String)/Date.parse. getStringDate counts seconds, minutes, hours and days itself, then
 * hands older ages to getMonthString, which in turn falls back to getYearString.
 * getCommonPatternDate and changeTimeToPattern share one lazily created formatter.
 */
package base.utils;

import android.content.Context;
import android.text.TextUtils;

import base.application.BApplication;

import com.zalrano.weibocamera.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String PATTERN_NONE = "EEE, dd MMM yyyy HH:mm:ss Z";

    private static final String pattern_date = "yyyy-MM-dd HH:mm:ss";
    
    public static final String pattern_private_message = "MM-dd HH:mm";
    
    /**
     * Shared PATTERN_NONE formatter, built on first use by whichever of getCommonPatternDate or
     * changeTimeToPattern runs first.
     */
    private static SimpleDateFormat _common_date_format = null;

	public static final String getCurrentStringDate() {
        SimpleDateFormat df = new SimpleDateFormat(pattern_date, Locale.getDefault());
        return df.format(new Date());
    }
	
	public static Date getCommonPatternDate(String date) {
		if(_common_date_format == null) {
			_common_date_format = new SimpleDateFormat(PATTERN_NONE, Locale.US);
		}
		Date dt = null;
		try {
			dt = _common_date_format.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			// If the strict pattern fails, the lenient Date(String) constructor is tried; it
			// throws IllegalArgumentException if it cannot parse the text either.
			dt = new Date(date);
		}
		return dt;
	}
	
	public static final String changeTimeToPattern(long time) {
		if(_common_date_format == null) {
			_common_date_format = new SimpleDateFormat(PATTERN_NONE, Locale.US);
		}
		return _common_date_format.format(new Date(time));
	}
	

	/**
	 * Returns "" when either argument is empty, and returns the input unchanged if parsing or
	 * formatting throws. With pattern "MM-dd", the input "Tue, 05 Mar 2013 10:20:30 +0800" becomes
	 * the month and day in the device's time zone.
	 */
	public static final String getFormatDate(String date, String pattern) {
	    if(!TextUtils.isEmpty(date) && !TextUtils.isEmpty(pattern)) {
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
				date = df.format(getCommonPatternDate(date));
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else {
            date = "";
        }
	    return date;
	}
	
	/**
	 * 格式化:
	 * 
		显示效果：
			1  发布时间在今天             今天 HH:mm
			2  发布时间在今年             MM-dd HH:mm
			3  发布时间在往年             yyyy-MM-dd HH:mm
	 */
	public static final String getUserInformationStringDate(String soundTimeString){
        Calendar calender = Calendar.getInstance();
        Date date = null;
		try {
			// Lenient parsing comes first, with "yyyy-MM-dd HH:mm:ss" as the fallback. If both
			// fail, date stays null and the input string is returned as it was.
			date = new Date(soundTimeString);
		} catch (Exception e) {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				date = df.parse(soundTimeString);
			} catch (ParseException e1) {
			}
		}
        if(date != null) {
        	calender.setTime(date);
        	Calendar calender_now = Calendar.getInstance();
        	// Any earlier calendar year gets the full date with the year.
        	if(calender_now.get(Calendar.YEAR) > calender.get(Calendar.YEAR)) {
        		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                soundTimeString = df.format(calender.getTime());
        	} else if(calender_now.get(Calendar.MONTH) > calender.get(Calendar.MONTH) || 
        			(calender_now.get(Calendar.MONTH) == calender.get(Calendar.MONTH) && calender_now.get(Calendar.DAY_OF_MONTH) > calender.get(Calendar.DAY_OF_MONTH))) {
        		// Same or later year but an earlier month, or the same month and an earlier day,
        		// drops the year.
        		SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
                soundTimeString = df.format(calender.getTime());
        	} else {
        		// Elapsed seconds are clamped at 0, so times later than now count as today. Only
        		// an age under 86400 seconds uses the today resource; otherwise the input string
        		// is returned unchanged.
        		long passTime = (calender_now.getTimeInMillis() - calender.getTimeInMillis()) / 1000;
        		passTime = (passTime < 0 ? 0 : passTime);
        		if (passTime < 86400) {
        			SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    soundTimeString = String.format(BApplication.getInstance().getResources().getString(R.string.value_time_today), df.format(calender.getTime()));
				}
        	}
        } 
        return soundTimeString;
    }
	/**
	 * Gives a relative age for any Date.parse-able string and returns unparseable input unchanged.
	 * soundTime and nowTime are both in seconds.
	 */
	public static String getStringDate(String soundTimeString) {
        Context context = BApplication.getInstance().getBaseContext();
		long soundTime = 0;
        try {
            soundTime = Date.parse(soundTimeString) / 1000;
        } catch (Exception e) {
             return soundTimeString;
        }
        String passTime = "";
        Calendar calender = Calendar.getInstance();
        long nowTime = calender.getTimeInMillis() / 1000;
        long passTimeInt = nowTime - soundTime;
        
        // A zero or negative age, meaning now or the future, falls through to the just-now
        // resource.
        if(passTimeInt > 0) {
        	// ji is the current unit in seconds. Each loop finds the first i with age < i*ji and
        	// reports i-1 units. For example, 125 seconds fails the seconds loop, then passes the
        	// minute loop at i=3 (125 < 180), giving 2 minutes.
        	long ji = 1;
        	for(int i=1; i<=60; i++) {
        		if(passTimeInt < i*ji) {
        			passTime = String.format(context.getResources().getString(R.string.valut_time_second), (i - 1));
					return passTime;
        		}
        	}
        	ji *= 60;
        	for(int i=1; i<=60; i++) {
        		if(passTimeInt < i*ji) {
        			passTime = String.format(context.getResources().getString(R.string.value_time_minute), (i - 1));
					return passTime;
        		}
        	}
        	ji *= 60;
        	for(int i=1; i<=24; i++) {
        		if(passTimeInt < i*ji) {
        			passTime = String.format(context.getResources().getString(R.string.value_time_hour), (i - 1));
					return passTime;
        		}
        	}
        	ji *= 24;
        	Calendar calenderMonthDayMax = Calendar.getInstance();
        	// Date.getMonth() is 0-based, Date.getYear() counts from 1900
        	int currentMonth = calenderMonthDayMax.getTime().getMonth() + 1;
        	int maxDay = 0;
        	if(currentMonth == 1 || 
        			currentMonth == 3 || 
        			currentMonth == 5 || 
        			currentMonth == 7 || 
        			currentMonth == 8 || 
        			currentMonth == 10 || 
        			currentMonth == 12) {
        		maxDay = 31;
        	} else if(currentMonth == 2) {
        		long day_year = calenderMonthDayMax.getTime().getYear() + 1900;
        		// Leap-year test: divisible by 4 and either not by 100 or also by 400, so 2000
        		// gets 29 days and 1900 gets 28.
        		if ((day_year % 4 == 0) && ((day_year % 100 == 0) 
						&& (day_year % 400 == 0) || (day_year % 100 != 0))) {
        			maxDay = 29;
        		} else {
        			maxDay = 28;
        		}
        	} else {
        		maxDay = 30;
        	}
        	for(int i=1; i<=maxDay; i++) {
        		if(passTimeInt < i*ji) {
        			passTime = String.format(context.getResources().getString(R.string.valut_time_day), (i - 1));
					return passTime;
        		}
        	}
        	
        	// Ages of maxDay days or more are counted in calendar months instead.
        	return getMonthString(context, soundTime);
        } else {
        	// The just-now resource is formatted with the argument 0.
        	passTime = String.format(context.getResources().getString(R.string.value_time_just_now), 0);
        }
        return passTime;
    }
	
	/**
	 * soundTime is in seconds. The method steps back i months from now and reports i-1 for the
	 * first step the time is after. Something 40 days old is not after the one-month-ago point but
	 * is after the two-months-ago point, so it gives 1.
	 */
	public static String getMonthString(Context context, long soundTime) {
		for(int i=1; i<=12; i++) {
			Calendar calenderMonth = Calendar.getInstance();
			calenderMonth.add(Calendar.MONTH, -i);
			if(soundTime > (calenderMonth.getTimeInMillis()/1000)) {
				String passTime = String.format(context.getResources().getString(R.string.value_time_month), i - 1);
				return passTime;
			}
		}
		return getYearString(context, soundTime);
	}
	
	/**
	 * Works the same way as getMonthString but steps back in years. Anything older than 60 years
	 * is reported as 60.
	 */
	public static String getYearString(Context context, long soundTime) {
		for(int i=1; i<=60; i++) {
			Calendar calenderYear = Calendar.getInstance();
			calenderYear.add(Calendar.YEAR, -i);
			if(soundTime > (calenderYear.getTimeInMillis()/1000)) {
				String passTime = String.format(context.getResources().getString(R.string.value_time_year), i - 1);
				return passTime;
			}
		}
		String passTime = String.format(context.getResources().getString(R.string.value_time_year), 60);
		return passTime;
	}
	
	/**
	 * Counts whole days elapsed, rounding any partial day up: 25 hours is 90000 s, which is 1 day
	 * plus a 3600 s remainder, so the result is 2. Unparseable input is returned unchanged.
	 */
	public static String getPassedDays(final String sourceDate) {
		String date = sourceDate;
        try {
        	Calendar calenderNow = Calendar.getInstance();
        	long nowtime = calenderNow.getTimeInMillis();
            long soundTime = Date.parse(date);
            long sc = (nowtime - soundTime) / 1000;
            long day = sc / (24 * 60 * 60);
            if((sc % (24 * 60 * 60)) > 0) {
            	day ++;
            }
            
            date = String.valueOf(day);
        } catch (Exception e) {
        }
        return date;
	}
}
