/*
 * One top menu entry: a label to show, an int action code and an extra string for that action, all
 * stored as given.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.io.Serializable;

public class TopMenuEntity implements ApiModel, Serializable {

    private String label;
    private int action;
    private String extra;

    public int getAction() {
        return action;
    }

    public String getExtra() {
        return extra;
    }

    public String getLabel() {
        return label;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
