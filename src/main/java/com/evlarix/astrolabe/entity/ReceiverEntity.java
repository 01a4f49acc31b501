/*
 * Holds a role, a meta value and inclusive age ranges, and checks whether an age falls inside any
 * range.
 */
package com.evlarix.astrolabe.entity;

import java.util.ArrayList;

public class ReceiverEntity {
    private int role;
    private String metaVal;

    /**
     * Each int[] is read as {low, high} with both ends included, so every array needs at least two
     * elements.
     */
    private ArrayList<int[]> range=new ArrayList<>();

    public String getMetaVal() {
        return metaVal;
    }

    public ArrayList<int[]> getRange() {
        return range;
    }

    public int getRole() {
        return role;
    }

    /**
     * Scans ranges in order and stops at the first hit; e.g. age 18 against {{0,17},{18,30}}
     * misses the first and matches the second. A null or empty range gives false.
     */
    public boolean isRange(int age) {
        if (range != null && range.size() > 0) {
            for (int[] rangeItem : range) {
                if (age >= rangeItem[0] && age <= rangeItem[1]) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMetaVal(String metaVal) {
        this.metaVal = metaVal;
    }

    public void setRange(ArrayList<int[]> range) {
        this.range = range;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
