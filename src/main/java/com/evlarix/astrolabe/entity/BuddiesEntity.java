/*
 * Serializable API model for one page of Person buddies, holding the list together with a page
 * number and a lastDt long.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class BuddiesEntity implements ApiModel , Serializable {
    /**
     * items starts as an empty list, so getItems returns non-null unless setItems has been given
     * null.
     */
    ArrayList<Person> items=new ArrayList<>();
    private long lastDt;
    private int page;

    public ArrayList<Person> getItems() {
        return items;
    }

    public long getLastDt() {
        return lastDt;
    }

    public int getPage() {
        return page;
    }

    public void setItems(ArrayList<Person> items) {
        this.items = items;
    }

    public void setLastDt(long lastDt) {
        this.lastDt = lastDt;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
