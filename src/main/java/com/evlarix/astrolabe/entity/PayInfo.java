/*
 * Plain model of one payment entry holding an amount, a name and avatar, an isSelf flag and a long
 * timestamp. It is marked as ApiModel and Serializable.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class PayInfo implements ApiModel, Serializable {

    /**
     * A double, so amounts such as 0.1 are held as binary approximations and should be formatted
     * before display.
     */
    private double amount;
    private String avatar;

    private boolean isSelf;
    private String name;
    /**
     * A long, unlike the int timestamp in OrderMessage.
     */
    private long timeStamp;

    public double getAmount() {
        return amount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getName() {
        return name;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIsSelf(boolean self) {
        isSelf = self;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
