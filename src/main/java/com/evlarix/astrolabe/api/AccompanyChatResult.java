package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyChatEntity;

import java.util.ArrayList;

/**
 * chats starts as an empty list, so getChats returns non-null unless setChats is given null.
 */
public class AccompanyChatResult implements ApiModel {
    private String cursor;
    private String message;
    private ArrayList<AccompanyChatEntity> chats = new ArrayList<>();

    public ArrayList<AccompanyChatEntity> getChats() {
        return this.chats;
    }

    public void setMessage(String str) {
        this.message = str;
    }

    public void setCursor(String str) {
        this.cursor = str;
    }

    public void setChats(ArrayList<AccompanyChatEntity> arrayList) {
        this.chats = arrayList;
    }
}
