/*
 * Serializable holder of a status code, message and body text, written through setters.
 */
package com.evlarix.astrolabe.request.callback;

import java.io.Serializable;

public class RequestInfo implements Serializable {

    private int code;
    private String message;
    private String body;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setBody(String body) {
        this.body = body;
    }

}
