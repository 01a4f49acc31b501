/*
 * Carries one divination order from OrderInfoParser to the screens that show it; every field is a
 * primitive, a String or an ArrayList, so the whole order can go through Java serialization. Four
 * texts (name, serviceName, couponName, orderDate) are stored exactly as parsed and passed through
 * LocaleUtils on every get, so the result follows the locale at the moment of reading. descs
 * differs: it is converted once, when set. The prices and couponValue are plain ints with no unit
 * handling in this class.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.utils.locale.LocaleUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One divination order as MasterOrderActivity shows it: the master (name, avatar, chat account),
 * the service, the prices in hundredths, the coupon applied and the service's instructions.
 * Texts are converted for the display locale when read.
 */
public class OrderInfo implements ApiModel, Serializable {
    private int status;
    private String name;
    private String avatar;
    private String masterImId;
    private String serviceName;
    private int originalPrice;
    private int payPrice;
    private String couponName;
    private int couponValue;
    private String orderDate;
    /**
     * Defaults to an empty list, which OrderInfoParser leaves in place when the response has no
     * instruction lines.
     */
    private ArrayList<String> descs = new ArrayList<>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return LocaleUtils.convertChinese(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMasterImId() {
        return masterImId;
    }

    public void setMasterImId(String masterImId) {
        this.masterImId = masterImId;
    }

    public String getServiceName() {
        return LocaleUtils.convertChinese(serviceName);
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(int payPrice) {
        this.payPrice = payPrice;
    }

    public String getCouponName() {
        return LocaleUtils.convertChinese(couponName);
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public int getCouponValue() {
        return couponValue;
    }

    public void setCouponValue(int couponValue) {
        this.couponValue = couponValue;
    }

    public String getOrderDate() {
        return LocaleUtils.convertChinese(orderDate);
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * Returns the stored list itself, already converted, so adding to it changes this order.
     */
    public ArrayList<String> getDescs() {
        return descs;
    }

    /**
     * Builds a fresh list of converted lines, so the caller's list is not kept and later changes
     * to it do not reach the order. descs must not be null, because the loop reads it directly.
     */
    public void setDescs(ArrayList<String> descs) {
        this.descs = new ArrayList<>();
        for (String desc : descs) {
            this.descs.add(LocaleUtils.convertChinese(desc));
        }
    }
}
