/*
 * Holds an evaluation score, its description and a string-to-string items map that starts empty,
 * so getItems returns a non-null map unless setItems(null) is called.
 */
package com.evlarix.astrolabe.entity;

import com.evlarix.astrolabe.api.ApiModel;

import java.util.HashMap;

public class OrderEvaInfo implements ApiModel {

	int score;
	String scoreDesc;
	HashMap<String, String> items = new HashMap<String, String>();

	public HashMap<String, String> getItems() {
		return items;
	}

	public int getScore() {
		return score;
	}

	public String getScoreDesc() {
		return scoreDesc;
	}

	public void setItems(HashMap<String, String> items) {
		this.items = items;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setScoreDesc(String scoreDesc) {
		this.scoreDesc = scoreDesc;
	}

}
