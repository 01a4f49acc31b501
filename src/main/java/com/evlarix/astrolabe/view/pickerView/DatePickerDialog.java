/*
 * Holds five WheelItemView wheels indexed by the YEAR to MINUTE constants and converts between
 * their rows and a Date. The year row counts from minYear, the month row from zero as Calendar
 * does, and the day row from the 1st. refreshDays rebuilds the day wheel whenever the year or
 * month changes so its length fits the month. initPicker depends on the container that onCreate
 * finds, and the setters depend on the wheels that initPicker builds. Confirm reads the wheels,
 * clamps the result to the range if asked, and lets the listener decide whether the dialog stays
 * open.
 */
package com.evlarix.astrolabe.view.pickerView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.evlarix.astrolabe.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom picker dialog with year, month and day wheels, plus hour and minute wheels for picker type
 * 4. Call show() first, then initPicker(), then the setters.
 */
public class DatePickerDialog extends Dialog {

    /**
     * Only this type shows the hour and minute wheels; any other value hides them.
     */
    public static final int TYPE_DATE_TIME = 4;
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;

    private LinearLayout wheelContainer;
    /**
     * Filled by initPicker and null until then, a case onConfirmClick checks.
     */
    private final WheelItemView[] wheels = new WheelItemView[5];
    private int minYear = 1900;
    private int maxYear = 2050;
    /**
     * Read only by onConfirmClick, and only when limitToRange is set; the day wheels still offer
     * every day of the boundary years.
     */
    private Date minDate;
    private Date maxDate;
    private boolean limitToRange;
    private OnDateSelectedListener listener;

    public interface OnDateSelectedListener {
        /**
         * Returning true keeps the dialog open; false dismisses it.
         */
        boolean onDateSelected(View view, Date date);
    }

    public DatePickerDialog(Context context) {
        super(context, R.style.AlertDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            // With the window background cleared, only the layout's own background shows.
            getWindow().setBackgroundDrawable(null);
            getWindow().getDecorView().setBackgroundColor(0x00000000);
        }
        setContentView(R.layout.dialog_astro_type);
        wheelContainer = findViewById(R.id.wheel);
        findViewById(R.id.tv_confirm).setOnClickListener(this::onConfirmClick);
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            // Makes the window full screen width and only as tall as its content on every show.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Builds the five wheels on today's date; the hour and minute wheels stay hidden until picker
     * type 4 is set.
     */
    public void initPicker() {
        wheelContainer.removeAllViews();
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelItemView(wheelContainer.getContext());
            wheels[i].setShowCount(5);
            // Every wheel except the year wraps, so scrolling past December reaches January.
            wheels[i].setCyclic(i != YEAR);
            wheelContainer.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        wheels[HOUR].setVisibility(View.GONE);
        wheels[MINUTE].setVisibility(View.GONE);
        wheels[MONTH].setItems(numbers(MONTH, 1, 12));
        wheels[HOUR].setItems(numbers(HOUR, 0, 23));
        wheels[MINUTE].setItems(numbers(MINUTE, 0, 59));
        // A change of year or month rebuilds the day wheel, so the 31st becomes the 28th or 29th
        // when the month moves to February.
        wheels[YEAR].addChangingListener((view, oldValue, newValue) -> refreshDays());
        wheels[MONTH].addChangingListener((view, oldValue, newValue) -> refreshDays());
        // setSelectedDate also fills the year wheel, which is why it is not filled above.
        setSelectedDate(new Date());
    }

    public void setPickerType(int type) {
        int visibility = type == TYPE_DATE_TIME ? View.VISIBLE : View.GONE;
        wheels[HOUR].setVisibility(visibility);
        wheels[MINUTE].setVisibility(visibility);
    }

    /**
     * The year wheel spans the years of the two dates; with limitToRange a picked moment outside
     * the range is moved to its nearer end.
     */
    public void setDateRange(Date minDate, Date maxDate, boolean limitToRange) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.limitToRange = limitToRange;
        // Read while minYear still has its old value, then reapplied under the new bounds. An old
        // base of 1900 with row 100 gives year 2000, which a new base of 1990 shows at row 10.
        Date selected = getSelectedDate();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        minYear = calendar.get(Calendar.YEAR);
        calendar.setTime(maxDate);
        // A max date earlier than the min collapses the year wheel to the min year alone.
        maxYear = Math.max(minYear, calendar.get(Calendar.YEAR));
        setSelectedDate(selected);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // A year outside the wheel is clamped to its nearer end; month, day and time are kept as
        // given.
        int year = Math.max(minYear, Math.min(maxYear, calendar.get(Calendar.YEAR)));
        wheels[YEAR].setItems(numbers(YEAR, minYear, maxYear));
        wheels[YEAR].setSelectedIndex(year - minYear, false);
        // Calendar months start at 0, which matches the month wheel whose row 0 shows 1.
        wheels[MONTH].setSelectedIndex(calendar.get(Calendar.MONTH), false);
        // Days are rebuilt for the new year and month before the day is set, so the 31st has a row
        // to land on when the month has one.
        refreshDays();
        wheels[DAY].setSelectedIndex(calendar.get(Calendar.DAY_OF_MONTH) - 1, false);
        wheels[HOUR].setSelectedIndex(calendar.get(Calendar.HOUR_OF_DAY), false);
        wheels[MINUTE].setSelectedIndex(calendar.get(Calendar.MINUTE), false);
    }

    private Date getSelectedDate() {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field that is not set below, including seconds, milliseconds and,
        // when the time wheels are hidden, the time itself, which then reads as midnight.
        calendar.clear();
        calendar.set(minYear + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(),
                wheels[DAY].getCurrentItem() + 1);
        if (wheels[HOUR].getVisibility() == View.VISIBLE) {
            calendar.set(Calendar.HOUR_OF_DAY, wheels[HOUR].getCurrentItem());
            calendar.set(Calendar.MINUTE, wheels[MINUTE].getCurrentItem());
        }
        return calendar.getTime();
    }

    /**
     * Rebuilds the day wheel for the selected year and month, keeping the day where it still
     * exists.
     */
    private void refreshDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Day 1 of the chosen month; getActualMaximum then gives the month's length, such as 29
        // for a leap-year February.
        calendar.set(minYear + wheels[YEAR].getCurrentItem(), wheels[MONTH].getCurrentItem(), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // A day past the new month's end falls back to its last day: index 30 (the 31st) becomes
        // 29 in a 30-day month.
        int day = Math.min(wheels[DAY].getCurrentItem(), days - 1);
        wheels[DAY].setItems(numbers(DAY, 1, days));
        wheels[DAY].setSelectedIndex(day, false);
    }

    private static PickerItem[] numbers(int mode, int from, int to) {
        // One NumericItem per value from from to to inclusive, tagged with the wheel constant; 1
        // to 12 gives 12 items.
        PickerItem[] items = new PickerItem[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = new NumericItem(mode, from + i);
        }
        return items;
    }

    private void onConfirmClick(View v) {
        for (WheelItemView wheel : wheels) {
            // A wheel still turning has no final row yet.
            if (wheel != null && wheel.isScrolling()) {
                return;
            }
        }
        // Before initPicker there are no wheels, so the current time is reported.
        Date date = wheels[YEAR] == null ? new Date() : getSelectedDate();
        // Clamping replaces the whole moment, so a pick past a boundary becomes exactly minDate or
        // maxDate, time of day included.
        if (limitToRange && minDate != null && date.before(minDate)) {
            date = minDate;
        } else if (limitToRange && maxDate != null && date.after(maxDate)) {
            date = maxDate;
        }
        // With no listener the dialog simply closes.
        if (listener == null || !listener.onDateSelected(v, date)) {
            dismiss();
        }
    }
}
