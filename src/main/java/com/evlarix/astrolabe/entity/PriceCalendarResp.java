/*
 * Describes one day cell of a price calendar as an ApiModel. It holds the date as text and as day,
 * month and year parts, a price string, a label, a display value, flags for birthday and weekday,
 * and a long timestamp. Each of these is an independent field, so nothing here keeps the date, its
 * parts and timeStamp consistent with each other.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class PriceCalendarResp implements ApiModel {
    private String date;
    private int day;
    private int month;
    private int year;
    /**
     * Price is text, so any formatting comes from the source.
     */
    private String price;
    private String label;
    /**
     * Count of blank cells, stored as an int with no range check.
     */
    private int empty;// 空格数
    private boolean hasBirthDay;
    private boolean isWeekday;
    private String value;
    private long timeStamp;// 时间戳


    public String getDate() {
        return date;
    }

    public int getDay() {
        return day;
    }

    public int getEmpty() {
        return empty;
    }

    public String getLabel() {
        return label;
    }

    public int getMonth() {
        return month;
    }

    public String getPrice() {
        return price;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getValue() {
        return value;
    }

    public int getYear() {
        return year;
    }

    public boolean isHasBirthDay() {
        return hasBirthDay;
    }

    public boolean isWeekday() {
        return isWeekday;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEmpty(int empty) {
        this.empty = empty;
    }

    public void setHasBirthDay(boolean hasBirthDay) {
        this.hasBirthDay = hasBirthDay;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setWeekday(boolean weekday) {
        isWeekday = weekday;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
