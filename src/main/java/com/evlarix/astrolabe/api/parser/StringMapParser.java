package com.evlarix.astrolabe.api.parser;

import android.text.TextUtils;

import com.evlarix.astrolabe.api.RequestPayload;

import java.util.Iterator;

import j.b.b_2;
import j.b.c_2;

public class StringMapParser extends ResponseParser<RequestPayload> {

    @Override
    public RequestPayload parse(String resp) throws b_2 {
        // The raw response is kept in the payload, so it is still returned when it cannot be
        // parsed.
        RequestPayload map = new RequestPayload(resp);
        try {
            c_2 object = new c_2(resp);
            Iterator iterator = object.l();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String value = object.A(key);
                // Keys with empty values are left out of the map.
                if (!TextUtils.isEmpty(value)) {
                    map.put(key, value);
                }
            }
        } catch (b_2 e) {
            // Not a JSON object: return the payload without extra entries
        }
        return map;
    }
}
