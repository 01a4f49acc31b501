/*
 * Wraps the list of lucky tabs; the list starts empty and LuckyTabParser only replaces it when the
 * response has a non-empty tabs array.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.LuckyTabEntity;

import java.util.ArrayList;

public class LuckyTabList implements ApiModel {
    private ArrayList<LuckyTabEntity> tabs = new ArrayList<>();

    public LuckyTabList() {
    }

    public ArrayList<LuckyTabEntity> getTabs() {
        return tabs;
    }

    public void setTabs(ArrayList<LuckyTabEntity> tabs) {
        this.tabs = tabs;
    }
}
