/*
 * Wraps a PostEntity list that starts empty, not null; getItems returns that same list, so callers
 * may mutate it.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PostResp implements ApiModel {
    ArrayList<PostEntity> items = new ArrayList<>();

    public ArrayList<PostEntity> getItems() {
        return items;
    }

    public void setItems(ArrayList<PostEntity> items) {
        this.items = items;
    }
}
