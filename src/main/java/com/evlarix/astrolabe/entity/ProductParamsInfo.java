/*
 * Groups a product's parameter sections in one serializable list.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品的参数
 */
public class ProductParamsInfo implements Serializable {

    /**
     * Starts empty so a new instance returns a list without a null check, though setItems can
     * still store null.
     */
    private ArrayList<ProductParamsMessage> items = new ArrayList<>();

    public ArrayList<ProductParamsMessage> getItems() {
        return items;
    }

    public void setItems(ArrayList<ProductParamsMessage> items) {
        this.items = items;
    }
}
