/*
 * Wraps the list of selection helper groups as one ApiModel result; the list is null until set.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class SelecterHelperResp implements ApiModel {

    ArrayList<SelecterHelperEntity> items;

    public ArrayList<SelecterHelperEntity> getItems() {
        return this.items;
    }

    public void setItems(ArrayList<SelecterHelperEntity> items) {
        this.items = items;
    }
}
