/*
 * Describes one lucky coin transfer record: amount and time as strings, sender and receiver
 * addresses with remarks, and an integer trade type. Unlike the other entities here, it does not
 * implement ApiModel.
 */
package com.evlarix.astrolabe.entity;

public class LuckyCoinRecordEntity {
    /**
     * TYPE_RECEIVE (1) and TYPE_GIVE (2) are the named values for tradeType; nothing in the class
     * checks that tradeType holds one of them.
     */
    public static final int TYPE_RECEIVE=1;
    public static final int TYPE_GIVE=2;


    private String value;
    private String recordTime;
    private String toAddress;
    private String toRemark;
    private String fromAddress;
    private String fromRemark;

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setToRemark(String toRemark) {
        this.toRemark = toRemark;
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setFromRemark(String fromRemark) {
        this.fromRemark = fromRemark;
    }

    /**
     * Defaults to 0, which matches neither TYPE_ constant, so a record whose type is never set is
     * neither receive nor give.
     */
    private int tradeType;

    public String getValue() {
        return value;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getToAddress() {
        return toAddress;
    }

    public String getToRemark() {
        return toRemark;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromRemark() {
        return fromRemark;
    }
}
