/*
 * Wraps the history entries of a response; the list starts empty, getHistories returns it by
 * reference and setHistories may replace it, null included.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;

import java.util.ArrayList;

public class AccompanyHistoryResult implements ApiModel {
    private ArrayList<AccompanyHistoryEntity> histories = new ArrayList<>();

    public ArrayList<AccompanyHistoryEntity> getHistories() {
        return this.histories;
    }

    public void setHistories(ArrayList<AccompanyHistoryEntity> histories) {
        this.histories = histories;
    }
}
