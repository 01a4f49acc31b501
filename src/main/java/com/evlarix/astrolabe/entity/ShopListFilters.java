/*
 * Wraps a list of ShopListFilter groups. It implements neither ApiModel nor Serializable, and its
 * list is null until set.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

/**
 * 蛋糕过滤筛选实体
 **/
public class ShopListFilters {

    private ArrayList<ShopListFilter> filters;

    public ArrayList<ShopListFilter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<ShopListFilter> filters) {
        this.filters = filters;
    }

}
