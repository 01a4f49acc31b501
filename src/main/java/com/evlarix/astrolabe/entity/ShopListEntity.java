/*
 * Holds the data for a product list: a title, top and bottom CakeValueEntity actions, the filters,
 * slides, tabs and items, a top image and text, a show type, and a served value with its message.
 * Values are only stored. The defaults on topImg, topInfo and showType apply until a setter or a
 * mapper overwrites them.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

/**
 * 商品列表数据实体对象
 **/
public class ShopListEntity implements ApiModel {

    private String title;// 标题
    private CakeValueEntity topAction;// 顶部广告条
    /**
     * filters is a ShopListFilters wrapper with its own list, so reaching the individual filter
     * groups takes getFilters().getFilters(), and either level may be null.
     */
    private ShopListFilters filters;
    private ArrayList<ShopSlidsEntity> slids;
    private ArrayList<ShopListTabEntity> tabs;
    private ArrayList<ShopListItemEntity> items;
    /**
     * topImg and topInfo start as empty strings rather than null, so reading them before they are
     * set gives empty text. Passing null to their setters removes that guarantee.
     */
    private String topImg = "";
    private String topInfo = "";
    /**
     * showType defaults to 3 when nothing sets it, and setShowType accepts any int without
     * checking it.
     */
    private int showType = 3;
    /**
     * served defaults to 0 and pairs with servedMsg, which stays null until it is set.
     */
    private int served;
    private String servedMsg;
    private CakeValueEntity bottomAction;// 底部

    public CakeValueEntity getBottomAction() {
        return bottomAction;
    }

    public ShopListFilters getFilters() {
        return filters;
    }

    public ArrayList<ShopListItemEntity> getItems() {
        return items;
    }

    public int getServed() {
        return served;
    }

    public String getServedMsg() {
        return servedMsg;
    }

    public int getShowType() {
        return showType;
    }

    public ArrayList<ShopSlidsEntity> getSlids() {
        return slids;
    }

    public ArrayList<ShopListTabEntity> getTabs() {
        return tabs;
    }

    public String getTitle() {
        return title;
    }

    public CakeValueEntity getTopAction() {
        return topAction;
    }

    public String getTopImg() {
        return topImg;
    }

    public String getTopInfo() {
        return topInfo;
    }

    public void setBottomAction(CakeValueEntity bottomAction) {
        this.bottomAction = bottomAction;
    }

    public void setFilters(ShopListFilters filters) {
        this.filters = filters;
    }

    public void setItems(ArrayList<ShopListItemEntity> items) {
        this.items = items;
    }

    public void setServed(int served) {
        this.served = served;
    }

    public void setServedMsg(String servedMsg) {
        this.servedMsg = servedMsg;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setSlids(ArrayList<ShopSlidsEntity> slids) {
        this.slids = slids;
    }

    public void setTabs(ArrayList<ShopListTabEntity> tabs) {
        this.tabs = tabs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopAction(CakeValueEntity topAction) {
        this.topAction = topAction;
    }

    public void setTopImg(String topImg) {
        this.topImg = topImg;
    }

    public void setTopInfo(String topInfo) {
        this.topInfo = topInfo;
    }

}
