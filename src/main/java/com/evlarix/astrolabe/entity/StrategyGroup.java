/*
 * Holds a titled group of StrategyItem entries, kept as a plain list reference that stays null
 * until setItems is called.
 */
package com.evlarix.astrolabe.entity;

import java.util.List;

public class StrategyGroup {
    private List<StrategyItem> items;
    String title;

    public List<StrategyItem> getItems() {
        return this.items;
    }

    public String getTitle() {
        return this.title;
    }

    public void setItems(List<StrategyItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
