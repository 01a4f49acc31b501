/*
 * API model that carries a list of CakeReviewItem reviews through a plain getter and setter.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class CakeReviewEntity implements ApiModel {


    /**
     * The capitalised field name is kept as declared; it is null until setReviews runs.
     */
    private ArrayList<CakeReviewItem> Reviews;

    public void setReviews(ArrayList<CakeReviewItem> Reviews) {
        this.Reviews = Reviews;
    }

    public ArrayList<CakeReviewItem> getReviews() {
        return Reviews;
    }

}
