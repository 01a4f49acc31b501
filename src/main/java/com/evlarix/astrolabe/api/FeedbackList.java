/*
 * Collects feedback messages in a list that is created lazily.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.FeedbackMsg;

import java.util.ArrayList;

public class FeedbackList implements ApiModel {
    /**
     * Stays null until the first non-null message is added, so getMessages returns null rather
     * than an empty list when nothing was added; null arguments are dropped.
     */
    private ArrayList<FeedbackMsg> messages = null;

    public FeedbackList() {
    }

    public void addMessage(FeedbackMsg message) {
        if (message == null) {
            return;
        }
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
    }

    public ArrayList<FeedbackMsg> getMessages() {
        return messages;
    }
}
