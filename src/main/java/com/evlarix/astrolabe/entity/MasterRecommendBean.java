/*
 * Recommendation payload combining a MovementConfigEntity, a ChatMarkEntity.AllMark under more and
 * a list of MasterServicesBean items. Each accessor simply stores or returns its field.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.List;

public class MasterRecommendBean implements ApiModel, Serializable {
    private MovementConfigEntity movementConfigEntity;

    /**
     * more and items are package-private, so classes in this package can read them directly
     * without the getters; both start null.
     */
    ChatMarkEntity.AllMark more;
    List<MasterServicesBean> items;

    public List<MasterServicesBean> getItems() {
        return items;
    }

    public ChatMarkEntity.AllMark getMore() {
        return more;
    }

    public MovementConfigEntity getMovementConfigEntity() {
        return movementConfigEntity;
    }


    public void setItems(List<MasterServicesBean> items) {
        this.items = items;
    }

    public void setMore(ChatMarkEntity.AllMark more) {
        this.more = more;
    }

    public void setMovementConfigEntity(MovementConfigEntity movementConfigEntity) {
        this.movementConfigEntity = movementConfigEntity;
    }



}
