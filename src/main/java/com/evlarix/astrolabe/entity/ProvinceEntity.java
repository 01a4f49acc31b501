/*
 * Represents a province holding CityInfo entries and answers name-based lookups over them.
 * selectedCity writes the selected flag on every city, and getSelectedCity then returns the first
 * flagged one, so the two form a select-then-read pair. Every city helper treats a null cities
 * list as empty.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.utils.StringUtil;
import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceEntity implements Serializable, ApiModel {
    private int id;
    private String name;
    private ArrayList<CityInfo> cities;
    /**
     * Province-level flag, separate from the per-city flags that selectedCity updates.
     */
    private boolean seleceted;

    /**
     * Returns names in list order, or a fresh empty list when cities is null.
     */
    public ArrayList<String> getAllCityName() {
        ArrayList<String> names = new ArrayList<>();
        if (cities == null) {
            return names;
        }
        for (CityInfo city : cities) {
            names.add(city.getName());
        }
        return names;
    }

    public ArrayList<CityInfo> getCities() {
        return cities;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // Any name StringUtil.isBlank accepts is returned as the empty string.
        if (StringUtil.isBlank(name)) {
            return "";
        } else {
            return name;
        }
    }

    public CityInfo getSelectedCity() {
        if (cities == null) {
            return null;
        }
        for (CityInfo city : cities) {
            if (city.isSelected()) {
                return city;
            }
        }
        return null;
    }

    public boolean isSeleceted() {
        return seleceted;
    }

    public CityInfo queryCityByName(String name) {
        if (cities == null) {
            return null;
        }
        for (CityInfo city : cities) {
            // Case-sensitive exact match; the first matching city wins and later duplicates are
            // never reached.
            if (city.getName().equals(name)) {
                return city;
            }
        }
        return null;
    }

    public void selectedCity(String name) {
        if (cities == null) {
            return;
        }
        for (CityInfo city : cities) {
            // Sets or clears the flag on every city, so duplicates all get selected; e.g.
            // selecting "A" over [A, B, A] flags indexes 0 and 2, and getSelectedCity returns
            // index 0.
            city.setSelected(city.getName().equals(name));
        }
    }

    public void setCities(ArrayList<CityInfo> cities) {
        this.cities = cities;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeleceted(boolean seleceted) {
        this.seleceted = seleceted;
    }


}
