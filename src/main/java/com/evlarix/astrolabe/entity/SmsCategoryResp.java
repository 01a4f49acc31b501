/*
 * Carries the list of SMSCategoryEntity items from a response; items is null until setItems is
 * called.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class SmsCategoryResp implements ApiModel {
    ArrayList<SMSCategoryEntity> items;

    public ArrayList<SMSCategoryEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<SMSCategoryEntity> items) {
        this.items = items;
    }
}
