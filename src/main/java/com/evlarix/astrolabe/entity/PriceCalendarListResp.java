/*
 * Carries PriceCalendarResp entries in several shapes at once: a flat list, a string-keyed map, an
 * integer-keyed map of lists, and an integer list. Nothing in this class builds these views or
 * keeps them consistent with one another.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.HashMap;
import java.util.List;

public class PriceCalendarListResp implements ApiModel {
    /**
     * Every field starts null until its setter runs, and getters return the stored collections
     * themselves rather than copies.
     */
    private HashMap<String, PriceCalendarResp> dayMap;
    private HashMap<Integer, List<PriceCalendarResp>> monthMap;
    private List<Integer> months;
    private List<PriceCalendarResp> priceCalendarList;
    private String r;

    public HashMap<String, PriceCalendarResp> getDayMap() {
        return dayMap;
    }

    public HashMap<Integer, List<PriceCalendarResp>> getMonthMap() {
        return monthMap;
    }

    public List<Integer> getMonths() {
        return months;
    }

    public List<PriceCalendarResp> getPriceCalendarList() {
        return priceCalendarList;
    }

    public String getR() {
        return r;
    }

    public void setDayMap(HashMap<String, PriceCalendarResp> dayMap) {
        this.dayMap = dayMap;
    }

    public void setMonthMap(HashMap<Integer, List<PriceCalendarResp>> monthMap) {
        this.monthMap = monthMap;
    }

    public void setMonths(List<Integer> months) {
        this.months = months;
    }

    public void setPriceCalendarList(List<PriceCalendarResp> priceCalendarList) {
        this.priceCalendarList = priceCalendarList;
    }

    public void setR(String r) {
        this.r = r;
    }
}
