/*
 * Holds one recommended profile as plain mutable fields, each with a getter and setter, and no
 * logic of its own. The birth date sits in separate year, month and day ints beside a lunar flag
 * and a free-text label. Nothing here ties the label to those numbers or checks their ranges.
 */
package com.evlarix.astrolabe.entity;

public class RecommendEntity{
    private String astroName;
    private String avatar;
    private String birthLabel;
    /**
     * Left unset, year, month and day all read back as 0 rather than failing, so an unassigned
     * date comes out as 0, 0 and 0.
     */
    private int day;
    private int gender;
    /**
     * The accessors are named getIsLunar and setIsLunar, so JavaBeans introspection reports this
     * property as isLunar, not lunar.
     */
    private boolean isLunar;
    private int month;
    private String name;
    private String reason;
    /**
     * Both ids are Strings that stay null until set; no getter substitutes a default.
     */
    private String recommendId;
    private String unionId;
    private int year;

    public String getAstroName() {
        return astroName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthLabel() {
        return birthLabel;
    }

    public int getDay() {
        return day;
    }

    public int getGender() {
        return gender;
    }

    public boolean getIsLunar() {
        return isLunar;
    }

    public int getMonth() {
        return month;
    }

    public String getName() {
        return name;
    }

    public String getReason() {
        return reason;
    }

    public String getRecommendId() {
        return recommendId;
    }

    public String getUnionId() {
        return unionId;
    }

    public int getYear() {
        return year;
    }

    public void setAstroName(String astroName) {
        this.astroName = astroName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthLabel(String birthLabel) {
        this.birthLabel = birthLabel;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsLunar(boolean isLunar) {
        this.isLunar = isLunar;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRecommendId(String recommendId) {
        this.recommendId = recommendId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
