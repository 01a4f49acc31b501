/*
 * Formats a Unix timestamp in seconds as a date-time string in the default time zone, either
 * numeric or with Chinese date units.
 */
package com.evlarix.astrolabe.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeFormatUtils {
    public static String formatDateTime(long timeStamp) {
        // The input is in seconds, so it is multiplied by 1000 to get the milliseconds Date
        // expects.
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatDateTimeChinese(long timeStamp) {
        Date date = new Date(timeStamp * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        return sdf.format(date);
    }
}
