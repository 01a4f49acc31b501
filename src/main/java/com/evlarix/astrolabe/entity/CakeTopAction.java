/*
 * Plain holder for an int color, a label, a field named r and a uri, with setters and getters and
 * no other logic. Unlike the Cake entities above, it does not implement Serializable.
 */
package com.evlarix.astrolabe.entity;

public class CakeTopAction {


    private int color;
    private String label;
    private String r;
    private String uri;

    public void setColor(int color) {
        this.color = color;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setR(String r) {
        this.r = r;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public int getColor() {
        return color;
    }

    public String getLabel() {
        return label;
    }

    public String getR() {
        return r;
    }

    public String getUri() {
        return uri;
    }
}
