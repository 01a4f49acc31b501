/*
 * Describes one row of a search result list, whose kind is held in an int view type and can be
 * compared against the four TYPE_ constants.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class SearchResultResp {

    /**
     * The four TYPE_ constants are distinct values 0 to 3, so a view type can be switched on
     * directly.
     */
    public static final int TYPE_INDICATOR = 2;
    public static final int TYPE_ITEM = 3;
    public static final int TYPE_LOADMORE = 1;
    public static final int TYPE_STRA = 0;
    public CollectionEntity collectionEntity;
    ArrayList<ShopListItemEntity> items;
    public FilterTabResp tabResp;
    /**
     * Read and written through getViewType and setViewType; setViewType stores any int without
     * checking it against the constants.
     */
    public int ViweType;

    public CollectionEntity getCollectionEntity() {
        return this.collectionEntity;
    }

    public ArrayList<ShopListItemEntity> getItems() {
        return this.items;
    }

    public FilterTabResp getTabResp() {
        return this.tabResp;
    }

    public int getViewType() {
        return this.ViweType;
    }

    public void setCollectionEntity(CollectionEntity collectionEntity) {
        this.collectionEntity = collectionEntity;
    }

    public void setItems(ArrayList<ShopListItemEntity> items) {
        this.items = items;
    }

    public void setTabResp(FilterTabResp tabResp) {
        this.tabResp = tabResp;
    }

    public void setViewType(int viewType) {
        this.ViweType = viewType;
    }
}
