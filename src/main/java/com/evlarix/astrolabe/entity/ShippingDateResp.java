/*
 * Holds shipping dates and times plus a title and tip, and builds label lists and a label-to-date
 * map from the lists as they are set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShippingDateResp implements ApiModel, Serializable {
    private ArrayList<ShippingTime> timeList=new ArrayList<>();
    private ArrayList<ShippingDate> dateList=new ArrayList<>();
    /**
     * Filled only by setDateList; each label maps to the last date carrying it.
     */
    private HashMap<String,ShippingDate> dateMap=new HashMap<>();
    private ArrayList<String> timeLabelList=new ArrayList<>();
    private ArrayList<String> dateLabelList=new ArrayList<>();

    private String tip;
    private String title;

    /**
     * Returns null when no date with this label was passed to setDateList.
     */
    public ShippingDate findShippingDate(String label){
        return dateMap.get(label);
    }

    public ArrayList<String> getDateLabelList() {
        return dateLabelList;
    }

    public ArrayList<ShippingDate> getDateList() {
        return dateList;
    }

    public ArrayList<String> getTimeLabelList() {
        return timeLabelList;
    }

    public ArrayList<ShippingTime> getTimeList() {
        return timeList;
    }

    public String getTip() {
        return this.tip;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Appends to dateLabelList and dateMap without clearing them, so labels accumulate across
     * calls; dates labelled A, B, A give the label list [A, B, A] while the map keeps only the
     * third date under A.
     */
    public void setDateList(ArrayList<ShippingDate> dateList) {
        this.dateList = dateList;
        for (ShippingDate date:dateList){
            dateLabelList.add(date.getLabel());
            dateMap.put(date.getLabel(),date);
        }
    }

    /**
     * Appends each time label to timeLabelList without clearing it, so the label list grows on
     * every call while timeList is replaced.
     */
    public void setTimeList(ArrayList<ShippingTime> timeList) {
        this.timeList = timeList;
        for (ShippingTime time:timeList){
            timeLabelList.add(time.getLabel());
        }
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
