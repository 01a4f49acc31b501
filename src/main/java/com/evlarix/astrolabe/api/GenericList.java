/*
 * Generic item list, filled one item at a time by addItem or replaced whole by setItems.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;
import java.util.List;

public class GenericList<T> implements ApiModel {
    private ArrayList<T> items;

    public void addItem(T item) {
        // The field stays null until the first addItem or setItems, so getItems on a fresh object
        // returns null, not an empty list.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

}
