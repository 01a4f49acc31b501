/*
 * Wraps a list of TBKCouponItem entries and can be serialized.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TBKCouponInfo implements Serializable {
    /**
     * Starts as an empty list rather than null, but setItems can replace it with null.
     */
    private ArrayList<TBKCouponItem> items = new ArrayList<>();

    public ArrayList<TBKCouponItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TBKCouponItem> items) {
        this.items = items;
    }
}
