/*
 * Holds a county name with a selected flag that starts false; name has a getter but no setter, so
 * only selected can change here.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * A county (区县) of a CityInfo, with its pick state.
 */
public class Country implements Serializable {
    private String name;
    private boolean selected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
