/*
 * Holds one coupon's URL, info text, start and end times, and three int amounts, and can be
 * serialized.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class TBKCouponItem implements Serializable {
    private String url;
    private String info;
    /**
     * Both times are kept as raw strings; nothing here parses them or checks that the start comes
     * before the end.
     */
    private String startTime;
    private String endTime;
    /**
     * These three ints default to 0 when unset, and no relation between total and remain is
     * enforced here.
     */
    private int value;
    private int total;
    private int remain;

    public String getEndTime() {
        return endTime;
    }

    public String getInfo() {
        return info;
    }

    public int getRemain() {
        return remain;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public int getValue() {
        return value;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
