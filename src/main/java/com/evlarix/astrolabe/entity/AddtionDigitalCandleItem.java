/*
 * Variant of AdditionItem that keeps its own freeCnt, unitPrice and tips fields and overrides
 * every accessor to use them.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class AddtionDigitalCandleItem extends AdditionItem implements Cloneable, Serializable {
    /**
     * These fields hide the parent's private fields of the same names. Because all six accessors
     * are overridden, the parent's copies stay at their defaults for instances of this class
     * unless reached through super.
     */
    private int freeCnt;
    private double unitPrice;
    private String tips;

    protected Object clone()
            throws CloneNotSupportedException
    {
        AddtionDigitalCandleItem item = null;
        try {
            item = (AddtionDigitalCandleItem) super.clone();
        } catch (Exception e) {

        }
        return item;
    }

    @Override
    public int getFreeCnt() {
        return freeCnt;
    }

    @Override
    public String getTips() {
        return tips;
    }

    @Override
    public double getUnitPrice() {
        return unitPrice;
    }

    @Override
    public void setFreeCnt(int freeCnt) {
        this.freeCnt = freeCnt;
    }

    @Override
    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
