/*
 * Reads today's month and day from the default Calendar and turns epoch seconds into a date string
 * through StringUtil.
 */
package com.evlarix.astrolabe.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    /**
     * Today's month, 1 to 12.
     */
    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The local date of a time in epoch seconds as "yyyy-MM-dd", so every day gets its own key.
     */
    public static String formatDate(long seconds) {
        // Date takes milliseconds, hence the factor 1000; e.g. 86400 becomes 86,400,000 ms, one
        // day after the epoch.
        return StringUtil.formatDate(new Date(seconds * 1000));
    }
}
