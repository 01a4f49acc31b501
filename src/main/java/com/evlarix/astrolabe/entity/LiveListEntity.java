/*
 * Bundles a string-to-string map and an ItemHolder of LiveListItemEntity entries in one ApiModel;
 * the getters hand back the stored objects themselves, so changes made through them alter this
 * entity.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;
import com.evlarix.astrolabe.api.ItemHolder;

import java.io.Serializable;
import java.util.HashMap;

public class LiveListEntity implements ApiModel, Serializable {
    private  HashMap<String, String> star_live;
    ItemHolder<LiveListItemEntity> commonArrayResp;

    public  HashMap<String, String> getStar_live() {
        return star_live;
    }

    public  void setStar_live(HashMap<String, String> star_live) {
        this.star_live = star_live;
    }

    public  ItemHolder<LiveListItemEntity> getCommonArrayResp() {
        return commonArrayResp;
    }

    public  void setCommonArrayResp(ItemHolder<LiveListItemEntity> commonArrayResp) {
        this.commonArrayResp = commonArrayResp;
    }
}
