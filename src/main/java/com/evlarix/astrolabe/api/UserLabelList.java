/*
 * Wraps a list of user labels; the list starts empty, and setLabels replaces the reference with
 * whatever it is given, null included.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.UserLabelEntity;

import java.util.ArrayList;

public class UserLabelList implements ApiModel {

    private ArrayList<UserLabelEntity> labels = new ArrayList<>();

    public ArrayList<UserLabelEntity> getLabels() {
        return labels;
    }

    public void setLabels(ArrayList<UserLabelEntity> labels) {
        this.labels = labels;
    }

}
