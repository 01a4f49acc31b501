/*
 * Holds RecomItemModel entries; getItems creates an empty list when none is set, so it never
 * returns null.
 */
package com.evlarix.astrolabe.mvp.chatrecom.model;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;
import java.util.List;

public class ChatRecommendListModel implements ApiModel {
    public List<RecomItemModel> getItems() {
        if (items == null) {
            items = new ArrayList<RecomItemModel>();
        }
        return items;
    }

    private List<RecomItemModel> items;
}
