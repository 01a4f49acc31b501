/*
 * Describes a category that may hold child categories of the same type in cates, so instances nest
 * into a tree. Being Serializable, an instance serialises its whole cates subtree along with it.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SMSCategoryEntity implements Serializable{
    private int CategoryId;

    private String Name;
    private long color;

    private int parentId;

    private int Num;

    private ArrayList<SMSCategoryEntity> cates;


    public int getCategoryId() {
        return CategoryId;
    }

    public ArrayList<SMSCategoryEntity> getCates() {
        return cates;
    }

    public long getColor() {
        return color;
    }

    public String getName() {
        return Name;
    }

    public int getNum() {
        return Num;
    }

    public int getParentId() {
        return parentId;
    }

    /**
     * True only when parentId is 0 and CategoryId is not negative. For example, id 5 with parent 0
     * gives true, while id -1 with parent 0 or id 5 with parent 3 gives false. The cates list is
     * not consulted.
     */
    public boolean hasNext() {
        return this.parentId == 0 && this.CategoryId >= 0;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public void setCates(ArrayList<SMSCategoryEntity> cates) {
        this.cates = cates;
    }

    public void setColor(long color) {
        this.color = color;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setNum(int num) {
        Num = num;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }
}
