/*
 * Holds the unread-message tip that MessageTipsParser fills: the content text and the sender
 * avatars as strings, one per sender.
 */
package com.evlarix.astrolabe.api;

import java.util.ArrayList;

/**
 * The unread-message tip: its text and the avatars of the senders.
 */
public class MessageTipsResult implements ApiModel {
    private String content;
    /**
     * Starts empty, so a result whose avatars were never set still gives a list to iterate.
     */
    private ArrayList<String> avatars = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(ArrayList<String> avatars) {
        this.avatars = avatars;
    }
}
