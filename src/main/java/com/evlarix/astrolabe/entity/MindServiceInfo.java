/*
 * Groups what a single selection bundles together: ids for the selection, goods and SKU, plus an
 * optional voice entity, gift box entity and card entity. It is both Serializable and an ApiModel.
 * The three entity references start as null, so readers must check each one before using it.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class MindServiceInfo implements Serializable, ApiModel {
    private int mindId;
    private int goodsId;
    private int skuId;
    /**
     * This field and the two below it stay null until their setters are called. The int ids above
     * default to 0, so an id that was never set cannot be told apart from a real 0.
     */
    private MindVoiceEntity voiceEntity;
    private MindGiftBoxEntity giftBoxEntity;
    private MindCardEntity cardEntity;


    public int getMindId() {
        return mindId;
    }

    public void setMindId(int mindId) {
        this.mindId = mindId;
    }

    public MindVoiceEntity getVoiceEntity() {
        return voiceEntity;
    }

    public void setVoiceEntity(MindVoiceEntity voiceEntity) {
        this.voiceEntity = voiceEntity;
    }

    public MindGiftBoxEntity getGiftBoxEntity() {
        return giftBoxEntity;
    }

    public void setGiftBoxEntity(MindGiftBoxEntity giftBoxEntity) {
        this.giftBoxEntity = giftBoxEntity;
    }

    public MindCardEntity getCardEntity() {
        return cardEntity;
    }

    public void setCardEntity(MindCardEntity cardEntity) {
        this.cardEntity = cardEntity;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getSkuId() {
        return skuId;
    }

    public void setSkuId(int skuId) {
        this.skuId = skuId;
    }


}
