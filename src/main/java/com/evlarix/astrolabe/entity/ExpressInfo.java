/*
 * Holds delivery details (express name and number, a uri, a numeric value, a score, an id and a
 * description) through setters only. None is read back here, and value and score start at 0.0 and
 * 0 until set.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;

public class ExpressInfo implements Serializable {
    private String expressName;
    private String expressNo;
    private String uri;
    private double value;
    private int score;
    private String id;
    private String desc;

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public void setExpressNo(String expressNo) {
        this.expressNo = expressNo;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
