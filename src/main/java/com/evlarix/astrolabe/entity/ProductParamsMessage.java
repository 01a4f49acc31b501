/*
 * Holds one titled parameter group and its detail entries, serializable together with its parent
 * list.
 */
package com.evlarix.astrolabe.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 每一参数item
 */
public class ProductParamsMessage implements Serializable {
    private String title;
    /**
     * Initialized empty, so getDetail returns a list unless setDetail replaces it with null.
     */
    private ArrayList<DetailParamsInfo> detail = new ArrayList<>();

    public ArrayList<DetailParamsInfo> getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public void setDetail(ArrayList<DetailParamsInfo> detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
