/*
 * Keeps a raw JSON string and parses it only when asked.
 */
package com.evlarix.astrolabe.api;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonPayload implements ApiModel {
    private String raw;
    /**
     * While this map is null, getValue returns null for every key.
     */
    private HashMap<String, String> values = null;

    public JsonPayload() {
    }

    public JsonPayload(String raw) {
        this.raw = raw;
    }

    public String getValue(String key) {
        if (this.values == null) {
            return null;
        }
        return this.values.get(key);
    }

    public String getRaw() {
        return this.raw;
    }

    /**
     * Parses raw anew on each call, so changes to the returned object never reach raw; malformed
     * text yields an empty object instead of an exception.
     */
    public JSONObject toJsonObject() {
        try {
            return new JSONObject(this.raw);
        } catch (JSONException unused) {
            return new JSONObject();
        }
    }
}
