/*
 * Carries a list of accompany history entries that starts empty. getHistories returns the stored
 * list itself, not a copy.
 */
package com.evlarix.astrolabe.api;

import com.evlarix.astrolabe.entity.AccompanyHistoryEntity;

import java.util.ArrayList;

public class AccompanyHistoryList implements ApiModel {
	private ArrayList<AccompanyHistoryEntity> histories = new ArrayList<>();

	public ArrayList<AccompanyHistoryEntity> getHistories() {
		return histories;
	}

	public void setHistories(ArrayList<AccompanyHistoryEntity> histories) {
		this.histories = histories;
	}
}
