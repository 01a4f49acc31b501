/*
 * Builds label arrays for year, month and day pickers on both the Gregorian and lunar calendars,
 * taking every count and name from AstroSignCalculator. In a year with a leap month, the lunar
 * month list has 13 entries with the leap month right after its ordinary month, and callers name
 * that month by its negative number. adjustLeapMonth turns that numbering into a 1-based position
 * within the year before lunar day counts are looked up.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.calendar.AstroSignCalculator;

import java.util.ArrayList;
import java.util.List;

public class CalendarOptions {

    /**
     * Yields 148 labels for 1902 through 2049, so a picker index plus 1902 gives the year;
     * getLunarYears covers the same range.
     */
    public static String[] getYears() {
        List<String> list = new ArrayList<>();
        for (int i = 1902; i <= 2049; i++) {
            String item = i + "年";
            list.add(item);
        }
        String[] byMonthLabels = new String[list.size()];
        list.toArray(byMonthLabels);
        return byMonthLabels;
    }

    public static String[] getLunarYears() {
        List<String> list = new ArrayList<>();
        for (int i = 1902; i <= 2049; i++) {
            String item = AstroSignCalculator.lunarYearName(i) + "年(" + i + ")";
            list.add(item);
        }
        String[] byMonthLabels = new String[list.size()];
        list.toArray(byMonthLabels);
        return byMonthLabels;
    }


    public static String[] getMonths() {
        List<String> list = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            String item = i + "月";
            list.add(item);
        }
        String[] byMonthLabels = new String[list.size()];
        list.toArray(byMonthLabels);
        return byMonthLabels;
    }

    //处理闰月问题
    public static int adjustLeapMonth(int year, int month) {
        // Months after the leap month shift up by one, and the leap month itself, given as its
        // negative, lands right after its ordinary month: with leap month 4, month 5 becomes 6, -4
        // becomes 5 and 3 stays 3. A year with no leap month, or a negative month that does not
        // match it, passes through unchanged.
        int leapMonth = AstroSignCalculator.leapMonth(year);
        int finalMonth = month;

        if (leapMonth != 0) {
            if (finalMonth > leapMonth) {
                finalMonth++;
            } else if (finalMonth * -1 == leapMonth) {
                finalMonth = leapMonth + 1;
            }
        }
        return finalMonth;
    }

    public static String[] getDays(int month) {

        List<String> list = new ArrayList<>();
        // The day count depends on month alone, since no year is passed.
        int maxDay = AstroSignCalculator.monthDayCount(month);
        for (int i = 1; i <= maxDay; i++) {
            String item = i + "日";
            list.add(item);
        }
        String[] byDayLabels = new String[list.size()];
        list.toArray(byDayLabels);
        return byDayLabels;
    }

    public static String[] getLunarMonths(int year) {
        int maxMonth = AstroSignCalculator.leapMonth(year);
        int leapMonth = 12;
        if (maxMonth != 0) {
            leapMonth = 13;
        }

        List<String> list = new ArrayList<>();
        // With leap month 4, indices 0-3 name months 1-4, index 4 names the leap month through -4,
        // and indices 5-12 name months 5-12 because that branch uses i rather than i + 1.
        for (int i = 0; i < leapMonth; i++) {
            String item = "";
            if (maxMonth != 0) {
                if (i < maxMonth) {
                    item = AstroSignCalculator.lunarMonthName(i + 1);
                } else if (i == maxMonth) {
                    item = AstroSignCalculator.lunarMonthName(-1 * maxMonth);
                } else if (i > maxMonth) {
                    item = AstroSignCalculator.lunarMonthName(i);
                }
            } else {
                item = AstroSignCalculator.lunarMonthName(i + 1);
            }
            list.add(item);
        }
        String[] byMonthLabels = new String[list.size()];
        list.toArray(byMonthLabels);
        return byMonthLabels;

    }

    public static String[] getDaysOfMonth(int year, int month) {
        List<String> list = new ArrayList<>();
        int maxDay = AstroSignCalculator.daysInMonth(year, month);
        for (int i = 1; i <= maxDay; i++) {
            String item = i + "日";
            list.add(item);
        }
        String[] byDayLabels = new String[list.size()];
        list.toArray(byDayLabels);
        return byDayLabels;


    }

    public static String[] getLunarDayNames() {
        // Returns the static array itself, so a caller that writes into it changes it for every
        // later caller; getLunarMonthNames does the same.
        return AstroSignCalculator.lunarDayNames;
    }

    public static String[] getLunarMonthNames() {
        return AstroSignCalculator.lunarMonthNames;
    }

    public static String[] getLunarDayNamesOfMonth(int year, int month) {
        int tempMonth = adjustLeapMonth(year, month);
        int maxDay = AstroSignCalculator.lunarDaysInMonth(year, tempMonth);
        // Copies only the first maxDay names; arraycopy throws if maxDay exceeds the length of the
        // shared array.
        String[] resultArr = new String[maxDay];
        System.arraycopy(AstroSignCalculator.lunarDayNames, 0, resultArr, 0, resultArr.length);

        return resultArr;
    }

}
