/*
 * API model holding a list of ShopListItemEntity items plus a MainTitleEntity title and a
 * MainTopAction. There are no defaults, so every field is null until its setter runs, and setItems
 * keeps the caller's list object itself.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class HomeULikeResp implements ApiModel {
    private ArrayList<ShopListItemEntity> items;
    private MainTitleEntity titleEntity;
private MainTopAction topAction;

    public ArrayList<ShopListItemEntity> getItems() {
        return items;
    }

    public MainTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public MainTopAction getTopAction() {
        return topAction;
    }

    public void setItems(ArrayList<ShopListItemEntity> items) {
        this.items = items;
    }

    public void setTitleEntity(MainTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    public void setTopAction(MainTopAction topAction) {
        this.topAction = topAction;
    }
}
