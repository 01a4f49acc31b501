/*
 * Holds tarot card items and converts them into upload response objects.
 */
package com.evlarix.astrolabe.api;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadRespList implements ApiModel, Serializable {
    private ArrayList<TarotCard> items = new ArrayList<>();

    public UploadRespList() {
    }



    /**
     * Creates one new QiniuUploadResp per item in list order, copying the card id as tid and
     * carrying the position and image url across; an empty list yields an empty result.
     */
    public ArrayList<QiniuUploadResp> toUploadResps() {
        ArrayList<QiniuUploadResp> resps = new ArrayList<>();
        for (TarotCard item : items) {
            QiniuUploadResp resp = new QiniuUploadResp();
            resp.setTid(item.getCardId());
            resp.setPosition(item.getPosition());
            resp.setUrl(item.getImageUrl());
            resp.setWidth(item.getCount());
            resp.setHeight(item.getRank());
            resp.setOrientation(item.getWarning());
            resps.add(resp);
        }
        return resps;
    }

    public ArrayList<TarotCard> getItems() {
        return items;
    }

    public void setItems(ArrayList<TarotCard> items) {
        this.items = items;
    }
}
