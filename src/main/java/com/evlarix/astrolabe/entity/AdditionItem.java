/*
 * Serializable, cloneable pricing option holding a unit price, a free count and a tip text.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class AdditionItem implements Serializable, Cloneable {
    private static final long serialVersionUID = -3601170812476862176L;

    private double unitPrice;
    private int freeCnt;
    private String tips;

    /**
     * Makes a shallow copy through Object.clone, so the tips string reference is shared between
     * original and copy. Any failure is swallowed and null is returned, so callers can receive
     * null.
     */
    protected Object clone()
            throws CloneNotSupportedException
    {
        AdditionItem item = null;
        try {
            item = (AdditionItem) super.clone();
        } catch (Exception e) {

        }
        return item;
    }

    public int getFreeCnt() {
        return freeCnt;
    }

    public String getTips() {
        return tips;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setFreeCnt(int freeCnt) {
        this.freeCnt = freeCnt;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }
}
