/*
 * Describes one filter group: a name, a list of ShopFilterValue options and a label string,
 * serializable as a whole.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 蛋糕列表分类Item实体对象
 **/
public class ShopListFilter implements Serializable {

    private String name;// 主标题
    private ArrayList<ShopFilterValue> list;
    /**
     * No method in this class reads or writes isSelected, so through these accessors it stays at
     * its default of false.
     */
    private boolean isSelected;
    private String labelString;

    public String getLabelString() {
        return labelString;
    }

    public ArrayList<ShopFilterValue> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setLabelString(String labelString) {
        this.labelString = labelString;
    }

    public void setList(ArrayList<ShopFilterValue> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
