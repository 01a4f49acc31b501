/*
 * Holds the data for one card offering: its id, label, name, price, image, message content,
 * receiver, signature, an enabled flag, and a list of MindCardInfo entries. Each field is read and
 * written only through its getter and setter, and no method here checks or computes anything. The
 * class implements Serializable, so serializing an instance also serializes the card list.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MindCardEntity implements Serializable {

    private int cardId;
    private String label;
    private String name;
    private double cardPrice;
    private String cardImg;
    private String content;
    private String receiver;
    private boolean enable;

    private String signature;

    /**
     * Starts as an empty list, so getCardList returns an empty list rather than null unless
     * setCardList is given null. The getter hands back the stored list itself, so callers that add
     * to it change this entity, and every element must be Serializable for the entity to
     * serialize.
     */
    private ArrayList<MindCardInfo> cardList = new ArrayList<>();


    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getCardPrice() {
        return cardPrice;
    }

    public void setCardPrice(double cardPrice) {
        this.cardPrice = cardPrice;
    }

    public String getCardImg() {
        return cardImg;
    }

    public void setCardImg(String cardImg) {
        this.cardImg = cardImg;
    }

    public ArrayList<MindCardInfo> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<MindCardInfo> cardList) {
        this.cardList = cardList;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
