/*
 * Gathers content, title, uri, label, message, body and detail strings with an int code, a double
 * value and a list of OrderMessage, each written through a setter. setMenuItems keeps the list it
 * is passed, not a copy, so later changes to that list show here. Serializing the object also
 * serializes each OrderMessage in the list.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VirtualInfo implements Serializable {
    private String content;
    private String title;
    private String uri;
    private String label;
    private int code;
    private String message;
    private String body;
    private String detail;
    private double value;
    private ArrayList<OrderMessage> menuItems;

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMenuItems(ArrayList<OrderMessage> menuItems) {
        this.menuItems = menuItems;
    }
}
