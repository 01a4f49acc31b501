/*
 * Carries a serializable block of promise entries plus a label, a uri and a guarantee label, all
 * set and read through plain accessors.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 承诺信息
 */
public class PromiseInfo implements Serializable {
    /**
     * Only this list has a default; the three string fields start as null.
     */
    private ArrayList<PromiseMessage> items = new ArrayList<>();
    private String label;
    private String uri;
    private String guaranteeLabel;

    public String getGuaranteeLabel() {
        return guaranteeLabel;
    }

    public ArrayList<PromiseMessage> getItems() {
        return items;
    }

    public String getLabel() {
        return label;
    }

    public String getUri() {
        return uri;
    }

    public void setGuaranteeLabel(String guaranteeLabel) {
        this.guaranteeLabel = guaranteeLabel;
    }

    /**
     * Stores the passed list reference rather than a copy, so later changes to that list show
     * through getItems.
     */
    public void setItems(ArrayList<PromiseMessage> items) {
        this.items = items;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
