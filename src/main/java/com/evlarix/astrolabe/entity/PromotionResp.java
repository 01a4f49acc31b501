/*
 * Pairs a list of promotion items with one PromotionPrivilege as an ApiModel response.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PromotionResp implements ApiModel {
    /**
     * Package-private fields without defaults, so both stay null until their setters run.
     */
    ArrayList<PromotionItem>items;
    PromotionPrivilege privilege;

    public ArrayList<PromotionItem> getItems() {
        return items;
    }

    public PromotionPrivilege getPrivilege() {
        return privilege;
    }

    public void setItems(ArrayList<PromotionItem> items) {
        this.items = items;
    }

    public void setPrivilege(PromotionPrivilege privilege) {
        this.privilege = privilege;
    }
}
