/*
 * Carries every parameter of one chart request as plain fields with getters and setters, with no
 * logic of its own. A single chart fills the unprefixed birth fields (sex, birthday, time, name,
 * lat, lng, time_zone, summer), and a combined chart fills the main_ and sec_ sets instead.
 * Nothing here parses, checks or converts a value, so whatever string a caller sets is what the
 * object holds. The four int fields start at 0, so an unset summer, main_summer, sec_summer or
 * synastry_type looks the same as an explicit 0.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * The birth data and drawing options sent for one chart ("main_"/"sec_" for the two people of a
 * combined chart). Field names are the request keys.
 */
public class AstroRequestData implements Serializable {
    private String href;
    private String sex;
    private String birthday;
    /**
     * date_param is held apart from birthday and time; this class never derives one from the
     * others.
     */
    private String date_param;
    private String time;
    /**
     * radius is a String like the other drawing options, so a numeric value must be formatted by
     * the caller before it is set.
     */
    private String radius;
    private String name;
    /**
     * lat and lng stay strings, so any coordinate format the caller builds passes through
     * unchecked and unrounded.
     */
    private String lat;
    private String lng;
    /**
     * astro_type is a String here while AstroSettingEntity keeps astro_type as an int, so moving
     * the value between the two needs an explicit conversion.
     */
    private String astro_type;
    private String time_zone;
    /**
     * int rather than String, and 0 until set, so a request built without calling setSummer still
     * carries a value.
     */
    private int summer;
    /**
     * setting is kept as one opaque string; this class never reads or splits it.
     */
    private String setting;
    /**
     * The main_ block has the same shape as the single-chart fields, with main_date in place of
     * birthday and no separate time field.
     */
    private String main_sex;
    private String main_date;
    private String main_name;
    private String main_lng;
    private String main_lat;
    private String main_time_zone;
    private int main_summer;
    /**
     * The sec_ block mirrors main_ field for field, so both people of a combined chart must be
     * filled the same way.
     */
    private String sec_sex;
    private String sec_date;
    private String sec_name;
    private String sec_lng;
    private String sec_lat;
    private String sec_time_zone;
    private int sec_summer;
    /**
     * synastry_type is 0 until set, like the other int fields.
     */
    private int synastry_type;

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getDate_param() {
        return date_param;
    }

    public void setDate_param(String date_param) {
        this.date_param = date_param;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRadius() {
        return radius;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAstro_type() {
        return astro_type;
    }

    public void setAstro_type(String astro_type) {
        this.astro_type = astro_type;
    }

    public String getTime_zone() {
        return time_zone;
    }

    public void setTime_zone(String time_zone) {
        this.time_zone = time_zone;
    }

    public int getSummer() {
        return summer;
    }

    public void setSummer(int summer) {
        this.summer = summer;
    }

    public String getSetting() {
        return setting;
    }

    public void setSetting(String setting) {
        this.setting = setting;
    }

    public String getMain_sex() {
        return main_sex;
    }

    public void setMain_sex(String main_sex) {
        this.main_sex = main_sex;
    }

    public String getMain_date() {
        return main_date;
    }

    public void setMain_date(String main_date) {
        this.main_date = main_date;
    }

    public String getMain_name() {
        return main_name;
    }

    public void setMain_name(String main_name) {
        this.main_name = main_name;
    }

    public String getMain_lng() {
        return main_lng;
    }

    public void setMain_lng(String main_lng) {
        this.main_lng = main_lng;
    }

    public String getMain_lat() {
        return main_lat;
    }

    public void setMain_lat(String main_lat) {
        this.main_lat = main_lat;
    }

    public String getMain_time_zone() {
        return main_time_zone;
    }

    public void setMain_time_zone(String main_time_zone) {
        this.main_time_zone = main_time_zone;
    }

    public int getMain_summer() {
        return main_summer;
    }

    public void setMain_summer(int main_summer) {
        this.main_summer = main_summer;
    }

    public String getSec_sex() {
        return sec_sex;
    }

    public void setSec_sex(String sec_sex) {
        this.sec_sex = sec_sex;
    }

    public String getSec_date() {
        return sec_date;
    }

    public void setSec_date(String sec_date) {
        this.sec_date = sec_date;
    }

    public String getSec_name() {
        return sec_name;
    }

    public void setSec_name(String sec_name) {
        this.sec_name = sec_name;
    }

    public String getSec_lng() {
        return sec_lng;
    }

    public void setSec_lng(String sec_lng) {
        this.sec_lng = sec_lng;
    }

    public String getSec_lat() {
        return sec_lat;
    }

    public void setSec_lat(String sec_lat) {
        this.sec_lat = sec_lat;
    }

    public String getSec_time_zone() {
        return sec_time_zone;
    }

    public void setSec_time_zone(String sec_time_zone) {
        this.sec_time_zone = sec_time_zone;
    }

    public int getSec_summer() {
        return sec_summer;
    }

    public void setSec_summer(int sec_summer) {
        this.sec_summer = sec_summer;
    }

    public int getSynastry_type() {
        return synastry_type;
    }

    public void setSynastry_type(int synastry_type) {
        this.synastry_type = synastry_type;
    }
}
