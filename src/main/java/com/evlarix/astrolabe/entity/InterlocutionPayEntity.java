/*
 * Holder for one payment option: id, price, original price, explanation text, check and recommend
 * flags, a coupon id and an answer number.
 */
package com.evlarix.astrolabe.entity;

public class InterlocutionPayEntity {

    private int id;
    private double price;
    private double originalPrice;
    private String explain;  //说明说
    private boolean isCheck;
    private boolean isRecomm;  //是否显示推荐标识
    private String couponId;
    /**
     * Starts at -1 rather than 0 until setAnswerNumber runs.
     */
    private int answerNumber = -1;

    public InterlocutionPayEntity() {
        // couponId starts as an empty string, so getCouponId returns null only after
        // setCouponId(null).
        couponId = "";
    }

    public int getAnswerNumber() {
        return answerNumber;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getExplain() {
        return explain;
    }

    public int getId() {
        return id;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Divides the stored price by 100 and floors it to an int: a stored 1999 gives 19, and -50
     * gives -1. setPrice keeps the raw value and getOriginalPrice returns its value unscaled, so
     * those two getters do not share units.
     */
    public int getPrice() {
        return (int) Math.floor(price / 100D);
    }

    public boolean isCheck() {
        return isCheck;
    }

    public boolean isRecomm() {
        return isRecomm;
    }

    public void setAnswerNumber(int answerNumber) {
        this.answerNumber = answerNumber;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setRecomm(boolean recomm) {
        isRecomm = recomm;
    }
}
