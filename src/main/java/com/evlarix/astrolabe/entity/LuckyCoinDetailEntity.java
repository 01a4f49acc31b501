/*
 * Plain ApiModel bean for a lucky coin summary: address, balance and today's amount as strings, a
 * show flag and an integer sign status.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

public class LuckyCoinDetailEntity implements ApiModel {
    private String address;
    /**
     * Exposed as isShow() and setShow(), following the JavaBeans boolean naming pattern.
     */
    private boolean isShow;
    private String todayAccount;
    private String balance;

    public String getAddress() {
        return address;
    }

    public String getBalance() {
        return balance;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public String getTodayAccount() {
        return todayAccount;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public void setTodayAccount(String todayAccount) {
        this.todayAccount = todayAccount;
    }

    /**
     * Declared last but an ordinary field; it defaults to 0, and this class gives no meaning to
     * its values.
     */
    private int signStatus;
}
