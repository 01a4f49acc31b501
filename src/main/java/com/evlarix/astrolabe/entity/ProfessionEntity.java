/*
 * Mutable model for a selectable item with a name, an image string and a list of string entries,
 * plus a selection flag that callers set and read.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class ProfessionEntity {
    private String name;
    private String image;
    /**
     * Starts as an empty list, so getDatas returns a non-null list until setDatas replaces it.
     */
    private ArrayList<String> datas=new ArrayList<>();

    public ArrayList<String> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
    }

    private boolean isSelect;

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
