/*
 * Holds the detail of one countdown entry: a date string, a title, a big text, lists of small
 * texts and background strings, and a day count with its unit, label and id, all exposed as getter
 * and setter pairs. The two lists start empty, so they are non-null on a new object, while every
 * String starts as null.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BirthCountDownDetail implements Serializable {
    private String dt;
    private String title;
    private String big;
    /**
     * setSmalls and setBackgrouds store the caller's list reference without copying it. Later
     * changes to that list show through the getter, and passing null replaces the empty default
     * with null.
     */
    private ArrayList<String> smalls=new ArrayList<>();

    public ArrayList<String> getBackgrouds() {
        return backgrouds;
    }

    public void setBackgrouds(ArrayList<String> backgrouds) {
        this.backgrouds = backgrouds;
    }

    private ArrayList<String> backgrouds=new ArrayList<>();
    private String days;
    private String unit;
    private String label;
    private String id;


    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBig() {
        return big;
    }

    public void setBig(String big) {
        this.big = big;
    }

    public ArrayList<String> getSmalls() {
        return smalls;
    }

    public void setSmalls(ArrayList<String> smalls) {
        this.smalls = smalls;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
