package com.evlarix.astrolabe.api.parser;

import org.json.JSONException;

public abstract class ResponseParser<T> {

    /**
     * Turns one response body into a T; implementations may throw JSONException.
     */
    public abstract T parse(String content) throws JSONException;

}
