/*
 * Holds dice detail entries and can project them onto their image responses.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiceDetailList implements ApiModel, Serializable {

    private ArrayList<DiceDetailEntity> details = new ArrayList<>();

    public DiceDetailList() {
    }

    /**
     * Returns a new list with one getImage result per detail, in the same order. Three details
     * give three entries, including any null the getter returns.
     */
    public ArrayList<QiniuUploadResp> toImages() {
        ArrayList<QiniuUploadResp> result = new ArrayList<>();

        for (DiceDetailEntity i : details) {
            result.add(i.getImage());
        }
        return result;
    }
    public ArrayList<DiceDetailEntity> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<DiceDetailEntity> details) {
        this.details = details;
    }

}
