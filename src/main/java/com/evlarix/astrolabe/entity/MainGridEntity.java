/*
 * Groups one grid section: a title, its list of MainItemEntity cells, a layout, a top action and
 * an id. The fields are package-private and the getters return the stored objects, so callers
 * share them rather than getting copies.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class MainGridEntity implements ApiModel {
    MainTitleEntity titleEntity;
    /**
     * Null until setItems runs, so callers must check it before iterating.
     */
    ArrayList<MainItemEntity> items;
    MainLayoutEntity layoutEntity;
    MainTopAction topAction;
    int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public MainTitleEntity getTitleEntity() {
        return titleEntity;
    }

    public void setTopAction(MainTopAction topAction) {
        this.topAction = topAction;
    }

    public void setTitleEntity(MainTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    public ArrayList<MainItemEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<MainItemEntity> items) {
        this.items = items;
    }

    public MainLayoutEntity getLayoutEntity() {
        return layoutEntity;
    }

    public void setLayoutEntity(MainLayoutEntity layoutEntity) {
        this.layoutEntity = layoutEntity;
    }

    public MainTopAction getTopAction() {
        return topAction;
    }
}
