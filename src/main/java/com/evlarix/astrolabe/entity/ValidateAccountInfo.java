/*
 * Holds one account's name, local id, year, month and day of birth, and a lunar flag;
 * getFormatBirth turns the date parts into display text.
 */
package com.evlarix.astrolabe.entity;

public class ValidateAccountInfo {
	private String name;
	private int year;
	private int month;
	private int day;
	private String localId;
	private boolean isLunar;

	public int getDay() {
		return day;
	}

	/**
	 * Returns "" unless year, month and day are all non-zero. For example, 1990, 5 and 3 give
	 * "1990年5月3日", with no zero padding.
	 */
	public String getFormatBirth() {
		if (year != 0 && month != 0 && day != 0) {
			return year + "年" + month + "月" + day + "日";
		}
		return "";
	}

	public String getLocalId() {
		return localId;
	}

	public int getMonth() {
		return month;
	}

	public String getName() {
		return name;
	}

	public int getYear() {
		return year;
	}

	public boolean isLunar() {
		return isLunar;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setLunar(boolean isLunar) {
		this.isLunar = isLunar;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
