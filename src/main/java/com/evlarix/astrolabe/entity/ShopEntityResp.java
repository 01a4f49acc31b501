/*
 * Response model holding a list of ShopEntity items. The getter returns the stored list reference,
 * and the list stays null until it is set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShopEntityResp implements ApiModel {

    private ArrayList<ShopEntity> items;

    public ArrayList<ShopEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopEntity> items) {
        this.items = items;
    }

}
