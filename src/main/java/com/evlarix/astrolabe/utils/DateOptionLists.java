/*
 * Builds the label arrays used by solar and lunar date pickers, taking month lengths, leap months
 * and names from AstroSignCalculator. For a lunar year with a leap month, the month list has 13
 * entries, and adjustLeapMonthIndex converts a chosen list position back into the month value that
 * lunarDaysInMonth expects. The year lists cover 1902 through 2049.
 */
package com.evlarix.astrolabe.utils;

import com.evlarix.astrolabe.calendar.AstroSignCalculator;

public class DateOptionLists {
    /**
     * 返回农历日期
     */
    public static String[] getLunarDayNames() {
        return AstroSignCalculator.lunarDayNames;
    }

    /**
     * Here leap is 0 when the year has no leap month. An index above leap shifts up by one, and an
     * index equal to -leap maps to leap + 1. With leap = 4, index 5 gives 6, index 3 stays 3 and
     * index -4 gives 5.
     */
    public static int adjustLeapMonthIndex(int year, int index) {
        int leap = AstroSignCalculator.leapMonth(year);
        int monthValue = index;
        if (leap != 0) {
            if (monthValue > leap) {
                monthValue += 1;
            } else if (leap == -1 * monthValue) {
                monthValue = leap + 1;
            }
        }
        return monthValue;
    }

    /**
     * This copies the first days entries of lunarDayNames, so days must not exceed that array's
     * length.
     */
    public static String[] getLunarDaysOfMonth(int year, int index) {
        int monthValue = adjustLeapMonthIndex(year, index);
        int days = AstroSignCalculator.lunarDaysInMonth(year, monthValue);
        String[] s = new String[days];
        System.arraycopy(AstroSignCalculator.lunarDayNames, 0, s, 0, days);
        return s;
    }

    /**
     * 返回农历月份
     */
    public static String[] getLunarMonthNames() {
        return AstroSignCalculator.lunarMonthNames;
    }

    /**
     * With leap month L, positions 0 to L-1 hold months 1 to L, position L holds the leap month
     * named through lunarMonthName(-L), and later positions i hold month i. For L = 4 this gives
     * 1, 2, 3, 4, leap 4, 5 and so on up to 12.
     */
    public static String[] getLunarMonthOptions(int year) {
        int leap = AstroSignCalculator.leapMonth(year);
        int length = 12;
        if (leap != 0) {
            length = 13;
        }
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            if (leap != 0) {
                if (i < leap) {
                    names[i] = AstroSignCalculator.lunarMonthName(i + 1);
                } else if (i == leap) {
                    names[i] = AstroSignCalculator.lunarMonthName(-1 * leap);
                } else if (i > leap) {
                    names[i] = AstroSignCalculator.lunarMonthName(i);
                }
            } else {
                names[i] = (AstroSignCalculator.lunarMonthName(i + 1));
            }
        }
        return names;
    }

    /**
     * 返回农历年
     * 从1902开始
     */
    public static String[] getLunarYearOptions() {
        // 2049 - 1902 + 1 = 148 entries, each the lunar year name followed by the solar year in
        // parentheses.
        String names[] = new String[148];
        for (int i = 1902; i <= 2049; ++i) {
            names[i-1902] = AstroSignCalculator.lunarYearName(i) + "年(" + i +")";
        }
        return names;
    }

    /**
     * The day count comes from monthDayCount(month), and the labels run from 1 to that count.
     */
    public static String[] getLeapMonthDayOptions(int month) {
        int days = AstroSignCalculator.monthDayCount(month);
        String names[] = new String[days];
        for (int i = 1; i <= days; i ++)
            names[i-1] = i + "日";
        return names;
    }

    /**
     * The labels run from 1 to daysInMonth(year, month), so the length follows month length and
     * leap years.
     */
    public static String[] getSolarDayOptions(int year, int month) {
        int days = AstroSignCalculator.daysInMonth(year, month);
        String names[] = new String[days];
        for (int i = 1; i <= days; i ++)
            names[i-1] = i + "日";
        return names;
    }

    public static String[] getSolarMonthOptions() {
        String names[] = new String[12];
        for (int i = 1; i <= 12; i ++)
            names[i-1] = i + "月";
        return names;
    }

    /**
     * 返回公历年
     * 从1902开始
     */
    public static String[] getSolarYearOptions() {
        // This uses the same 148-year range as the lunar list, with only the number and the year
        // suffix.
        String names[] = new String[148];
        for (int i = 1902; i <= 2049; ++i) {
            names[i-1902] = i + "年";
        }
        return names;
    }

}
