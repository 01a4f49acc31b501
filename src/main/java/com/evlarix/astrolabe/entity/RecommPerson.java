/*
 * Extends Person with a recommendation reason, a score and a new flag that RecommModuleResp
 * filters on.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class RecommPerson extends Person implements Serializable {
    private String recommReason;
    /**
     * Kept as a string, so numeric comparison needs parsing by the caller.
     */
    private String score;
    private boolean isNew;


    public String getRecommReason() {
        return recommReason;
    }
    public String getScore() {
        return score;
    }
    public boolean isNew() {
        return isNew;
    }

    /**
     * Named setNew to pair with the isNew getter for the isNew field.
     */
    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setRecommReason(String recommReason) {
        this.recommReason = recommReason;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
