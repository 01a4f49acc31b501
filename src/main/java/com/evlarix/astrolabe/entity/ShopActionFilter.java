/*
 * A name and value pair of strings, filled through setters; a new filter holds null for both.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class ShopActionFilter implements Serializable {
    private String name;
    private String value;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
