/*
 * Shows a bottom-anchored dialog with year, month and day wheels for picking a birth date in the
 * solar or the lunar calendar, optionally without a year, and writes the choice into a BirthData
 * handed to a listener. showDialog inflates the views and then calls bindListeners, which wires
 * the wheels and toggles and loads the starting date, so the wheel fields stay null until
 * showDialog has run. The flags isSolar and ignoreAge are shared by every listener and decide
 * which wheel methods read or refresh the values.
 */
package com.evlarix.astrolabe.view;

import com.evlarix.astrolabe.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.astrolabe.entity.BirthData;
import com.evlarix.astrolabe.calendar.LunarDate;
import com.evlarix.astrolabe.calendar.SolarDate;
import com.evlarix.astrolabe.utils.AstroUtils;
import com.evlarix.astrolabe.utils.DateUtils2;

public class BirthDatePickerDialog {

	private DateWheelView yearWheel;

	private DateWheelView monthWheel;

	private DateWheelView dayWheel;

	private TextView okButton;

	private TextView cancelButton;

	private CheckBox lunarCheckBox;

	private CheckBox ignoreAgeCheckBox;

	private LinearLayout ignoreAgeLayout;

	private LinearLayout lunarLayout;

	private Dialog dialog;

	private Context context;

	/**
	 * Never changed in this class, so the dialog uses five visible rows, a 0.5 dim, and ignores
	 * touches outside it.
	 */
	private boolean dimBackground = false;

	/**
	 * True while the wheels hold solar values; flipped by the lunar checkbox and reloaded from
	 * birthData in bindListeners.
	 */
	boolean isSolar = true;

	/**
	 * When true the year wheel is hidden and the saved year becomes 0.
	 */
	boolean ignoreAge = false;

	private OnDateSelectedListener listener = null;

	private BirthData birthData;

	public BirthDatePickerDialog(Context context, BirthData birthData) {
		this.birthData = birthData;
		this.context = context;
		// A null birth record falls back to 1 January 1990, so later reads of birthData do not see
		// null.
		if (birthData == null) {
			this.birthData = new BirthData(1990, 1, 1);
		}
	}

	private LunarDate getLunarDate() {

		int year = yearWheel.getCurrentYear();
		// The month wheel needs the year to turn its position into a lunar month value.
		int month = monthWheel.getCurrentLunarMonth(year);
		int day = dayWheel.getCurrentDay();
		return new LunarDate(year, month, day);
	}

	private SolarDate getSolarDate() {

		int year = yearWheel.getCurrentYear();
		int month = monthWheel.getCurrentMonth();
		int day = dayWheel.getCurrentDay();
		return new SolarDate(year, month, day);
	}

	private void bindListeners() {

		if (dimBackground) {
			yearWheel.setVisibleItems(4);
			monthWheel.setVisibleItems(4);
			dayWheel.setVisibleItems(4);
		} else {
			yearWheel.setVisibleItems(5);
			monthWheel.setVisibleItems(5);
			dayWheel.setVisibleItems(5);
		}
		yearWheel.setCyclic(true);
		monthWheel.setCyclic(true);
		dayWheel.setCyclic(true);

		// 添加change事件
		yearWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelWidget view, int oldValue, int newValue) {
				// A year change refreshes the day counts in solar mode, or the month list and the
				// days in lunar mode, so the selected day fits the new year.
				int year = yearWheel.getCurrentYear();
				int day = dayWheel.getCurrentDay();
				if (isSolar) {
					int month = monthWheel.getCurrentMonth();
					dayWheel.updateSolarDays(year, month, day);
				} else {
					int month = Math.abs(monthWheel.getCurrentLunarMonth(oldValue + 1902));
					monthWheel.updateLunarMonths(year, month);
					dayWheel.updateLunarDays(year, month, day);
				}
			}
		});

		// 添加change事件
		monthWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelWidget view, int oldValue, int newValue) {
				if (isSolar) {
					// Wheel positions are zero-based, so position 1 is month 2.
					int month = newValue +1;
					// With the year hidden, solar day counts come from the month alone.
					if (ignoreAge) {
						dayWheel.updateSolarDaysIgnoreYear(month, dayWheel.getCurrentDay());
					} else {
						int year = yearWheel.getCurrentYear();
						dayWheel.updateSolarDays(year, month, dayWheel.getCurrentDay());
					}
				} else {
					// In lunar mode with the year hidden, the day list is left unchanged.
					if (!ignoreAge) {
						int year = yearWheel.getCurrentYear();
						dayWheel.refreshLunarDays(year, monthWheel.getCurrentLunarMonth(year));
					}

				}
			}
		});

		lunarCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means lunar.
						isSolar = !isChecked;
						if (isChecked) {
							lunarCheckBox.setSelected(true);
							// With no year there is nothing to convert, so the month and day
							// numbers carry over unchanged; otherwise the whole date is converted
							// to the other calendar.
							if (ignoreAge) {
								monthWheel.setLunarMonthWithDefault(monthWheel
										.getCurrentMonth());
								dayWheel.setLunarDayWithDefault(dayWheel
										.getCurrentDay());
							} else {
								LunarDate d = getSolarDate().toLunar();
								setLunarDate(d);
							}

						} else {
							lunarCheckBox.setSelected(false);
							if (ignoreAge) {
								monthWheel.setSolarMonthWithDefault(monthWheel
										.getCurrentMonth());
								dayWheel.updateSolarDaysIgnoreYear(monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
							} else {
								SolarDate d = getLunarDate().toSolar();
								setSolarDate(d);
							}
						}
					}
				});

		ignoreAgeCheckBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ignoreAge = isChecked;
						if (isChecked) {
							// Hiding the year wheel keeps its position, which is read again when
							// the box is unchecked.
							yearWheel.setClickable(false);
							yearWheel.setVisibility(View.GONE);
							if (isSolar) {
								monthWheel.setSolarMonthWithDefault(monthWheel
										.getCurrentMonth());
								dayWheel.updateSolarDaysIgnoreYear(monthWheel.getCurrentMonth(), dayWheel.getCurrentDay());
							} else {
								monthWheel.setLunarMonthWithDefault(monthWheel
										.getCurrentLunarMonth(yearWheel.getCurrentYear()));
								dayWheel.setLunarDayWithDefault(dayWheel
										.getCurrentDay());
							}
						} else {
							yearWheel.setClickable(true);
							yearWheel.setVisibility(View.VISIBLE);
							// Rebuilds the full date from the year wheel's kept position; create
							// takes month, day and year in that order.
							int year = yearWheel.getCurrentYear();
							int month = monthWheel.getCurrentMonth();
							int day = dayWheel.getCurrentDay();
							if (isSolar) {
								SolarDate date = SolarDate.create(month,
										day, year, 0);
								setSolarDate(date);
							} else {
								LunarDate date = LunarDate.create(
										month, day, year, 0);
								setLunarDate(date);
							}
						}
					}
				});

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener the click does nothing, and the dialog is not dismissed
				// either.
				if (listener == null) {
					return;
				}
				// isLunar is stored as 0 for solar and 1 for lunar.
				birthData.setIsLunar(isSolar ? 0:1);
				birthData.setDay(dayWheel.getCurrentDay());
				if(ignoreAge){
					// A year of 0 records that the year was left out.
					birthData.setYear(0);
					birthData.setMonth(monthWheel.getCurrentMonth());
				}else{
					birthData.setYear(yearWheel.getCurrentYear());
					if(isSolar){
						birthData.setMonth(monthWheel.getCurrentMonth());
					}else{
						birthData.setMonth(monthWheel.getCurrentLunarMonth(yearWheel.getCurrentYear()));
					}
				}
				listener.onDateSelected(birthData);
				dialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// With no stored birthday, the wheels open on today's month and day in 1995. If that day
		// does not exist in 1995, it steps back one day. For example, 29 February becomes 28
		// February, since 1995 is not a leap year.
		if(!birthData.isSetBirthday()){
			isSolar = !birthData.getIsLunar();
			int month = DateUtils2.getCurrentMonth();
			int day = DateUtils2.getCurrentDay();
			SolarDate solarDate = new SolarDate(1995,month,day);
			if(!solarDate.isValid()){
				solarDate = new SolarDate(1995,month,day - 1);
			}
			// Today's lunar date is taken on its own, so the lunar wheels show today's lunar month
			// and day rather than a converted solar date.
			LunarDate lunarDate = LunarDate.today();
			int lunarMonth = lunarDate.getMonth();
			int lunarDay = lunarDate.getDay();

			lunarDate = new LunarDate(1995,lunarMonth,lunarDay);
			if(!lunarDate.isValid()){
				lunarDate = new LunarDate(1995,lunarMonth,lunarDay - 1);
			}

			if(birthData.getIsLunar()){
				setLunarDate(lunarDate);
			}else{
				setSolarDate(solarDate);
			}
			return;
		}
		isSolar = !birthData.getIsLunar();
		ignoreAge = birthData.isIgnoreAge();
		if(ignoreAge){
			ignoreAgeLayout.setVisibility(View.VISIBLE);
			// The ignore-age listener is already attached here, so it fires if the box was
			// unchecked; the setSolarDate or setLunarDate call below then sets the final wheel
			// positions.
			ignoreAgeCheckBox.setChecked(true);
			yearWheel.setVisibility(View.GONE);
			if(isSolar){
				SolarDate solarDate = SolarDate.create(birthData.getMonth(),birthData.getDay(),1980,0);
				setSolarDate(solarDate);
			}else{
				LunarDate lunarDate = LunarDate.create(birthData.getMonth(),birthData.getDay(),1980,0);
				setLunarDate(lunarDate);
			}
			return;
		}
		if(isSolar){
			setSolarDate(birthData.getSolarBirthday());

		}else{
			setLunarDate(birthData.getLunarBirthday());
		}
	}

	/**
	 * Null is ignored and the wheels stay where they are. Year and month are set before the days
	 * so the day list matches that month's length.
	 */
	private void setSolarDate(SolarDate solarDate){
		if(solarDate == null){
			return;
		}
		yearWheel.setSolarYearWithDefault(solarDate.getYear());
		monthWheel.setSolarMonthWithDefault(solarDate.getMonth());
		dayWheel.updateSolarDays(solarDate.getYear(), solarDate.getMonth(), solarDate.getDay());
	}


	/**
	 * Has no null check, unlike setSolarDate, and needs showDialog to have created the wheels.
	 */
	public void setLunarDate(LunarDate lunarDate) {
		yearWheel.setLunarYearWithDefault(lunarDate.getYear());
		monthWheel.updateLunarMonths(lunarDate.getYear(), lunarDate.getMonth());
		dayWheel.updateLunarDays(lunarDate.getYear(), lunarDate.getMonth(),
				lunarDate.getDay());
	}

	/**
	 * Always shows the lunar/solar toggle.
	 */
	public void show(boolean ignoreAge,final OnDateSelectedListener l) {
		showDialog(ignoreAge,true,l);
	}

	public void showDialog(boolean ignoreAge,boolean lunar,final OnDateSelectedListener l) {
		listener = l; // set listener
		// The window is full-width, as tall as its content, and pinned to the bottom of the
		// screen.
		dialog = new Dialog(context,android.R.style.Theme_Translucent_NoTitleBar);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.BOTTOM;
		lp.dimAmount = (dimBackground ? 0.0f : 0.5f);
		dialog.getWindow().setAttributes(lp);
		//init view
		View root = LayoutInflater.from(context).inflate(2131493298, null);
		yearWheel = root.findViewById(R.id.year);
		monthWheel = root.findViewById(R.id.month);
		dayWheel = root.findViewById(R.id.day);
		yearWheel.setItemTextSize(AstroUtils.dpToPx(context,18f));
		monthWheel.setItemTextSize(AstroUtils.dpToPx(context,18f));
		dayWheel.setItemTextSize(AstroUtils.dpToPx(context,18f));
		ignoreAgeCheckBox = root.findViewById(R.id.customToggle);
		lunarCheckBox = root.findViewById(R.id.lunarSolarToggle);
		ignoreAgeLayout = root.findViewById(R.id.ignoreAgeLayout);
		lunarLayout = root.findViewById(R.id.lunarSolarLayout);
		// Set before bindListeners attaches the checkbox listener, so this initial state triggers
		// no calendar conversion.
		lunarCheckBox.setChecked(birthData.getIsLunar());


		okButton =root.findViewById(R.id.save);
		cancelButton = root.findViewById(R.id.cancel);
		if(!ignoreAge){
			ignoreAgeLayout.setVisibility(View.GONE);
		}else{
			ignoreAgeLayout.setVisibility(View.VISIBLE);
		}
		if(!lunar){
			lunarLayout.setVisibility(View.GONE);
		}else{
			lunarLayout.setVisibility(View.VISIBLE);
		}
		// apply to dialog
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCanceledOnTouchOutside(dimBackground);
		dialog.setContentView(root);
		dialog.getWindow().setWindowAnimations(android.R.style.Animation_Dialog);

		// Must follow the view lookups, since it uses every wheel and button found above.
		bindListeners();
		// The dialog is shown only for an Activity context that is not finishing; any other
		// context leaves it built but not shown.
		if(context instanceof Activity){
			if(((Activity) context).isFinishing()){
				return;
			}
			dialog.show();
		}
	}


	public interface OnDateSelectedListener {
		void onDateSelected( BirthData birthData);
	}

}
