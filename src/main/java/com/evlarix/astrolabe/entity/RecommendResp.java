/*
 * Wraps a list of Person values as an ApiModel response. The list starts empty, not null, but
 * setRecommList can replace it with any reference, including null.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class RecommendResp implements ApiModel {
    private ArrayList<Person> recommList=new ArrayList<>();

    public ArrayList<Person> getRecommList() {
        return recommList;
    }

    public void setRecommList(ArrayList<Person> recommList) {
        this.recommList = recommList;
    }
}
