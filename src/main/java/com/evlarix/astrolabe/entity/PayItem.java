/*
 * Describes one selectable payment option: a channel code compared with the TYPE_* constants,
 * display text and icons, a balance, and an enable flag that defaults to true. isSupportPay tests
 * the channel against a fixed set of codes, and getBalanceStr formats the balance for display.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class PayItem {
    public static final int TYPE_UNITCREDITCARD = 5;
    //银联支付
    public static final int TYPE_UNITPAy = 6;
    public static final int TYPE_MYCARD = 43;
    public static final int TYPE_CARD = 44;
    //支付宝支付
    public static final int TYPE_ZHIFUBAO = 12;
    //微信支付
    public static final int TYPE_WEIXIN = 36;
    //OPPO支付
    public static final int TYPE_OPPO = 38;
    //谷歌支付
    public static final int TYPE_GOOGLE = 40;
    //PAYPALl支付
    public static final int TYPE_PAYPAL = 39;
    //钱包支付
    public static final int TYPE_WALLETPAY = 28;
    //朋友支付
    public static final int TYPE_FRIENDPAY = 15;

    public static final int TYPE_WEIXIN_RECHARGE = 100;

    private double balance;
    private int channel;
    private String desc;
    private boolean enable = true;
    private String icon;
    private ArrayList<String> icons;
    private String title;

    public double getBalance() {
        return balance;
    }

    /**
     * Drops the fraction when the balance is whole. 12.0 casts to 12, compares equal and returns
     * "12", while 12.5 casts to 12, differs, and returns "12.5". Values beyond int range saturate
     * in the cast, fail the comparison and fall back to the double's own string form.
     */
    public String getBalanceStr() {
        int tmp = (int) balance;
        if (tmp == balance) {
            return tmp + "";
        }
        return balance + "";
    }

    public int getChannel() {
        return channel;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getIcons() {
        return icons;
    }


    public String getTitle() {
        return title;
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * True only for the six codes listed. Every other constant here, such as TYPE_OPPO,
     * TYPE_PAYPAL, TYPE_CARD or TYPE_WEIXIN_RECHARGE, gives false. The enable flag is not
     * consulted.
     */
    public boolean isSupportPay() {
        int channel = getChannel();
        if (channel == TYPE_WEIXIN || channel == TYPE_ZHIFUBAO || channel == TYPE_UNITCREDITCARD || channel == TYPE_UNITPAy
                || channel == TYPE_FRIENDPAY || channel == TYPE_WALLETPAY) {
            return true;
        } else {
            return false;
        }
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcons(ArrayList<String> icons) {
        this.icons = icons;
    }



    public void setTitle(String title) {
        this.title = title;
    }

}
