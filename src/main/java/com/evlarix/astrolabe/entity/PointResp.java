/*
 * Response model implementing ApiModel that holds a score, a tip string and a list of
 * PointRecordEntity records.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.ArrayList;

public class PointResp implements ApiModel {
	/**
	 * Has no initial value, so getItems returns null until setItems is called.
	 */
	private ArrayList<PointRecordEntity> items;
	/**
	 * The field name is capitalised, so setScore can assign Score without "this" because the
	 * parameter score differs in case.
	 */
	private int Score;
	private String tip;

	public ArrayList<PointRecordEntity> getItems() {
		return items;
	}

	public int getScore() {
		return Score;
	}

	public String getTip() {
		return tip;
	}

	public void setItems(ArrayList<PointRecordEntity> items) {
		this.items = items;
	}

	public void setScore(int score) {
		Score = score;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}
}
