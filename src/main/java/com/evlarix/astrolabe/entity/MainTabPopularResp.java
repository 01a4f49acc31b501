/*
 * ApiModel response pairing a content string with a list of ShopListItemEntity entries. Both
 * fields have no defaults, so items stays null until setItems is called.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class MainTabPopularResp implements ApiModel {
    private String content;
    private ArrayList<ShopListItemEntity> items;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<ShopListItemEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<ShopListItemEntity> items) {
        this.items = items;
    }


}
