/*
 * Splits a duration into whole days, hours, minutes and seconds, with a text form for each nonzero
 * day, hour and minute part. It also provides two timestamp formatters. The duration comes either
 * from a count of seconds or from the gap between a "yyyy-MM-dd HH:mm:ss" time and now. Instances
 * come only from the two factory methods.
 */
package com.evlarix.astrolabe.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeSpan {

    /**
     * startMillis and nowMillis are set only by fromDateString, and stay 0 for fromSeconds.
     */
    public long startMillis = 0;
    public long nowMillis = 0;
    public long totalSeconds = 0;
    public long totalDays = 0;
    public long hours = 0;
    public long minutes = 0;
    public long seconds = 0;

    /**
     * 天
     */
    public String dayText = "";

    /**
     * 小时
     */
    public String hourText = "";

    /**
     * 分钟
     */
    public String minuteText = "";

    private TimeSpan() {
    }

    @SuppressLint("SimpleDateFormat")
    public static String nowString() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return sf.format(new Date(System.currentTimeMillis()));
    }

    public static String formatTime(long milliseconds) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date(milliseconds));
    }

    /**
     * For example, 90061 s gives 1 day (86400 s) with 3661 s left, then 1 hour and 61 s, then 1
     * minute and 1 second. A negative input yields negative fields and empty texts, since each
     * text needs a positive value.
     */
    public static TimeSpan fromSeconds(long totalSeconds) {
        TimeSpan ts = new TimeSpan();
        try {

            ts.totalSeconds = totalSeconds;
            ts.totalDays = totalSeconds / (3600 * 24);
            long temp = totalSeconds % (3600 * 24);

            if (temp > 0) {
                ts.hours = temp / 3600;
                temp = temp % 3600;
            }
            if (temp > 0) {
                ts.minutes = temp / 60;
            }
            // When the remainder is 0, hours and minutes stay 0 and seconds is 0.
            ts.seconds = temp % 60;

            if (ts.totalDays > 0) {
                ts.dayText = ts.totalDays + "天";
            }
            if (ts.hours > 0) {
                ts.hourText = ts.hours + "小时";
            }

            if (ts.minutes > 0) {
                ts.minuteText = ts.minutes + "分钟";
            }


        } catch (Exception ex) {
        }

        return ts;
    }

    /**
     * An empty or unparsable string returns all-zero fields, because the parse exception is caught
     * before any field is set.
     */
    public static TimeSpan fromDateString(String startTimeString) {
        TimeSpan ts = new TimeSpan();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {

            if (TextUtils.isEmpty(startTimeString)) {
                return ts;
            }

            Date startDate = sf.parse(startTimeString);
            ts.startMillis = startDate.getTime();
            ts.nowMillis = System.currentTimeMillis();
            // The absolute difference counts a future start time the same as a past one.
            long temp = Math.abs((ts.nowMillis - ts.startMillis) / 1000);
            ts.totalSeconds = temp;
            ts.totalDays = temp / (3600 * 24);
            temp = temp % (3600 * 24);

            if (temp > 0) {
                ts.hours = temp / 3600;
                temp = temp % 3600;
            }
            if (temp > 0) {
                ts.minutes = temp / 60;
            }
            ts.seconds = temp % 60;

            if (ts.totalDays > 0) {
                ts.dayText = ts.totalDays + "天";
            }
            if (ts.hours > 0) {
                ts.hourText = ts.hours + "小时";
            }

            if (ts.minutes > 0) {
                ts.minuteText = ts.minutes + "分钟";
            }


        } catch (Exception ex) {
        }

        return ts;
    }

}
