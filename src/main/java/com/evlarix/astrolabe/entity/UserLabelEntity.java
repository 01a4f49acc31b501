/*
 * Mutable model for a named, selectable label holding a list of strings; the list starts empty and
 * setData stores whatever list it is given, null included.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class UserLabelEntity {
    private String name;
    private boolean isSelect;
    private ArrayList<String> data=new ArrayList<>();

    public void setData(ArrayList<String> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
