/*
 * Plain data holder for one selectable post category, with its id, price and other integer
 * attributes, plus a selected flag that a caller sets through setSelected.
 */
package com.evlarix.astrolabe.entity;

public class PostTypeEntity {
    public String getCategory() {
        return category;
    }

    public int getEvaluate() {
        return evaluate;
    }

    public int getId() {
        return id;
    }

    public int getIdentity() {
        return identity;
    }

    /**
     * Price is kept as an int; no unit or scaling is applied here.
     */
    public int getPrice() {
        return price;
    }

    public int getSpecialty() {
        return specialty;
    }

    public String getType() {
        return type;
    }

    private String category;
    private int evaluate;
    private int id;
    private int identity;
    private int price;
    /**
     * Client-side selection state, false until setSelected is called; it has no counterpart among
     * the other fields.
     */
    private boolean isSelected;
    private int specialty;
    private String type;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setEvaluate(int evaluate) {
        this.evaluate = evaluate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setSpecialty(int specialty) {
        this.specialty = specialty;
    }

    public void setType(String type) {
        this.type = type;
    }
}
