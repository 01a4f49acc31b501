package com.evlarix.astrolabe.api.parser;

import j.b.b_2;

public abstract class ResponseParser<T> {

    /**
     * Turns one response body into a T; implementations may throw b_2.
     */
    public abstract T parse(String content) throws b_2;

}
