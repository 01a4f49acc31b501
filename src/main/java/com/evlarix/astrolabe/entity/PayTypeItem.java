/*
 * Serializable plain holder for the settings of one payment type. It holds int switches for
 * coupon, discount and points use, a label, an online-pay discount method with its text, the
 * amount due and a value. It has no logic; each getter returns what its setter stored.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class PayTypeItem implements Serializable {
    /**
     * These enable flags are ints rather than booleans and are returned raw, so callers compare
     * them against whatever codes the data uses.
     */
    private int enableCoupon;
    private int enableDiscount;
    //当前是否能够使用积分
    private int enableScore;
    private boolean disableDatePrice;
    private String label;
    //当前线上支付优惠方式
    private int olPayDiscountMethod;
    //当前线上支付优惠描述
    private String olPayDicountAmount;
    //应付金额
    private int shouldPay;
    private int value;

    public int getEnableCoupon() {
        return enableCoupon;
    }

    public int getEnableDiscount() {
        return enableDiscount;
    }

    public int getEnableScore() {
        return enableScore;
    }

    public String getLabel() {
        return label;
    }

    public String getOlPayDicountAmount() {
        return olPayDicountAmount;
    }

    public int getOlPayDiscountMethod() {
        return olPayDiscountMethod;
    }

    public int getShouldPay() {
        return shouldPay;
    }

    public int getValue() {
        return value;
    }

    public boolean isDisableDatePrice() {
        return disableDatePrice;
    }

    public void setDisableDatePrice(boolean disableDatePrice) {
        this.disableDatePrice = disableDatePrice;
    }

    public void setEnableCoupon(int enableCoupon) {
        this.enableCoupon = enableCoupon;
    }

    public void setEnableDiscount(int enableDiscount) {
        this.enableDiscount = enableDiscount;
    }

    public void setEnableScore(int enableScore) {
        this.enableScore = enableScore;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOlPayDicountAmount(String olPayDicountAmount) {
        this.olPayDicountAmount = olPayDicountAmount;
    }

    public void setOlPayDiscountMethod(int olPayDiscountMethod) {
        this.olPayDiscountMethod = olPayDiscountMethod;
    }

    public void setShouldPay(int shouldPay) {
        this.shouldPay = shouldPay;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
