/*
 * Holds a uri and a title, both set through setters and never read back within this class.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CustomerServiceInfo implements Serializable {
    private String uri;
    private String title;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
