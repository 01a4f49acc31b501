/*
 * A titled list of top menu entries. The list starts empty, so getMenuItems never returns null
 * before setMenuItems puts a caller's list in its place.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;

public class TopMenuInfo implements ApiModel, Serializable {

    private ArrayList<TopMenuEntity> menuItems = new ArrayList<>();

    private String title;

    public ArrayList<TopMenuEntity> getMenuItems() {
        return menuItems;
    }

    public String getTitle() {
        return title;
    }

    public void setMenuItems(ArrayList<TopMenuEntity> menuItems) {
        this.menuItems = menuItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
