/*
 * One calendar grid cell: year, month and day; flags for this month, today, festival, birthday and
 * isWeekeed; and solar and lunar display texts. Apart from getIndexDayInYear, every method is a
 * plain getter or setter.
 */
package com.evlarix.astrolabe.entity;

import java.util.Calendar;

public class CalendarCell {
	private int year;
	/**
	 * The month is 1-based here, because getIndexDayInYear subtracts 1 before handing it to
	 * Calendar, whose months start at 0.
	 */
	private int month;
	private int day;
	private boolean isThisMonth;
	private boolean isToday;
	private boolean isFestival;
	private boolean isWeekeed;
	private boolean hasBirthday;
	
	private String solarText;
	private String lunarText;

	/**
	 * Starts from the current instant, overwrites year, month and date, and reads DAY_OF_YEAR. In
	 * a leap year, month 3 and day 1 give 31 + 29 + 1 = 61. A lenient Calendar rolls out-of-range
	 * days forward, so month 2 and day 30 in a non-leap year read as day 61.
	 */
	public int getIndexDayInYear() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month - 1);
		calendar.set(Calendar.DATE,day);
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	public boolean isHasBirthday() {
		return hasBirthday;
	}

	public void setHasBirthday(boolean hasBirthday) {
		this.hasBirthday = hasBirthday;
	}

	public void setSolarText(String solarText) {
		this.solarText = solarText;
	}


	public boolean isFestival() {
		return isFestival;
	}
	public void setFestival(boolean isFestival) {
		this.isFestival = isFestival;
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
	public boolean isThisMonth() {
		return isThisMonth;
	}
	public void setThisMonth(boolean isThisMonth) {
		this.isThisMonth = isThisMonth;
	}
	public boolean isToday() {
		return isToday;
	}
	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}
	public boolean isWeekeed() {
		return isWeekeed;
	}
	public void setWeekeed(boolean isWeekeed) {
		this.isWeekeed = isWeekeed;
	}
	public String getSolarText() {
		return solarText;
	}
	
	public String getLunarText() {
		return lunarText;
	}
	public void setLunarText(String lunarText) {
		this.lunarText = lunarText;
	}
}
