/*
 * Stores one birthday and converts it between the solar and lunar calendars through SolarDate and
 * LunarDate. getSolarBirthday and getLunarBirthday build the date in its stored calendar and
 * convert it to the other, returning null for an invalid date. getCountDownDays moves today by
 * shiftDays and asks occurrence for the birthday in nearby years until one falls on or after that
 * day. A year of 0 passes straight into those date objects, and remindflag and remindsetting are
 * only stored here.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.calendar.LunarDate;
import com.evlarix.astrolabe.calendar.SolarDate;

import java.io.Serializable;

/**
 * A birthday: year (0 when the age is not given), month, day and whether the date is lunar
 * (isLunar 1; a leap lunar month is stored as a negative month). time is the birth time in
 * minutes of the day, -1 when unknown. The reminder settings and the day shift used for the
 * countdown live here too.
 */
public class BirthData implements Serializable {
    protected int year;
    protected int month;
    protected int day;
    protected int isLunar;
    /**
     * -1 marks an unknown time; getHour and getMinute then report 0, so check getTime() < 0 or use
     * formatTime to tell "unknown" from midnight.
     */
    protected int time = -1;
    protected int remindflag;
    protected int remindsetting;
    protected int shiftDays;

    public BirthData() {
    }

    public BirthData(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /**
     * Returns the raw flag, while getIsLunar is true only for exactly 1, so any other stored value
     * is treated as solar.
     */
    public int getIs_lunar() {
        return isLunar;
    }

    public boolean getIsLunar() {
        return isLunar == 1;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * No range check: (8, 30) gives 8*60+30 = 510, and an hour of 25 is stored as given.
     */
    public void setTime(int hour, int minute) {
        this.time = hour * 60 + minute;
    }

    /**
     * For time 510 this gives 510/60 = 8, and getMinute gives 510%60 = 30.
     */
    public int getHour() {
        return time < 0 ? 0 : time / 60;
    }

    public int getMinute() {
        return time < 0 ? 0 : time % 60;
    }

    /**
     * "HH:mm", or "" when the time is unknown.
     */
    public String formatTime() {
        return time < 0 ? "" : String.format("%02d:%02d", getHour(), getMinute());
    }

    public void setRemindflag(int remindflag) {
        this.remindflag = remindflag;
    }

    public void setRemindsetting(int remindsetting) {
        this.remindsetting = remindsetting;
    }

    public void setShiftDays(int shiftDays) {
        this.shiftDays = shiftDays;
    }

    /**
     * month != 0 rather than > 0 because a leap lunar month is stored as a negative month; the
     * year is not checked.
     */
    public boolean isSetBirthday() {
        return month != 0 && day > 0;
    }

    public boolean notSetBirthday() {
        return !isSetBirthday();
    }

    /**
     * Month and day without a year.
     */
    public boolean isIgnoreAge() {
        return isSetBirthday() && year <= 0;
    }

    /**
     * Returns null when the stored numbers do not form a valid date in their own calendar, so
     * callers must check before use.
     */
    public SolarDate getSolarBirthday() {
        if (getIsLunar()) {
            LunarDate lunar = new LunarDate(year, month, day);
            return lunar.isValid() ? lunar.toSolar() : null;
        }
        SolarDate solar = new SolarDate(year, month, day);
        return solar.isValid() ? solar : null;
    }

    public LunarDate getLunarBirthday() {
        if (getIsLunar()) {
            LunarDate lunar = new LunarDate(year, month, day);
            return lunar.isValid() ? lunar : null;
        }
        SolarDate solar = new SolarDate(year, month, day);
        return solar.isValid() ? solar.toLunar() : null;
    }

    /**
     * Turns the stored solar date into the same day of the lunar calendar (the lunar flag itself
     * is left to the caller).
     */
    public void reverseBirthday() {
        // Reads the fields as a solar date whatever isLunar says, so call it only while the stored
        // date is solar; an invalid date leaves the fields untouched.
        SolarDate solar = new SolarDate(year, month, day);
        if (!solar.isValid()) {
            return;
        }
        LunarDate lunar = solar.toLunar();
        this.year = lunar.getYear();
        this.month = lunar.getMonth();
        this.day = lunar.getDay();
    }

    /**
     * e.g. "1990年5月7日", "农历1990年闰6月7日", or "5月7日" without a year.
     */
    public String formatDate() {
        if (notSetBirthday()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (getIsLunar()) {
            sb.append("农历");
        }
        if (year > 0) {
            sb.append(year).append("年");
        }
        if (month < 0) {
            sb.append("闰");
        }
        sb.append(Math.abs(month)).append("月").append(day).append("日");
        return sb.toString();
    }

    /**
     * Days from today (moved on by shiftDays) to the next birthday, 0 when it is that day.
     */
    public int getCountDownDays() {
        if (notSetBirthday()) {
            return 0;
        }
        SolarDate today = SolarDate.today();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        // Calendar months are 0-based, hence the -1 here and the +1 when reading back; clear()
        // drops any leftover time fields so only the date and the fixed noon remain.
        c.set(today.getYear(), today.getMonth() - 1, today.getDay(), 12, 0, 0);
        // shiftDays may be negative, and Calendar carries the move across month and year ends: Dec
        // 30 plus 3 gives Jan 2.
        c.add(java.util.Calendar.DAY_OF_MONTH, shiftDays);
        SolarDate from = new SolarDate(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                c.get(java.util.Calendar.DAY_OF_MONTH));
        // Tries the birthday in the year before, the year of, and the year after from, in that
        // order, and returns the first that is not before from. For a solar birthday of May 7 and
        // from = 2024-06-01, offsets -1 and 0 give dates already past, and offset 1 gives
        // 2025-05-07, whose day difference is returned.
        for (int i = -1; i <= 1; i++) {
            SolarDate next = occurrence(from, i);
            if (next != null && !from.isAfter(next)) {
                return next.diffDays(from);
            }
        }
        // Reached only if none of the three years yields a valid date on or after from.
        return 0;
    }

    /**
     * The birthday in the year of from (solar or lunar year as stored) plus offset.
     */
    private SolarDate occurrence(SolarDate from, int offset) {
        // A lunar birthday counts years in the lunar year of from. If the leap month is missing
        // that year it falls back to the ordinary month, and if the day is missing (a 30th in a
        // 29-day month) it uses the day before.
        if (getIsLunar()) {
            int y = from.toLunar().getYear() + offset;
            LunarDate d = new LunarDate(y, month, day);
            if (!d.isValid()) {
                d = new LunarDate(y, Math.abs(month), day);
            }
            if (!d.isValid()) {
                d = new LunarDate(y, Math.abs(month), day - 1);
            }
            return d.isValid() ? d.toSolar() : null;
        }
        int y = from.getYear() + offset;
        SolarDate d = new SolarDate(y, month, day);
        // A solar date that does not exist that year moves back one day: Feb 29 in 2023 becomes
        // Feb 28.
        if (!d.isValid()) {
            d = new SolarDate(y, month, day - 1);
        }
        return d.isValid() ? d : null;
    }
}
