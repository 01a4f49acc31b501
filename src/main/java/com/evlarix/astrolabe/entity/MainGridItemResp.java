/*
 * Describes one row of a main screen list, where an int type tag sits beside several optional
 * payloads: a list of items, a single item, layout, title, top action and a list of shop items.
 * Every field is read and written directly, and nothing links the type to which payloads are
 * filled in.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class MainGridItemResp {

    /**
     * Left package-private, so classes in the same package can read or write them without the
     * accessors.
     */
    ArrayList<MainItemEntity> items;
    MainLayoutEntity layoutEntity;
    MainItemEntity sinlgeItem;

    MainTitleEntity titleEntity;
    MainTopAction topAction;
    int id;
    /**
     * The type codes run from 0 to 7 with no gaps; new codes must not reuse an existing value.
     */
    public static final int TYPE_TITLE=0;
    public static final int TYPE_GRID=1;
    public static final int TYPE_LIST=2;
    public static final int TYPE_ULIKE=3;
    public static final int TYPE_GAP=4;
    public static final int TYPE_INDICATOR=5;
    public static final int TYPE_STRATEGY=6;

    public static final int TYPE_ULIKE_MORE = 7;


    /**
     * Defaults to 0, which equals TYPE_TITLE, so a row whose type is never set reads as a title
     * row.
     */
    private int type;

    public int getId() {
        return id;
    }
    public ArrayList<MainItemEntity> getItems() {
        return items;
    }

    public MainLayoutEntity getLayoutEntity() {
        return layoutEntity;
    }

    public MainItemEntity getSinlgeItem() {
        return sinlgeItem;
    }

    public MainTitleEntity getTitleEntity() {
        return titleEntity;
    }


    public MainTopAction getTopAction() {
        return topAction;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItems(ArrayList<MainItemEntity> items) {
        this.items = items;
    }

    public void setLayoutEntity(MainLayoutEntity layoutEntity) {
        this.layoutEntity = layoutEntity;
    }

    public void setSinlgeItem(MainItemEntity sinlgeItem) {
        this.sinlgeItem = sinlgeItem;
    }

    public void setTitleEntity(MainTitleEntity titleEntity) {
        this.titleEntity = titleEntity;
    }

    public void setTopAction(MainTopAction topAction) {
        this.topAction = topAction;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Defaults to false; its setter is named setIsOther instead of setOther, which matters to any
     * tool that maps properties by setter name.
     */
    private boolean isOther = false;
    /**
     * Holds ShopListItemEntity objects, separate from items, which holds MainItemEntity, so a row
     * can carry both lists at once.
     */
    private ArrayList<ShopListItemEntity> uLikeItems;

    public boolean isOther() {
        return isOther;
    }

    public void setIsOther(boolean isOther) {
        this.isOther = isOther;
    }

    public ArrayList<ShopListItemEntity> getuLikeItems() {
        return uLikeItems;
    }

    public void setuLikeItems(ArrayList<ShopListItemEntity> uLikeItems) {
        this.uLikeItems = uLikeItems;
    }


}
