/*
 * Wraps a list of text strings for the API model. The list starts empty, and the getter returns
 * the stored list itself, so changes made by callers show up here.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class MindcardTextEntity implements ApiModel {

    private ArrayList<String> mindList = new ArrayList<>();

    public ArrayList<String> getMindList() {
        return mindList;
    }

    public void setMindList(ArrayList<String> mindList) {
        this.mindList = mindList;
    }

}
