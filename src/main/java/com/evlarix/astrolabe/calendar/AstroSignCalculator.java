/*
 * Static helpers for the date pickers: solar month lengths, the sun sign of a month and day, and
 * lunar leap months, month lengths and names read from LUNAR_INFO. Every lookup indexes an array
 * directly with no range check. A month outside 1 to 12, a month of 0 in the name lookup, or a
 * year outside the table throws ArrayIndexOutOfBoundsException.
 */
package com.evlarix.astrolabe.calendar;

/**
 * Sun signs and the Chinese lunar calendar for the date pickers. Lunar years 1900 to 2100 are
 * covered by LUNAR_INFO; a month argument below 0 stands for the leap month of that number.
 */
public class AstroSignCalculator {

    /**
     * One entry per lunar year from 1900: bits 15 to 4 are months 1 to 12 (set = 30 days), the
     * low 4 bits the leap month (0 = none), bit 16 set when the leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /**
     * The ten heavenly stems; together with the twelve branches in ZHI, they form the sixty-year
     * cycle that lunarYearName uses.
     */
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    /**
     * Days in each solar month with February at 29, for dates whose year is not known.
     */
    private static final int[] MONTH_DAYS = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    /**
     * The day of each month on which the next sign begins, January first.
     */
    private static final int[] SIGN_EDGE_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    /**
     * Indexed by month - 1; lunarMonthName adds the leap character in front for negative months.
     */
    public static String[] lunarMonthNames = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    public static String[] lunarDayNames = {"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
            "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
            "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十"};

    /**
     * 0 is Aries through 11 Pisces, from a solar month (1 to 12) and day.
     */
    public static int getAstroIndex(int month, int day) {
        // Days from the edge day on belong to the next sign. March 21 gives (3 + 9) % 12 = 0,
        // Aries; March 20 gives (3 + 8) % 12 = 11, Pisces; January 19 gives 9 and January 20 gives
        // 10. The day is not checked against the month length.
        return day >= SIGN_EDGE_DAYS[month - 1] ? (month + 9) % 12 : (month + 8) % 12;
    }

    /**
     * The sexagenary name of a lunar year, e.g. 1984 gives "甲子".
     */
    public static String lunarYearName(int year) {
        // Shifting by 4 makes 1984 give n = 1980, a multiple of both 10 and 12, so it lands on
        // index 0 in both arrays. The added 10 and 12 keep the indexes positive below year 4: year
        // 1 gives n = -3, stem index 7 and branch index 9.
        int n = year - 4;
        return GAN[((n % 10) + 10) % 10] + ZHI[((n % 12) + 12) % 12];
    }

    /**
     * The leap month of a lunar year, 0 when it has none.
     */
    public static int leapMonth(int year) {
        // The low four bits hold the leap month, so the result lies from 0 to 12; the index makes
        // 1900 the first year the table covers.
        return LUNAR_INFO[year - 1900] & 0xf;
    }

    /**
     * Solar days of a month when the year is not known, so February gives 29.
     */
    public static int monthDayCount(int month) {
        return MONTH_DAYS[month - 1];
    }

    /**
     * Solar days of a month in the given year.
     */
    public static int daysInMonth(int year, int month) {
        // Gregorian leap rule: 2000 is divisible by 400 and gives 29; 1900 is divisible by 100 but
        // not by 400 and gives 28; 2024 gives 29.
        if (month == 2) {
            boolean leapYear = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            return leapYear ? 29 : 28;
        }
        return MONTH_DAYS[month - 1];
    }

    /**
     * "正月" to "腊月"; a negative month gives the leap month name, e.g. -4 gives "闰四月".
     */
    public static String lunarMonthName(int month) {
        if (month < 0) {
            return "闰" + lunarMonthNames[-month - 1];
        }
        return lunarMonthNames[month - 1];
    }

    /**
     * Days (29 or 30) of the month at position month (1 based) in the lunar year, where the leap
     * month follows the month it repeats: with leap month 4, position 5 is the leap month and
     * position 6 is month 5.
     */
    public static int lunarDaysInMonth(int year, int month) {
        int info = LUNAR_INFO[year - 1900];
        int leap = info & 0xf;
        if (leap != 0) {
            // The position right after the leap month's base month is the leap month itself, and
            // its length sits in bit 16.
            if (month == leap + 1) {
                return (info & 0x10000) != 0 ? 30 : 29;
            }
            // Later positions shift back by one to the month they number, so the bits from 15 down
            // to 4 are read as months 1 to 12.
            if (month > leap + 1) {
                month--;
            }
        }
        // 0x10000 >> month picks bit 16 - month: month 1 reads 0x8000 and month 12 reads 0x10.
        return (info & (0x10000 >> month)) != 0 ? 30 : 29;
    }
}
