/*
 * Serializable holder for a list of detail sections, each a CakeProductDetailInfoItem; it only
 * stores and returns that list.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeProductDetailInfo implements Serializable{
    public ArrayList<CakeProductDetailInfoItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<CakeProductDetailInfoItem> items) {
        this.items = items;
    }

    private ArrayList<CakeProductDetailInfoItem> items;

}
