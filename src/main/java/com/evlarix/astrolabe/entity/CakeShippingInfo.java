/*
 * Serializable shipping entry that holds a label, a description and a CakeAction. Each getter
 * returns what the matching setter stored, or null before that setter has run.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class CakeShippingInfo implements Serializable{


    public CakeAction getAction() {
        return action;
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }

    public void setAction(CakeAction action) {
        this.action = action;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    private CakeAction action;
    private String desc;
    private String label;

}
