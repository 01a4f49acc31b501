/*
 * Serializable detail section that pairs a title with a list of CakeValueEntity values; the
 * getters return exactly what the setters stored.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakeProductDetailInfoItem implements Serializable{

    /**
     * Returned and replaced by reference, and null until setItems is called.
     */
    private ArrayList<CakeValueEntity> items;

    public ArrayList<CakeValueEntity> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public void setItems(ArrayList<CakeValueEntity> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

}
