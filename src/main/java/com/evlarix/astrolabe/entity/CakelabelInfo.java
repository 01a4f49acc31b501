/*
 * Serializable wrapper around a list of CakeValueEntity items. The field is package-private, so
 * code in the same package can reach it without the accessors.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class CakelabelInfo implements Serializable {
    public ArrayList<CakeValueEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<CakeValueEntity> items) {
        this.items = items;
    }

    ArrayList<CakeValueEntity> items;
}
