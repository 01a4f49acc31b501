/*
 * Carries a response's list of ShopEntity items; items is null until setItems is called.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopResp implements ApiModel, Serializable {
    ArrayList<ShopEntity> items;

    public ArrayList<ShopEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopEntity> items) {
        this.items = items;
    }
}
