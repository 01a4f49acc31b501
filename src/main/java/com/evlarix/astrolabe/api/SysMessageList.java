/*
 * Accumulates system messages one at a time; the list is created on the first addMessage, so
 * getMessages returns null before any message is added.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.SysMessage;

import java.util.ArrayList;

public class SysMessageList implements ApiModel {
    private ArrayList<SysMessage> messages;

    public void addMessage(SysMessage sysMessage) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        this.messages.add(sysMessage);
    }

    public ArrayList<SysMessage> getMessages() {
        return this.messages;
    }
}
