/*
 * Describes one countdown item: image, lunar flag, weekday, color, title, day count with unit, uri
 * and date string, plus an optional BirthCountDownDetail reached through getDetail. The class has
 * only plain accessors, so each field keeps whatever value was last set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class BirthCountDownEntity implements Serializable{
    private String img;
    /**
     * isLunar is an int rather than a boolean, so an unset value reads as 0.
     */
    private int isLunar;
    private String weekday;
    private String color;
    private String title;
    private String days;
    private String uri;
    private String unit;
    private String dt;

    public BirthCountDownDetail getDetail() {
        return detail;
    }

    public void setDetail(BirthCountDownDetail detail) {
        this.detail = detail;
    }

    /**
     * detail has no initializer and stays null until setDetail runs, so calling a method on
     * getDetail() of a fresh object throws NullPointerException. Its type is also Serializable,
     * which lets the whole entity go through Java serialization.
     */
    private BirthCountDownDetail detail;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getIsLunar() {
        return isLunar;
    }

    public void setIsLunar(int isLunar) {
        this.isLunar = isLunar;
    }

    public String getWeekday() {
        return weekday;
    }

    public void setWeekday(String weekday) {
        this.weekday = weekday;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
