/*
 * Carries a request or response in one of three forms: raw content text, a lazily created string
 * map, or a JSONObject of params; nothing links the three.
 */
package com.evlarix.astrolabe.api;

import org.json.JSONException;
import org.json.JSONObject;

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

    private JSONObject params;
    private HashMap<String, String> values = null;
    private String content;

    /**
     * Returns null both for a missing key and when put was never called, because values stays null
     * until then.
     */
    public String get(String name) {
        return values == null ? null : values.get(name);
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses content afresh on every call and falls back to an empty JSONObject when the text is
     * not valid JSON.
     */
    public JSONObject getJson() {
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject getParams() {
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

    public void setParams(JSONObject params) {
        this.params = params;
    }
}
