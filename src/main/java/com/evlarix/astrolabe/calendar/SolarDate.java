/*
 * An immutable Gregorian date with months numbered from 1. Comparisons, day differences and the
 * lunar conversion all work through a Calendar set at noon of that day.
 */
package com.evlarix.astrolabe.calendar;

import java.io.Serializable;
import java.util.Calendar;
import java.util.GregorianCalendar;

import android.icu.util.ChineseCalendar;

/**
 * A Gregorian calendar date (month 1-12). Conversion to the Chinese lunar calendar goes through
 * ICU's ChineseCalendar.
 */
public class SolarDate implements Serializable {
    private final int year;
    private final int month;
    private final int day;

    public SolarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SolarDate today() {
        Calendar c = Calendar.getInstance();
        return new SolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * now, current and getInstance all return the same result as today.
     */
    public static SolarDate now() {
        return today();
    }

    public static SolarDate current() {
        return today();
    }

    public static SolarDate getInstance() {
        return today();
    }

    /**
     * The date month/day/year, or null when there is no such day. leap is for the lunar
     * counterpart and has no meaning here.
     */
    public static SolarDate create(int month, int day, int year, int leap) {
        SolarDate d = new SolarDate(year, month, day);
        return d.isValid() ? d : null;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public boolean isValid() {
        if (month < 1 || month > 12 || day < 1) {
            return false;
        }
        // GregorianCalendar gives the month's real length, so February 29 passes only in leap
        // years and day 31 fails in 30-day months.
        return day <= new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    Calendar toCalendar() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Noon keeps the instant well inside the day, so a clock shift of an hour cannot move it
        // to a neighbouring date. Calendar months are 0 based.
        c.set(year, month - 1, day, 12, 0, 0);
        return c;
    }

    /**
     * The same day in the lunar calendar; a leap month has a negative month number.
     */
    public LunarDate toLunar() {
        ChineseCalendar cc = new ChineseCalendar();
        cc.setTimeInMillis(toCalendar().getTimeInMillis());
        // ICU's MONTH is 0 based. A leap month comes back negative, matching LunarDate's
        // numbering, and EXTENDED_YEAR is turned back with the same offset.
        int lunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
        if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
            lunarMonth = -lunarMonth;
        }
        return new LunarDate(cc.get(ChineseCalendar.EXTENDED_YEAR) - LunarDate.EPOCH_OFFSET, lunarMonth,
                cc.get(ChineseCalendar.DAY_OF_MONTH));
    }

    public boolean isAfter(SolarDate other) {
        return compareTo(other) > 0;
    }

    /**
     * Days from other to this date (negative when this date is earlier).
     */
    public int diffDays(SolarDate other) {
        long diff = toCalendar().getTimeInMillis() - other.toCalendar().getTimeInMillis();
        // Rounding absorbs days of 23 or 25 hours: May 7 minus May 5 is 172800000 ms, which is 2.0
        // days and gives 2.
        return (int) Math.round(diff / 86400000.0);
    }

    /**
     * Orders by year, then month, then day. Equal dates give 0, so isAfter is false for the same
     * day.
     */
    private int compareTo(SolarDate other) {
        if (year != other.year) {
            return year < other.year ? -1 : 1;
        }
        if (month != other.month) {
            return month < other.month ? -1 : 1;
        }
        return Integer.compare(day, other.day);
    }

    /**
     * e.g. "5月7日".
     */
    public String getDateText() {
        return month + "月" + day + "日";
    }

    /**
     * e.g. "20240507", one value per day.
     */
    public String getKey() {
        // Zero padding makes the keys of four-digit years sort as text in date order.
        return String.format("%04d%02d%02d", year, month, day);
    }
}
