/*
 * Formats epoch milliseconds as text through shared SimpleDateFormat patterns and compares
 * instants by calendar day. Each formatting method calls SimpleDateFormat.format on a Date built
 * from the given milliseconds. Output therefore follows the default locale and time zone.
 */
package com.didi.drivingrecorder.user.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Shared pattern instances are built once at class load with the default locale. Callers pass
     * them to formatMillis or use them directly.
     */
    public static final SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat monthDayTimeSecFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat slashDateTimeFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
    public static final SimpleDateFormat compactDateTimeFormat = new SimpleDateFormat("yyyyMMdd.HH:mm:ss", Locale.getDefault());
    public static final SimpleDateFormat fileTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

    public static String formatDate(long millis) {
        return formatMillis(millis, dateFormat);
    }

    /**
     * Gives the same yyyy-MM-dd string as formatDate.
     */
    public static String formatDay(long millis) {
        return formatDate(millis);
    }

    /**
     * Compares the year, month and day-of-month of both instants in the default time zone and
     * ignores the time of day. Two instants two minutes apart across local midnight give false,
     * while 00:00 and 23:59 of one day give true.
     */
    public static boolean isSameDay(long start, long end) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(start);
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(end);
        return startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR) &&
                startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH) &&
                startCalendar.get(Calendar.DAY_OF_MONTH) == endCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public static String formatMillis(long millis, SimpleDateFormat format) {
        return format.format(new Date(millis));
    }

    public static String formatMillisAlt(long millis, SimpleDateFormat format) {
        Date target = new Date(millis);
        return format.format(target);
    }

    public static Date now() {
        return new Date();
    }

    public static String currentTimestampString() {
        return compactDateTimeFormat.format(new Date(System.currentTimeMillis()));
    }

}
