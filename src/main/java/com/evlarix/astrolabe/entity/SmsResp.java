/*
 * Carries one category id with its SMSEntity items; categoryId defaults to 0 and items to null
 * until their setters run.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class SmsResp implements ApiModel {
    int categoryId;
    ArrayList<SMSEntity> items;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public ArrayList<SMSEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<SMSEntity> items) {
        this.items = items;
    }
}
