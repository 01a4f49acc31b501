/*
 * Holds a forum activity's type, status, name and label with plain accessors. type and status are
 * bare ints with no named values here and read 0 until set, so callers comparing them must know
 * the numbers they expect.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

/**
 * A forum activity a post or comment takes part in (or has won): its type, status, name and the
 * label shown on a comment.
 */
public class ForumActivityEntity implements Serializable {
    private int type;
    private int status;
    private String name;
    private String label;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
