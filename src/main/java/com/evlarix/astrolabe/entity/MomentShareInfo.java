/*
 * Pairs a ShareEntity with a label, and Moment reaches it through getShareInfo. For this class to
 * serialize, the stored ShareEntity must also be Serializable.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class MomentShareInfo implements Serializable {
    private ShareEntity entity;
    private String label;

    public ShareEntity getEntity() {
        return entity;
    }

    public void setEntity(ShareEntity entity) {
        this.entity = entity;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
