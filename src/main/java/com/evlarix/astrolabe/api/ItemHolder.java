/*
 * Generic list container; items stays null until addItem or setItems runs, so getItems returns
 * null for a holder that never received an item.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;
import java.util.List;

public class ItemHolder<T> implements ApiModel {
    private ArrayList<T> items;

    public void addItem(T item) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.add(item);
    }

    public ArrayList<T> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }
}
