/*
 * Pairs a label with its list of AgeOptions; the list starts empty and the label null.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class ReceiverAgeItem {
    private String label;
    private ArrayList<AgeOptions> ageList = new ArrayList<>();

    public ArrayList<AgeOptions> getAgeList() {
        return ageList;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Stores the passed list itself, not a copy.
     */
    public void setAgeList(ArrayList<AgeOptions> ageList) {
        this.ageList = ageList;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
