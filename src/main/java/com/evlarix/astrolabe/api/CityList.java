/*
 * Holds City entries in a list that starts empty, so getCities returns an empty list rather than
 * null until setCities replaces it.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.City;

import java.util.ArrayList;

public class CityList implements ApiModel {
    private ArrayList<City> cities = new ArrayList<>();

    public ArrayList<City> getCities() {
        return cities;
    }

    public void setCities(ArrayList<City> cities) {
        this.cities = cities;
    }
}
