/*
 * Carries a list of DiceDetailEntity and derives from it the QiniuUploadResp images those entries
 * hold.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.DiceDetailEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class DiceDetailResp implements ApiModel, Serializable {
    private ArrayList<DiceDetailEntity> details = new ArrayList<>();

    public ArrayList<QiniuUploadResp> getImages() {
        // A new list is built on each call, with one image per detail in the same order; three
        // details give three images.
        ArrayList<QiniuUploadResp> imageList = new ArrayList<>();
        for (DiceDetailEntity entity : details) {
            imageList.add(entity.getImage());
        }
        return imageList;

    }

    public ArrayList<DiceDetailEntity> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<DiceDetailEntity> details) {
        this.details = details;
    }
}
