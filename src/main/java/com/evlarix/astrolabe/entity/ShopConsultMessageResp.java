/*
 * Wraps a list of shop consult messages as one ApiModel result; the list is null until set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class ShopConsultMessageResp implements ApiModel {
    ArrayList<ShopConsultMessage> items;

    public ArrayList<ShopConsultMessage> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<ShopConsultMessage> items) {
        this.items = items;
    }
}
