/*
 * Carries a list of ForumTopicEntity, a StrategyMoreEntity, a stick flag and an int weight; it can
 * be serialized and passed as an ApiModel.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;
import java.util.List;

public class StrategyNewEntity implements ApiModel, Serializable {
    private List<ForumTopicEntity> lists;
    private StrategyMoreEntity more;
    /**
     * Exposed through isStick() and setStick(), so property names built from accessors read
     * "stick", not "isStick".
     */
    private boolean isStick;
    private int weight;

    public List<ForumTopicEntity> getLists() {
        return lists;
    }

    public StrategyMoreEntity getMore() {
        return more;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isStick() {
        return isStick;
    }

    public void setLists(List<ForumTopicEntity> lists) {
        this.lists = lists;
    }

    public void setMore(StrategyMoreEntity more) {
        this.more = more;
    }

    /**
     * The parameter name differs from the field, so no "this." is needed here.
     */
    public void setStick(boolean stick) {
        isStick = stick;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
