/*
 * Holds one payment option in four private fields, each written through a setter. A new instance
 * has null strings and payType 0 until the setters are called, and getName and getIcon return
 * whatever was last set.
 */
package com.evlarix.astrolabe.entity;

/**
 * One payment method offered to the user: its name and icon as PaymentTypeAdapter shows them,
 * the payType code and a note (keys "name", "payType", "icon", "note").
 */
public class PayTypeBean {
    private String name;
    private int payType;
    private String icon;
    private String note;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
