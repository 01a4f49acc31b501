/*
 * Each setter or update method builds matching value and label arrays and passes them to show.
 * show stores the values, picks the row holding the wanted value and hands the labels to
 * WheelWidget.setLabels. The getters read back through getCurrentItem, so they answer for the last
 * list shown. Nothing here links one wheel to another, so callers keep the parts in step
 * themselves, such as calling updateSolarDays after the year or month changes.
 */
package com.evlarix.astrolabe.view;

import android.content.Context;
import android.util.AttributeSet;

import com.evlarix.astrolabe.calendar.AstroSignCalculator;
import com.evlarix.astrolabe.calendar.LunarDate;

import java.util.Calendar;

/**
 * Wheel for one part of a date: years from 1902 to this year, solar or lunar months, or the days of
 * a month. Lunar months come in calendar order with a leap month, given as a negative month
 * number, after the month it repeats.
 */
public class DateWheelView extends WheelWidget {

    private static final int MIN_YEAR = 1902;

    // The value of each row: a year, a month (negative for a leap month) or a day.
    private int[] values = new int[0];

    public DateWheelView(Context context) {
        super(context);
    }

    public DateWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private int currentValue(int fallback) {
        int index = getCurrentItem();
        // Falls back when no row is selected or the index is outside the list, such as before
        // anything is shown.
        return index >= 0 && index < values.length ? values[index] : fallback;
    }

    public int getCurrentYear() {
        return currentValue(MIN_YEAR);
    }

    public int getCurrentMonth() {
        // Drops the leap sign, so a leap month returns the month it repeats.
        return Math.abs(currentValue(1));
    }

    public int getCurrentDay() {
        return currentValue(1);
    }

    /**
     * The lunar month of the selected row, counted against the given year's leap month.
     */
    public int getCurrentLunarMonth(int year) {
        // Works from the row index and the year's leap month, not from values. With leap month 4
        // the rows are 1, 2, 3, 4, -4, 5 and so on, so index 3 gives 4, index 4 gives -4 and index
        // 5 gives 5.
        int index = getCurrentItem();
        int leap = leapMonth(year);
        if (leap > 0 && index > leap - 1) {
            return index == leap ? -leap : index;
        }
        return index + 1;
    }

    public void setSolarYearWithDefault(int year) {
        showYears(year);
    }

    public void setLunarYearWithDefault(int year) {
        showYears(year);
    }

    private void showYears(int year) {
        // Extends the list to the given year when it is later than this year, so a future default
        // still has a row; a year before 1902 has no row, and row 0 is chosen.
        int maxYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);
        int[] years = new int[maxYear - MIN_YEAR + 1];
        String[] labels = new String[years.length];
        for (int i = 0; i < years.length; i++) {
            years[i] = MIN_YEAR + i;
            labels[i] = years[i] + "年";
        }
        show(years, labels, year);
    }

    public void setSolarMonthWithDefault(int month) {
        int[] months = new int[12];
        String[] labels = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = i + 1;
            labels[i] = (i + 1) + "月";
        }
        show(months, labels, month);
    }

    /**
     * Twelve lunar months without a leap month, for dates without a year.
     */
    public void setLunarMonthWithDefault(int month) {
        int[] months = new int[12];
        String[] labels = new String[12];
        for (int i = 0; i < 12; i++) {
            months[i] = i + 1;
            labels[i] = AstroSignCalculator.lunarMonthNames[i];
        }
        // A leap month given as the default selects the month it repeats.
        show(months, labels, Math.abs(month));
    }

    public void updateLunarMonths(int year, int month) {
        int leap = leapMonth(year);
        int[] months = new int[leap > 0 ? 13 : 12];
        String[] labels = new String[months.length];
        int row = 0;
        for (int m = 1; m <= 12; m++) {
            months[row] = m;
            labels[row++] = AstroSignCalculator.lunarMonthName(m);
            if (m == leap) {
                months[row] = -m;
                labels[row++] = AstroSignCalculator.lunarMonthName(-m);
            }
        }
        // Keeps a leap month only when it is this year's leap month: with leap month 4, -4 stays
        // -4 but -6 selects 6.
        show(months, labels, month < 0 && -month != leap ? -month : month);
    }

    public void updateSolarDays(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time's fields, so only the given year and month decide the
        // month's length; month is 1-based and Calendar's month is 0-based.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        showSolarDays(calendar.getActualMaximum(Calendar.DAY_OF_MONTH), day);
    }

    /**
     * Days of the month in a leap year, so 29 February can be chosen when the year is unknown.
     */
    public void updateSolarDaysIgnoreYear(int month, int day) {
        updateSolarDays(2000, month, day);
    }

    private void showSolarDays(int count, int day) {
        int[] days = new int[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = i + 1;
            labels[i] = (i + 1) + "日";
        }
        // A day beyond the month moves to the last day: 31 in February 2023 selects 28.
        show(days, labels, Math.min(day, count));
    }

    public void updateLunarDays(int year, int month, int day) {
        // The month gets 30 rows when LunarDate accepts day 30 of it, otherwise 29.
        showLunarDays(new LunarDate(year, month, 30).isValid() ? 30 : 29, day);
    }

    public void refreshLunarDays(int year, int month) {
        // Keeps the selected day, clamped by showLunarDays if the new month is shorter.
        updateLunarDays(year, month, getCurrentDay());
    }

    /**
     * Thirty lunar days, for dates without a year.
     */
    public void setLunarDayWithDefault(int day) {
        showLunarDays(30, day);
    }

    private void showLunarDays(int count, int day) {
        int[] days = new int[count];
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            days[i] = i + 1;
            labels[i] = AstroSignCalculator.lunarDayNames[i];
        }
        show(days, labels, Math.min(day, count));
    }

    /**
     * The month that repeats as a leap month in the lunar year, or 0 when there is none.
     */
    private static int leapMonth(int year) {
        // Tries months 1 to 12 in order and returns the first whose leap form LunarDate accepts.
        for (int m = 1; m <= 12; m++) {
            if (new LunarDate(year, -m, 1).isValid()) {
                return m;
            }
        }
        return 0;
    }

    private void show(int[] newValues, String[] labels, int selectedValue) {
        // Values are replaced before setLabels, so the getters match the new rows.
        values = newValues;
        int selected = 0;
        // The first row equal to the value is selected; with no match, row 0 is.
        for (int i = 0; i < newValues.length; i++) {
            if (newValues[i] == selectedValue) {
                selected = i;
                break;
            }
        }
        setLabels(labels, selected);
    }
}
