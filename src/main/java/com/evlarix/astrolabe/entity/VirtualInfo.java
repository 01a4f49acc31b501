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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public ArrayList<OrderMessage> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ArrayList<OrderMessage> menuItems) {
        this.menuItems = menuItems;
    }
}
