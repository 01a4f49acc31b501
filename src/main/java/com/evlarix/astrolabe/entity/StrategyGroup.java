package com.evlarix.astrolabe.entity;

import java.util.List;

/**
 * Titled group of items. items stays null until setItems runs; it is not an empty list.
 */
public class StrategyGroup {
    private List<StrategyItem> items;
    String title;

    public List<StrategyItem> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(List<StrategyItem> list) {
        this.items = list;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
