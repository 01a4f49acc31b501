/*
 * An immutable lunar date that converts to and from ICU's ChineseCalendar through EPOCH_OFFSET.
 * create and isValid test a date by building it in a calendar and reading the fields back. toSolar
 * works through the calendar's time in milliseconds, and today works through SolarDate.
 */
package com.evlarix.astrolabe.calendar;

import java.io.Serializable;
import java.util.Calendar;

import android.icu.util.ChineseCalendar;

/**
 * A date in the Chinese lunar calendar: year as the Gregorian year it mostly falls in, month 1-12
 * (negative for the leap month, e.g. -6 for the leap sixth month) and day 1-30.
 */
public class LunarDate implements Serializable {
    /**
     * ChineseCalendar.EXTENDED_YEAR minus this gives the Gregorian-numbered lunar year.
     */
    static final int EPOCH_OFFSET = 2637;

    private final int year;
    private final int month;
    private final int day;

    public LunarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static LunarDate today() {
        return SolarDate.today().toLunar();
    }

    /**
     * The date month/day/year (leap 1 for the leap month), or null when there is no such day.
     */
    public static LunarDate create(int month, int day, int year, int leap) {
        // A leap value of 1 forces the month negative, whatever sign it was given. Any other leap
        // value keeps the month as passed, so a negative month still means a leap month.
        LunarDate d = new LunarDate(year, leap == 1 ? -Math.abs(month) : month, day);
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

    private ChineseCalendar toChinese() {
        ChineseCalendar cc = new ChineseCalendar();
        // clear drops the current-time fields, so the date depends only on the four fields set
        // next. ICU numbers months from 0, hence abs(month) - 1.
        cc.clear();
        cc.set(ChineseCalendar.EXTENDED_YEAR, year + EPOCH_OFFSET);
        cc.set(ChineseCalendar.MONTH, Math.abs(month) - 1);
        cc.set(ChineseCalendar.IS_LEAP_MONTH, month < 0 ? 1 : 0);
        cc.set(ChineseCalendar.DAY_OF_MONTH, day);
        return cc;
    }

    /**
     * True when the year has this month (a leap month only in its leap year) and the month has
     * this day.
     */
    public boolean isValid() {
        // The cheap range checks come first; month 0 has no meaning in this numbering.
        if (month == 0 || Math.abs(month) > 12 || day < 1 || day > 30) {
            return false;
        }
        ChineseCalendar cc = toChinese();
        // The calendar resolves the fields into a date. A day past the month's end, or a leap
        // month the year lacks, lands on another date, so one of the fields read back differs.
        cc.getTimeInMillis();
        return cc.get(ChineseCalendar.EXTENDED_YEAR) == year + EPOCH_OFFSET
                && cc.get(ChineseCalendar.MONTH) == Math.abs(month) - 1
                && cc.get(ChineseCalendar.IS_LEAP_MONTH) == (month < 0 ? 1 : 0)
                && cc.get(ChineseCalendar.DAY_OF_MONTH) == day;
    }

    public SolarDate toSolar() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(toChinese().getTimeInMillis());
        return new SolarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
