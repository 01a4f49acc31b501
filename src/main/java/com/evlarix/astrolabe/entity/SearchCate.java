/*
 * Groups search hot words under one category with an id, label and max line value, and stamps the
 * category string onto every item when the list is set. The category lives both here and in each
 * item, so calling setCate before setItems keeps the two in step.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchCate implements Serializable {
    private String cate;
    private int id;
    /**
     * Starts as an empty list, so getItems returns a non-null list until setItems is given null.
     */
    private ArrayList<SearchHotWordV2Entity> items=new ArrayList<>();
    private String label;
    private int maxLine;

    public String getCate() {
        return this.cate;
    }

    public int getId() {
        return this.id;
    }

    public ArrayList<SearchHotWordV2Entity> getItems() {
        return this.items;
    }

    public String getLabel() {
        return this.label;
    }

    public int getMaxLine() {
        return this.maxLine;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Copies the current cate into each item, so a later setCate does not reach items already set;
     * a null list throws NullPointerException in the loop.
     */
    public void setItems(ArrayList<SearchHotWordV2Entity> items) {
        this.items = items;
        for (SearchHotWordV2Entity item:items){
            item.setCate(cate);
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }
}
