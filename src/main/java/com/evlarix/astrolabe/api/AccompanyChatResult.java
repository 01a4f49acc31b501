/*
 * Holds one page of chat entries from the API together with a cursor and a message; the chat list
 * starts empty and getChats returns the stored list by reference, so edits by callers change this
 * result.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyChatEntity;

import java.util.ArrayList;

public class AccompanyChatResult implements ApiModel {
    private String cursor;
    private String message;
    private ArrayList<AccompanyChatEntity> chats = new ArrayList<>();

    public ArrayList<AccompanyChatEntity> getChats() {
        return this.chats;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

    /**
     * Passing null here makes getChats return null afterwards.
     */
    public void setChats(ArrayList<AccompanyChatEntity> chats) {
        this.chats = chats;
    }
}
