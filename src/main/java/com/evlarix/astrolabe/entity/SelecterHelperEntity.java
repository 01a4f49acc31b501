/*
 * Holds a named, described group of search words together with a multi flag, as one entry of a
 * selection helper list.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class SelecterHelperEntity {
    private String desc;

    /**
     * No default is given, so getItems returns null until setItems runs.
     */
    private ArrayList<SearchHotWordEntity> items;
    private boolean multi;
    private String name;

    public String getDesc() {
        return this.desc;
    }

    public ArrayList<SearchHotWordEntity> getItems() {
        return this.items;
    }

    public String getName() {
        return this.name;
    }

    public boolean isMulti() {
        return this.multi;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setItems(ArrayList<SearchHotWordEntity> items) {
        this.items = items;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public void setName(String name) {
        this.name = name;
    }
}
