/*
 * Flattens the top-level fields of a JSON object response into a RequestPayload that is also
 * constructed with the raw response text.
 */
package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.RequestPayload;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StringMapParser extends ResponseParser<RequestPayload> {

    @Override
    public RequestPayload parse(String resp) throws JSONException {
        RequestPayload map = new RequestPayload(resp);
        try {
            JSONObject object = new JSONObject(resp);
            Iterator iterator = object.keys();
            while (iterator.hasNext()) {
                // Every value goes through optString, so nested objects and arrays are stored as
                // their JSON text, and keys whose value comes out empty are skipped.
                String key = iterator.next().toString();
                String value = object.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        } catch (JSONException e) {
            // Not a JSON object: return the payload without extra entries
        }
        return map;
    }
}
