package com.evlarix.astrolabe.api;

import j.b.b_2;
import j.b.c_2;

import java.util.HashMap;

public class RequestPayload implements ApiModel {

    public RequestPayload() {
    }

    public RequestPayload(String content) {
        this.content = content;
    }

    public RequestPayload(String key, String value) {
        put(key, value);
    }

    private c_2 params;
    private HashMap<String, String> values = null;
    private String content;

    public String get(String name) {
        return values == null ? null : values.get(name);
    }

    public String getContent() {
        return content;
    }

    public c_2 getJson() {
        try {
            return new c_2(content);
        } catch (b_2 e) {
            return new c_2();
        }
    }

    public c_2 getParams() {
        return params;
    }

    public HashMap<String, String> getValues() {
        return values;
    }

    public void put(String key, String value) {
        if (values == null)
            values = new HashMap<>();
        values.put(key, value);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParams(c_2 params) {
        this.params = params;
    }
}
