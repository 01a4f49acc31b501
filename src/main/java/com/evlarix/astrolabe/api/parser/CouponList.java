/*
 * Holds the coupons returned by the API together with an enabled flag, and can filter the list
 * down to coupons not marked disabled.
 */
package com.evlarix.astrolabe.api.parser;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.entity.CouponItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements ApiModel, Serializable {
    /**
     * Starts as an empty list, so getAvailableCoupons works before setCoupons is called.
     */
    private ArrayList<CouponItem> coupons = new ArrayList<>();
    private boolean enabled = true;

    /**
     * Builds a new list on each call in the stored order and leaves the stored list unchanged, so
     * entries A (disabled) and B give [B].
     */
    public ArrayList<CouponItem> getAvailableCoupons() {
        ArrayList<CouponItem> availableCoupons = new ArrayList<>();
        for (CouponItem item : coupons) {
            if (!item.isDisable()) {
                availableCoupons.add(item);
            }
        }

        return availableCoupons;
    }

    public ArrayList<CouponItem> getCoupons() {
        return coupons;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCoupons(ArrayList<CouponItem> coupons) {
        this.coupons = coupons;
    }

}
