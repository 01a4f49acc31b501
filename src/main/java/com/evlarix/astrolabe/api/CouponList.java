/*
 * Carries a list of coupon items plus an on/off flag that defaults to enabled.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.CouponItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponList implements ApiModel, Serializable {


    private boolean enabled = true;
    private ArrayList<CouponItem> coupons = new ArrayList<>();

    public ArrayList<CouponItem> getCoupons() {
        return coupons;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Stores the given list reference as is, so a null argument makes getCoupons return null.
     */
    public void setCoupons(ArrayList<CouponItem> coupons) {
        this.coupons = coupons;
    }


}
