/*
 * Serializable pair of a notice text and a uri string, with plain getters and setters and no
 * checks on either value.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeShippingNotice implements Serializable{
    public String getNotice() {
        return notice;
    }

    public String getUri() {
        return uri;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    private String notice;
    private String uri;

}
