/*
 * Holds PostTypeEntity entries in a list that starts empty, so getPostTypes returns an empty list,
 * not null, until setPostTypes replaces it.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.PostTypeEntity;

import java.util.ArrayList;

public class PostTypeList implements ApiModel {
    private ArrayList<PostTypeEntity> postTypes = new ArrayList<>();

    public ArrayList<PostTypeEntity> getPostTypes() {
        return postTypes;
    }

    public void setPostTypes(ArrayList<PostTypeEntity> postTypes) {
        this.postTypes = postTypes;
    }
}
