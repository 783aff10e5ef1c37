/*
 * Date helpers on the device's default time zone: formatting with Chinese locale names, and
 * finding the first and last millisecond of the local day that holds a time.
 */
package com.talroren.charingdiary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    public static String format(long millis, String pattern) {
        // A new formatter on each call, since one SimpleDateFormat instance must not be shared
        // between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The start of the local day holding the time: what a diary's startTime stores.
     */
    public static long getStartTimeOf(long time) {
        return getDayStart(time);
    }

    /**
     * Zeroes the time fields in the default time zone; e.g. 10:30:15.500 on some day gives
     * 00:00:00.000 of that same day.
     */
    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * The last millisecond of the local day holding the time.
     */
    public static long getDayEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        // Adding a calendar day rather than 86,400,000 ms keeps the end right on days that are 23
        // or 25 hours long at daylight-saving changes.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }
}
