/*
 * Plain holder for a shipping charge value with a tip text and a time description; it only stores
 * and returns what its setters receive.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class ShippingInfo implements ApiModel, Serializable {

    private double value;
    private String tip;
    private String timeInfo;

    public String getTimeInfo() {
        return timeInfo;
    }

    public String getTip() {
        return tip;
    }

    public double getValue() {
        return value;
    }

    public void setTimeInfo(String timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
