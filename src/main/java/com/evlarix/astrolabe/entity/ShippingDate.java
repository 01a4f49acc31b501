/*
 * Holds one shipping date option with its price figures and the delivery times offered on that
 * date. Times enter only through setTimeList. It stores the list and, from each time's label,
 * fills a label list and a label-to-time map. findShippingTime then reads that map.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShippingDate implements ApiModel, Serializable {

    private double price;
    private String value;
    private String label;
    private double shippingFee;
    private String labelDes;
    private int priceRatio;

    private int presaleDiscount;

    /**
     * Looks up by exact label in the map filled by setTimeList. Returns null when no time has that
     * label, which includes any call made before setTimeList.
     */
    public ShippingTime findShippingTime(String time) {
        return timeMap.get(time);
    }

    public String getLabel() {
        return label;
    }

    public String getLabelDes() {
        return labelDes;
    }

    public int getPresaleDiscount() {
        return presaleDiscount;
    }

    public double getPrice() {
        return price;
    }

    public int getPriceRatio() {
        return priceRatio;
    }

    public double getShippingFee() {
        return shippingFee;
    }

    public ArrayList<String> getTimeLabelList() {
        return timeLabelList;
    }

    public ArrayList<ShippingTime> getTimeList() {
        return timeList;
    }

    public HashMap<String, ShippingTime> getTimeMap() {
        return timeMap;
    }

    public String getValue() {
        return value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelDes(String labelDes) {
        this.labelDes = labelDes;
    }

    public void setPresaleDiscount(int presaleDiscount) {
        this.presaleDiscount = presaleDiscount;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setPriceRatio(int priceRatio) {
        this.priceRatio = priceRatio;
    }

    public void setShippingFee(double shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setTimeList(ArrayList<ShippingTime> timeList) {
        this.timeList = timeList;
        // Entries are added to the existing label list and map without clearing them first, so a
        // second call keeps the earlier labels. If two times share a label, both labels go into
        // the list but the map keeps only the later time.
        for (ShippingTime time : this.timeList) {
            timeLabelList.add(time.getLabel());
            timeMap.put(time.getLabel(), time);
        }
    }

    /**
     * Returns this so the call can be chained.
     */
    public ShippingDate setValue(String value) {
        this.value = value;
        return this;
    }

    private ArrayList<String> timeLabelList = new ArrayList<>();

    private ArrayList<ShippingTime> timeList = new ArrayList<>();

    private HashMap<String, ShippingTime> timeMap = new HashMap<>();

}
