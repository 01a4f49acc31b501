/*
 * Wraps a plain string so it can act both as a Payload and as an ApiModel.
 */
package com.evlarix.astrolabe.request.callback;

import com.evlarix.astrolabe.api.ApiModel;

public class TextPayload implements Payload, ApiModel {

    private String text = "";

    public TextPayload(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
