/*
 * Holds a serializable record of ten strings, an ArrayList of brief strings, an int id, an int
 * action and a double value. All are written through setters, and each call replaces the field.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ZTEntity implements Serializable {
    private String title;
    /**
     * setBriefs keeps the list it is given rather than a copy, so later edits to that list change
     * this entity. ArrayList and String are both serializable, so the list serializes with the
     * object.
     */
    private ArrayList<String> briefs;
    private int id;
    private String name;
    private String address;
    /**
     * point is a String, not the Point class of this package, so any coordinates it carries stay
     * as text.
     */
    private String point;
    private String tip;
    private String phone;
    private String guidance;
    private String timeInfo;
    private double value;
    private String label;
    private String extra;
    private int action;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBriefs(ArrayList<String> briefs) {
        this.briefs = briefs;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setGuidance(String guidance) {
        this.guidance = guidance;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
