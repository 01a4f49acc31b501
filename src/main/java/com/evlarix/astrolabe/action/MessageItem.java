/*
 * Serializable message entry with a key, title, subtitle and body text, plus a main and a
 * secondary NavAction. It has only getters, so nothing in this class sets its fields.
 */
package com.evlarix.astrolabe.action;

import java.io.Serializable;

public class MessageItem implements Serializable {
    private static final long serialVersionUID = -6778279467647796639L;

    private String key;
    private String title;
    private String subtitle;
    private String content;
    private NavAction action;
    private NavAction secondaryAction; // 次要操作

    public NavAction getSecondaryAction() {
        return secondaryAction;
    }

    public String getTitle() {
        return title;
    }

    public NavAction getAction() {
        return action;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getKey() {
        return key;
    }

    public String getContent() {
        return content;
    }
}
