/*
 * Carries recommended answerer items in a list that starts empty, so getItems is non-null unless
 * setItems stores null.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

public class AstroListResp implements ApiModel {
    private ArrayList<AstroItem> items = new ArrayList<>();

    public ArrayList<AstroItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<AstroItem> items) {
        this.items = items;
    }
}
